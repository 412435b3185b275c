package com.zalrovex.lib.form;

/** Stand-in for the engine's camera over a stage: the top-left of the view in map pixels, and its limits. */
public final class Camera {
    public int x, y, maxX, maxY;

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
