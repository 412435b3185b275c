package com.zalrovex.lib.scene;

/** Stand-in for the engine's hook on each scene object read: it returns the object to keep, or null. */
public interface ObjectFilterListener {
    SceneObject filter(SceneObject object);
}
