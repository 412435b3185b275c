package com.zalrovex.lib.util;

/** Stand-in for the engine's timer listener: told the timer's id, its extra and, for a counted timer, the count left. */
public interface TimerListener {
    void onTimer(short id, Object extra, int count);
}
