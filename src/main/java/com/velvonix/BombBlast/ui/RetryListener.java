package com.velvonix.BombBlast.ui;

import com.zalrovex.lib.scene.FinishListener;

/**
 * Last link after star 3 finishes; it only runs the record check and returns true like the other
 * links.
 */
final class RetryListener implements FinishListener {
    // fields ========================================================================================================
    final ResultScreen resultView;

    // constructors / instance initializers ==========================================================================
    RetryListener(final ResultScreen resultScreen) {
        resultView = resultScreen;
    }

    // methods =======================================================================================================
    @Override
    public final boolean onFinish() {
        resultView.showNewRecord();
        return true;
    }
}
