/*
 * Keeps one lazily built pause panel at (740, 400) whose look switches between entries 2 and 3 of
 * the "ui_gamefrom" sprite. It starts on the resume entry, and getInstance uses its parent
 * argument only on the first call.
 */
package com.velvonix.BombBlast.ui;

import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;

public final class PauseDialog extends ObjectData {
    // static fields =================================================================================================
    private static PauseDialog instance = null;

    // constructors / instance initializers ==========================================================================
    private PauseDialog(final ObjectData obj) {
        super(obj);
        x = 740.0F;
        y = 400.0F;

        showResumeMenu();
    }

    // static methods ================================================================================================
    public static PauseDialog getInstance(final ObjectData obj) {
        if (instance == null) {
            instance = new PauseDialog(obj);
        }
        return instance;
    }

    // methods =======================================================================================================
    public final void showResumeMenu() {
        // Either menu method can be called in any order and any number of times; each just
        // replaces the drawable with a newly loaded sprite.
        this.setDrawable(AnimSprite.load("ui_gamefrom", 2));
    }

    public final void showExitMenu() {
        this.setDrawable(AnimSprite.load("ui_gamefrom", 3));
    }
}
