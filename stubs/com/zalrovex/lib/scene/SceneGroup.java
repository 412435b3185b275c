package com.zalrovex.lib.scene;

/** Stand-in for the engine's group of scene objects; the stage loader keeps groups out of play. */
public class SceneGroup extends SceneObject {
}
