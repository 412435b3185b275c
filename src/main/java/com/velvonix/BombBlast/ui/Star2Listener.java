/*
 * Second link of the result screen's star chain, run when star one's animation ends. A score above
 * 750 plays star two once and hands on to Star3Listener. Otherwise the chain stops here with
 * showNewRecord, so a score of exactly 750 earns only one star.
 */
package com.velvonix.BombBlast.ui;

import com.velvonix.BombBlast.enemy.Player;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.sprite.AnimationCallback;

final class Star2Listener implements AnimationCallback {
    // fields ========================================================================================================
    final ResultScreen resultView;

    // constructors / instance initializers ==========================================================================
    Star2Listener(final ResultScreen resultScreen) {
        resultView = resultScreen;
    }

    // methods =======================================================================================================
    @Override
    public final boolean onAnimationEnd() {
        if (Player.instance.score > 750) {
            ((AnimSprite) resultView.findChild("lb_star_2").drawable).setPlayCount((short) 1);
            ((AnimSprite) resultView.findChild("lb_star_2").drawable).setPlayMode((byte) 2, new short[] { 1 });
            // Registered with the same event code 2 used for star one, so it fires when star two
            // finishes.
            resultView.findChild("lb_star_2").addCallback(2, new Star3Listener(resultView));
        } else {
            resultView.showNewRecord();
        }
        return true;
    }
}
