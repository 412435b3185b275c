/*
 * Holds one lazily built knob sprite, entry 1 of "ui_gamefrom", and moves it with moveTo, which
 * does nothing until getInstance has created it.
 */
package com.velvonix.BombBlast.ui;

import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;

public final class JoystickPad extends ObjectData {

    // static fields =================================================================================================
    private static JoystickPad instance = null;

    // constructors / instance initializers ==========================================================================
    private JoystickPad(final ObjectData obj) {
        super(obj);
        x = 110.0F;
        y = 350.0F;

        setDrawable(AnimSprite.load("ui_gamefrom", 1));
    }

    // static methods ================================================================================================
    public static JoystickPad getInstance(final ObjectData obj) {
        if (instance == null) {
            instance = new JoystickPad(obj);
        }
        return instance;
    }

    public static void moveTo(final float posX, final float posY) {
        if (instance != null) {
            instance.x = posX;
            instance.y = posY;

            // keep the knob within a radius of 66 around the pad centre
            final float len =
                (float) Math.sqrt((posX - 110.0F) * (posX - 110.0F) + (posY - 350.0F) * (posY - 350.0F));
            // Points farther than 66 from (110, 350) are scaled back onto that circle. Example:
            // (242, 350) is 132 away, normal is 2, so the knob goes to (176, 350).
            if (len > 66.0F) {
                final float normal = len / 66.0F;
                instance.x = 110.0F + (posX - 110.0F) / normal;
                instance.y = 350.0F + (posY - 350.0F) / normal;
            }

            // Shifting by half the size makes the clamped point the sprite's centre rather than
            // its corner.
            instance.x = instance.x - instance.width / 2;
            instance.y = instance.y - instance.height / 2;
        }
    }
}
