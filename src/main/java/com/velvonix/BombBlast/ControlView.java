/*
 * Touch layer for play that acts only while GameScreen.running is set. A touch with x under 300
 * and y over 160 claims the joystick: it stores its pointer index in activePointer and steers
 * SteeringController by its offset from a fixed centre. A touch within 70 of (740, 400) places a
 * bomb. Moves of the claimed pointer keep steering until the pointer leaves that area or lifts.
 * Lifting a lone finger, or a second finger that was not steering, calls showResumeMenu, and
 * unhandled events go to View.
 */
package com.velvonix.BombBlast;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.SteeringController;
import com.velvonix.BombBlast.ui.JoystickPad;
import com.velvonix.BombBlast.ui.PauseDialog;
import com.zalrovex.lib.Engine;
import com.zalrovex.lib.scene.ObjectData;

public final class ControlView extends View {
    /**
     * Index of the pointer that owns the joystick, or -1 when none does; it is static, so every
     * instance shares it.
     */
    public static int activePointer = -1;
    /**
     * Joystick centre in the scaled touch space; the offset from it chooses the steering angle.
     */
    private float centerX = 110, centerY = 350;

    /**
     * Returns true when the touch claimed the joystick or placed a bomb. A press in the joystick
     * area is ignored while another pointer already steers.
     */
    private boolean pressDirection(final float x, final float y, final int index) {
        boolean consumed = false;
        if (x < 300 && y > 160 && activePointer == -1) {
            JoystickPad.moveTo(x, y);

            final float deltaX = x - centerX;
            final float deltaY = y - centerY;
            activePointer = index;

            // The larger axis decides the angle. At (150, 300) the offset is (40, -50), so the
            // angle is 0 with ratio -0.8. At (200, 360) it is (90, 10), so the angle is 90 with
            // ratio 9. Exact diagonals fall through to 270, and a zero vertical offset passes
            // ratio 0 instead of dividing.
            if (deltaY < 0 && deltaY * deltaY > deltaX * deltaX)
                SteeringController.obtain(0, deltaY != 0 ? deltaX / deltaY : 0).activate();
            else if (deltaY > 0 && deltaY * deltaY > deltaX * deltaX)
                SteeringController.obtain(180, deltaY != 0 ? deltaX / deltaY : 0).activate();
            else if (deltaX > 0 && deltaY * deltaY < deltaX * deltaX)
                SteeringController.obtain(90, deltaY != 0 ? deltaX / deltaY : 0).activate();
            else
                SteeringController.obtain(270, deltaY != 0 ? deltaX / deltaY : 0).activate();
            consumed = true;
        } else if ((float) Math.sqrt((x - 740) * (x - 740) + (y - 400) * (y - 400)) < 70) {
            Player.instance.placeBomb();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Moving the steering pointer into the area with x over 300 and y over 160 releases the
     * joystick. Anywhere else, including y of 160 or less, keeps steering with the same angle
     * rules as pressDirection.
     */
    private void steer(final float x, final float y) {
        if (x > 300 && y > 160) {
            activePointer = -1;
            SteeringController.reset();
        } else {
            JoystickPad.moveTo(x, y);

            final float deltaX = x - centerX;
            final float deltaY = y - centerY;

            if (deltaY < 0 && deltaY * deltaY > deltaX * deltaX)
                SteeringController.obtain(0, deltaY != 0 ? deltaX / deltaY : 0).activate();
            else if (deltaY > 0 && deltaY * deltaY > deltaX * deltaX)
                SteeringController.obtain(180, deltaY != 0 ? deltaX / deltaY : 0).activate();
            else if (deltaX > 0 && deltaY * deltaY < deltaX * deltaX)
                SteeringController.obtain(90, deltaY != 0 ? deltaX / deltaY : 0).activate();
            else
                SteeringController.obtain(270, deltaY != 0 ? deltaX / deltaY : 0).activate();
        }
    }

    public ControlView(Context context) {
        super(context);
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (GameScreen.running) {
            if (event.getPointerCount() == 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clearing first lets a fresh single touch claim the joystick even if an
                        // earlier release was missed.
                        activePointer = -1;
                        // Raw coordinates are scaled so that the fixed thresholds apply in the
                        // same space as centerX and centerY.
                        consumed = pressDirection(event.getX() * Engine.touchScaleX, event.getY() * Engine.touchScaleY, event.getActionIndex());
                        break;

                    case MotionEvent.ACTION_UP:
                        activePointer = -1;
                        SteeringController.reset();
                        PauseDialog.getInstance((ObjectData) null).showResumeMenu();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (activePointer == event.getActionIndex()) {
                            steer(event.getX(activePointer) * Engine.touchScaleX, event.getY(activePointer) * Engine.touchScaleY);
                            consumed = true;
                        }
                        break;
                }
            } else if (event.getPointerCount() == 2) {
                // Masking with 0xff strips the pointer index bits, so POINTER_DOWN and POINTER_UP
                // match for either finger.
                switch (event.getAction() & 0xff) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        final int index = event.getActionIndex();
                        consumed = pressDirection(event.getX(index) * Engine.touchScaleX, event.getY(index) * Engine.touchScaleY, index);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        final int releasedId = event.getActionIndex();
                        // Only the steering finger releases the joystick; lifting the other finger
                        // opens the resume menu instead.
                        if (activePointer == releasedId) {
                            activePointer = -1;
                            SteeringController.reset();
                        } else
                            PauseDialog.getInstance((ObjectData) null).showResumeMenu();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (activePointer != -1) {
                            steer(event.getX(activePointer) * Engine.touchScaleX, event.getY(activePointer) * Engine.touchScaleY);
                            consumed = true;
                        }
                        break;
                }
            }
            if (consumed)
                return true;
        }
        return super.onTouchEvent(event);
    }
}
