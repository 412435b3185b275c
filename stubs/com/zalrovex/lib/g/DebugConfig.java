package com.zalrovex.lib.g;

/** Stand-in for the engine's debug switch: when on, SceneReader prints the scripts it reads. */
public final class DebugConfig {
    public static boolean enabled = false;
}
