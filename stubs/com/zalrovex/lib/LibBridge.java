package com.zalrovex.lib;

import android.content.Context;

import com.zalrovex.lib.form.FormManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's bridge to its host: the command the game arms ("pause" opens the pause form when
 * triggered) and the feature flags of the shipped configuration, assets/lib.properties.
 */
public final class LibBridge {
    private static String[] command;
    private static int flags;

    static void configure(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("lib.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("no lib.properties", e);
        }
        flags = Integer.parseInt(properties.getProperty("flags", "0"));
    }

    public static void sendCommand(String[] value) {
        command = value;
    }

    public static void trigger() {
        if (command != null && "pause".equals(command[0]))
            FormManager.popup(null, "pause");
    }

    public static void reset() {
        command = null;
    }

    public static boolean isFlagSet(int flag) {
        return (flags & flag) != 0;
    }
}
