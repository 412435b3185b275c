package com.velvonix.BombBlast.overlay;

import com.velvonix.BombBlast.BoomManActivity;
import com.velvonix.BombBlast.ControlView;
import com.zalrovex.lib.HualeActivity;

/**
 * Runnable that builds a new ControlView on the activity instance, stores it in the screen's
 * controlView, and attaches it to the root layout.
 */
final class AddViewTask implements Runnable {
    // fields ========================================================================================================
    final GameScreen view;

    // constructors / instance initializers ==========================================================================
    AddViewTask(final GameScreen controllerView) {
        this.view = controllerView;
    }

    // methods =======================================================================================================
    @Override
    public final void run() {
        this.view.controlView = new ControlView(BoomManActivity.instance);
        HualeActivity.rootLayout.addView(this.view.controlView);
    }
}
