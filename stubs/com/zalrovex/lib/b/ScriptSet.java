package com.zalrovex.lib.b;

/** Stand-in for the engine's script table, as SceneReader reads it. */
public final class ScriptSet {
    public byte[][][] conditionSets, actionSets;
    public String[] texts;
    public short[][] textUnits;
    public short count;
}
