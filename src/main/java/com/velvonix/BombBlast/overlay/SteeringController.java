/*
 * Turns the latest stick reading into player moves through one shared instance. obtain creates
 * that instance on first use and on every call overwrites its rotation and tilt. activate arms it,
 * and reset disarms it and recentres the JoystickPad. steer acts only while armed and while
 * GameScreen.running is set: it tries the move tied to the stored rotation and, only if that move
 * returns false, uses tilt to try two sideways moves. Rotations other than 0, 90, 180 and 270
 * cause no movement.
 */
package com.velvonix.BombBlast.overlay;

import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.ui.JoystickPad;

public final class SteeringController {

    // static fields =================================================================================================
    private static SteeringController instance = null;

    // fields ========================================================================================================
    private int rotation;

    private boolean active;

    private float tilt;

    // constructors / instance initializers ==========================================================================
    private SteeringController(final int xRotation) {
        this.active = false;
        this.tilt = 0;
        rotation = xRotation;
        // The static instance is set here, which is why obtain can discard the result of new.
        instance = this;
    }

    // static methods ================================================================================================
    public static SteeringController obtain(final int rotation, final float tilt) {
        if (instance == null) {
            new SteeringController(rotation);
        }
        // Values from the latest call replace earlier ones even when the instance already existed,
        // so steer always acts on the last reading.
        instance.rotation = rotation;
        instance.tilt = tilt;
        return instance;
    }

    public static void steer() {
        if ((instance == null) || !instance.active) {
            return;
        }
        if (!GameScreen.running) {
            return;
        }

        // For 0 and 180 the sideways moves need a tilt beyond 0.5 in either direction; for 90 and
        // 270 the tilt must lie strictly between 0 and 2 or strictly between -2 and 0, so a tilt
        // of exactly 0 never moves sideways. Example: rotation 180, tilt 0.7 and moveUp returning
        // false gives two moveRight calls; rotation 270 with tilt 2.5 gives nothing after a failed
        // moveLeft.
        switch (instance.rotation) {
            case 180: // down
                if (!Player.instance.moveUp()) {
                    if (instance.tilt > 0.5) {
                        Player.instance.moveRight();
                        Player.instance.moveRight();

                    } else if (instance.tilt < -0.5) {
                        Player.instance.moveLeft();
                        Player.instance.moveLeft();
                    }
                }
                break;
            case 270: // left
                if (!Player.instance.moveLeft()) {
                    if ((instance.tilt < 2) && (instance.tilt > 0)) {
                        Player.instance.moveDown();
                        Player.instance.moveDown();

                    } else if ((instance.tilt > -2) && (instance.tilt < 0)) {
                        Player.instance.moveUp();
                        Player.instance.moveUp();
                    }
                }
                break;
            case 0: // up
                if (!Player.instance.moveDown()) {
                    if (instance.tilt > 0.5) {
                        Player.instance.moveLeft();
                        Player.instance.moveLeft();

                    } else if (instance.tilt < -0.5) {
                        Player.instance.moveRight();
                        Player.instance.moveRight();
                    }
                }
                break;
            case 90: // right
                if (!Player.instance.moveRight()) {
                    if ((instance.tilt < 2) && (instance.tilt > 0)) {
                        Player.instance.moveUp();
                        Player.instance.moveUp();

                    } else if ((instance.tilt > -2) && (instance.tilt < 0)) {
                        Player.instance.moveDown();
                        Player.instance.moveDown();
                    }
                }
                break;
            default:
                break;
        }
    }

    public static void reset() {
        if (instance != null) {
            instance.active = false;

            // Passing the pad centre gives moveTo a distance of 0, so the clamp leaves the knob
            // centred.
            JoystickPad.moveTo(110f, 350f);

            // The shock pose is shown only while a stage manager exists and the player is in play.
            if ((StageManager.instance != null) && (Player.instance != null) && Player.inPlay) {
                Player.instance.showShock();
            }
        }
    }

    // methods =======================================================================================================

    public final void activate() {
        if (Player.inPlay) {
            // showNormal runs only on the switch from inactive to active, not on repeated calls;
            // outside play nothing changes, not even the flag.
            if (!this.active) {
                Player.instance.showNormal();
            }
            this.active = true;
        }
    }
}
