package com.velvonix.BombBlast.overlay;

import com.zalrovex.lib.HualeActivity;

/**
 * Runnable that removes whatever view controlView holds when it runs from the root layout; the field
 * itself stays set.
 */
final class RemoveViewTask implements Runnable {
    // fields ========================================================================================================
    final GameScreen view;

    // constructors / instance initializers ==========================================================================
    RemoveViewTask(final GameScreen gameForm) {
        view = gameForm;
    }

    // methods =======================================================================================================
    @Override
    public final void run() {
        HualeActivity.rootLayout.removeView(view.controlView);
    }

}// end RemoveViewTask
