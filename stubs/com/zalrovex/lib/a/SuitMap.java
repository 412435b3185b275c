package com.zalrovex.lib.a;

/** Stand-in for the engine's suit map (tiles, frames and their rectangles), as SceneReader reads it. */
public final class SuitMap {
    public String[] imageNames;
    public SuitTile[] tiles;
    public short frameCount, rectCount, tileRepeatCount, animationRectCount, pointCount, imageInfoCount;
    public short xCount, yCount, boundingBoxCount, entryCount;
    public byte[] frameData, tileRepeats, tileRepeatFlags, pointA, pointB, boundingBoxData;
    public short[] frameOffsets, tileRepeatIndices, pointOffsets, xs, ys, entryIds;
    public SuitRect[] rects, animationRects;
    public int[] imgs_info, entryValues;
    public float[] entryX, entryY;
    public boolean finished;

    /** Marks the map complete: SceneReader calls it once every section is read. */
    public void finish() {
        finished = true;
    }
}
