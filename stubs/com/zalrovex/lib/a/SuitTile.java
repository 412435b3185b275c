package com.zalrovex.lib.a;

/** Stand-in for the engine's tile of a suit map, as SceneReader reads it. */
public final class SuitTile {
    public int kind;
    public short left, top, right, bottom;
}
