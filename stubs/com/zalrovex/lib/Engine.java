package com.zalrovex.lib;

import com.zalrovex.lib.ui.FormHandler;

/** Stand-in for the engine's globals: the game's form handler, its extension class and the touch scale. */
public final class Engine {
    public static FormHandler formHandler;
    public static Class<?> extensionClass;
    /** Scale from a view's touch position to the 800x480 game space. */
    public static float touchScaleX = 1, touchScaleY = 1;
}
