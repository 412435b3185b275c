package com.zalrovex.lib.f;

/** Stand-in for the engine's block of a scene, as SceneReader reads it. */
public final class SceneBlock {
    public short id, count;
    public short[] items;
}
