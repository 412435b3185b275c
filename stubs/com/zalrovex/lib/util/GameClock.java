package com.zalrovex.lib.util;

/** Stand-in for the engine's game clock: a menu over the game pauses it, and game timers stand still meanwhile. */
public final class GameClock {
    private static boolean paused;

    public static void pause() {
        paused = true;
        TimerManager.pauseAll();
    }

    public static void resume() {
        paused = false;
        TimerManager.resumeAll();
    }

    public static void reset() {
        resume();
    }

    public static boolean isPaused() {
        return paused;
    }
}
