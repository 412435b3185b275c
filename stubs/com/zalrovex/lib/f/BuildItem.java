package com.zalrovex.lib.f;

/** Stand-in for the engine's build item, as SceneReader reads it. */
public final class BuildItem {
    public byte layerCount;
    public byte[] layerLength;
    public byte[][] layerData;
    public String[] imageNames;
    public int cellCount;
    public BuildCell[] cells;
    public BuildGroup[] groups;
}
