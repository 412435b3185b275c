package com.zalrovex.lib.f;

/** Stand-in for the engine's layer of a scene, as SceneReader reads it. */
public final class SceneLayer {
    public short id;
    public byte type, flag;
    public String label;
}
