package com.zalrovex.lib.scene;

/** Stand-in for the engine's object of a stage scene, read by SceneReader; its centre is (x, y) in map pixels. */
public class SceneObject extends ObjectData {
    public SceneObject() {
        super(null);
    }
}
