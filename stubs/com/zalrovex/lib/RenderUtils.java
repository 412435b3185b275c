package com.zalrovex.lib;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.s;

/** Stand-in for the engine's drawing helpers: a clip rectangle and the tweens the frame loop advances. */
public final class RenderUtils {
    public static final TweenManager tweenManager = new TweenManager();

    public static void beginClip(s batch, float x, float y, float width, float height) {
        batch.canvas.save();
        batch.canvas.clipRect(x, y, x + width, y + height);
    }

    public static void endClip(s batch) {
        batch.canvas.restore();
    }
}
