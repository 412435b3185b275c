package com.zalrovex.lib;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.s;
import com.zalrovex.lib.scene.ObjectData;

/**
 * Stand-in for the engine's drawing helpers: a clip rectangle and the tweens the frame loop advances. Tween type 1
 * eases the scale of an ObjectData.
 */
public final class RenderUtils {
    public static final TweenManager tweenManager = new TweenManager();

    static {
        Tween.registerAccessor(ObjectData.class, new TweenAccessor<ObjectData>() {
            @Override
            public int getValues(ObjectData target, int type, float[] values) {
                values[0] = target.scaleX;
                values[1] = target.scaleY;
                return 2;
            }

            @Override
            public void setValues(ObjectData target, int type, float[] values) {
                target.setScale(values[0], values[1]);
            }
        });
    }

    public static void beginClip(s batch, float x, float y, float width, float height) {
        batch.canvas.save();
        batch.canvas.clipRect(x, y, x + width, y + height);
    }

    public static void endClip(s batch) {
        batch.canvas.restore();
    }
}
