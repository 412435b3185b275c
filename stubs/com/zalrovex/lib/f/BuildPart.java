package com.zalrovex.lib.f;

/** Stand-in for the engine's part of a build group, as SceneReader reads it. */
public final class BuildPart {
    public byte kind, flag;
    public short x, y;
}
