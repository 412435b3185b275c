/*
 * Third link, run when star two ends. A score above 1250 plays star three once and queues
 * RetryListener to call showNewRecord after it. Otherwise showNewRecord is called at once, so a
 * score of exactly 1250 ends with two stars.
 */
package com.velvonix.BombBlast.ui;

import com.velvonix.BombBlast.enemy.Player;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.sprite.AnimationCallback;

final class Star3Listener implements AnimationCallback {
    // fields ========================================================================================================
    final ResultScreen resultView;

    // constructors / instance initializers ==========================================================================
    Star3Listener(final ResultScreen resultScreen) {
        resultView = resultScreen;
    }

    // methods =======================================================================================================
    @Override
    public final boolean onAnimationEnd() {
        // This listener is attached only when the score exceeded 750, so reaching here means the
        // star-two test already passed.
        if (Player.instance.score > 1250) {
            ((AnimSprite) resultView.findChild("lb_star_3").drawable).setPlayCount((short) 1);
            ((AnimSprite) resultView.findChild("lb_star_3").drawable).setPlayMode((byte) 2, new short[] { 1 });
            resultView.findChild("lb_star_3").addCallback(2, new RetryListener(resultView));
        } else {
            resultView.showNewRecord();
        }
        return true;
    }
}
