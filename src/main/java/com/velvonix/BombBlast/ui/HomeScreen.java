/*
 * Provides one lazily built backdrop, entry 0 of the "ui_gamefrom" sprite, at (110, 350), the same
 * point JoystickPad treats as the pad centre. getInstance uses its parent argument only on the
 * first call; later calls return the existing object. The one-argument draw paints it at its
 * absolute position.
 */
package com.velvonix.BombBlast.ui;

import com.badlogic.gdx.graphics.g2d.s;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;

public final class HomeScreen extends ObjectData {

    // static fields =================================================================================================
    private static HomeScreen instance = null;

    // constructors / instance initializers ==========================================================================
    private HomeScreen(ObjectData obj) {
        super(obj);

        x = 110.0F;
        y = 350.0F;

        setDrawable(AnimSprite.load("ui_gamefrom", 0));
    }

    // static methods ================================================================================================
    public static HomeScreen getInstance(ObjectData obj) {
        if (instance == null) {
            instance = new HomeScreen(obj);
        }
        return instance;
    }

    // methods =======================================================================================================
    @Override
    public final void draw(final s batch) {
        super.draw(batch, getAbsoluteX(), getAbsoluteY());
    }
}
