package com.zalrovex.lib.util;

import java.util.Random;

/** Stand-in for the engine's shared random source. */
public final class RandomUtil {
    public static Random random = new Random();

    /** A whole number from min to max, both included. */
    public static int nextInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
