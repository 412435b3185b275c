package com.zalrovex.lib.f;

import com.zalrovex.lib.scene.SceneObject;

import java.util.ArrayList;

/** Stand-in for the engine's scene, as SceneReader reads it, with the map item the loader reads after it. */
public final class SceneInfo {
    public String name, buildItemName, mapName, mapItemName;
    public int flag;
    public SceneLayer[] layers;
    public ArrayList<SceneObject> objects;
    public SceneBlock[] blocks;
    public MapItem map;
}
