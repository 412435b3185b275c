package com.zalrovex.lib.geom;

/** Stand-in for the engine's frame rectangle: edges relative to the frame's centre, y growing downwards. */
public final class Bounds {
    public final float left, bottom, right, top;

    public Bounds(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public int getX() {
        return (int) left;
    }

    public int getY() {
        return (int) bottom;
    }

    public int getWidth() {
        return (int) (right - left);
    }

    public int getHeight() {
        return (int) (top - bottom);
    }
}
