package com.zalrovex.lib.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Plain stand-in for the engine's sound device: no sound files ship, so it only keeps the sound switches, the
 * names loaded, the last sound played and the music that plays.
 */
public final class SoundPlayer {
    public static boolean soundOn = true;
    public static boolean musicOn = true;
    public static String lastSound;
    public static String music;
    private static final Set<String> LOADED = new HashSet<String>();

    public static void load(String... names) {
        LOADED.addAll(Arrays.asList(names));
    }

    public static void play(String name) {
        if (soundOn && LOADED.contains(name))
            lastSound = name;
    }

    public static void playMusic(String name) {
        music = musicOn ? name : null;
    }

    public static void setSoundOn(boolean on) {
        soundOn = on;
    }

    public static void setMusicOn(boolean on) {
        musicOn = on;
        if (!on)
            music = null;
    }
}
