package com.zalrovex.lib.f;

/** Stand-in for the engine's build group, as SceneReader reads it. */
public final class BuildGroup {
    public BuildItem owner;
    public BuildPart[] parts;
}
