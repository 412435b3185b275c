package com.zalrovex.lib.util;

import com.zalrovex.lib.scene.AnimSprite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's game timers, advanced by the frame loop in game time. Mode 1 fires once, 2 repeats,
 * 3 fires count times, passing the count left with this firing (count ... 1). While paused, neither timers nor
 * counted animations advance. Ids are never 0 or negative and are not reused.
 */
public final class TimerManager {
    private static final class Timer {
        short id;
        TimerListener listener;
        int period, count;
        byte mode;
        Object extra;
        long due;
    }

    private static final List<Timer> TIMERS = new ArrayList<Timer>();
    private static short lastId;
    private static long now;
    private static boolean paused;

    public static short schedule(TimerListener listener, int ms, byte mode, int count, Object extra) {
        Timer timer = new Timer();
        lastId = (short) (lastId == Short.MAX_VALUE ? 1 : lastId + 1);
        timer.id = lastId;
        timer.listener = listener;
        timer.period = Math.max(1, ms);
        timer.mode = mode;
        timer.count = count;
        timer.extra = extra;
        timer.due = now + timer.period;
        TIMERS.add(timer);
        return timer.id;
    }

    public static void cancel(short id) {
        for (int i = TIMERS.size() - 1; i >= 0; i--)
            if (TIMERS.get(i).id == id)
                TIMERS.remove(i);
    }

    public static void pauseAll() {
        paused = true;
    }

    public static void resumeAll() {
        paused = false;
    }

    /** Drops every timer and counted animation. */
    public static void reset() {
        TIMERS.clear();
        AnimSprite.stopAll();
    }

    /** Moves game time on by ms, firing what falls due in order. */
    public static void tick(int ms) {
        if (paused)
            return;
        long end = now + ms;
        while (true) {
            Timer next = null;
            for (Timer timer : TIMERS)
                if (timer.due <= end && (next == null || timer.due < next.due))
                    next = timer;
            if (next == null)
                break;
            now = next.due;
            int count = next.count;
            if (next.mode == 2 || (next.mode == 3 && --next.count > 0))
                next.due += next.period;
            else
                TIMERS.remove(next);
            next.listener.onTimer(next.id, next.extra, count);
            if (paused)
                return;
        }
        now = end;
        AnimSprite.tick(ms);
    }
}
