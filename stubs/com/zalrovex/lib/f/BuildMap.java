package com.zalrovex.lib.f;

/** Stand-in for the engine's build map, as SceneReader reads it. */
public final class BuildMap {
    public String[] imageNames;
    public BuildCell[] cells;
    public short cellCount;
    public byte[] cellData;
}
