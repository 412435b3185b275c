package com.zalrovex.lib.f;

/** Stand-in for the engine's map item: width by height cells of cellWidth by cellHeight pixels; grid holds the walls. */
public final class MapItem {
    public String name, buildItemName;
    public short width, height;
    public byte cellWidth, cellHeight;
    public byte[] attributes;
    public byte[][] grid, grid2, grid3;
}
