package com.zalrovex.lib.scene;

import com.zalrovex.lib.f.MapItem;

import java.util.ArrayList;

/** Stand-in for the engine's loaded stage: the scene objects that passed the listener, and the map item. */
public final class ObjectFilter {
    public static final ObjectFilter instance = new ObjectFilter();
    private static ObjectFilterListener listener;

    public ArrayList<SceneObject> objects = new ArrayList<SceneObject>();
    public MapItem map;

    public static ObjectFilter getInstance() {
        return instance;
    }

    public static void setListener(ObjectFilterListener value) {
        listener = value;
    }

    public SceneObject accept(SceneObject object) {
        return listener == null ? object : listener.filter(object);
    }
}
