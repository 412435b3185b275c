package com.zalrovex.lib.scene;

import com.badlogic.gdx.graphics.g2d.s;

/** Stand-in for what the engine's objects show: a sprite or a text. */
public abstract class Drawable {
    ObjectData owner;

    public abstract void draw(s batch, float x, float y);

    public abstract int getWidth();

    public abstract int getHeight();

    abstract Drawable copy();
}
