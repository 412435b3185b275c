package com.zalrovex.lib.a;

/** Stand-in for the engine's rectangle of a suit map, as SceneReader reads it. */
public final class SuitRect {
    public byte type;
    public short x, y, w, h, ox, oy, flag;
}
