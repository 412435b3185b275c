/*
 * Last link of the star chain, attached to star three: when that animation ends it calls
 * showNewRecord, so the record badge appears only after all three stars have played.
 */
package com.velvonix.BombBlast.ui;

import com.zalrovex.lib.sprite.AnimationCallback;

final class RetryListener implements AnimationCallback {
    // fields ========================================================================================================
    final ResultScreen resultView;

    // constructors / instance initializers ==========================================================================
    RetryListener(final ResultScreen resultScreen) {
        resultView = resultScreen;
    }

    // methods =======================================================================================================
    @Override
    public final boolean onAnimationEnd() {
        resultView.showNewRecord();
        return true;
    }
}
