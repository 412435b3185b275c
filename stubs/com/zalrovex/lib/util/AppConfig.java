package com.zalrovex.lib.util;

/** Stand-in for the engine's application settings: the app's id in the store. */
public final class AppConfig {
    public static String appId = "com.velvonix.BombBlast";
}
