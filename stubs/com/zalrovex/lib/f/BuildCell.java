package com.zalrovex.lib.f;

/** Stand-in for the engine's clip rectangle of a build item or map, as SceneReader reads it. */
public final class BuildCell {
    public byte type;
    public short x, y, w, h;
}
