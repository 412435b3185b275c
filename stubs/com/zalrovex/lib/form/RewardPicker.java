package com.zalrovex.lib.form;

/** Plain stand-in for the engine's reward service of the reward form: it keeps the reward picked and grants none. */
public final class RewardPicker {
    public static int picked;

    public static void pick(int reward) {
        picked = reward;
    }
}
