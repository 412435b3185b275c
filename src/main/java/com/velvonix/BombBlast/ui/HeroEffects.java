/*
 * Keeps effect sprites that are loaded once and shared, plus a flag that says whether the heal
 * effect is showing. playHealEffect restarts the heal animation, sets the flag, and replaces any
 * running timer with one that fires once after AnimSprite.PLAY_MS. onTimer clears the flag only
 * for that latest timer, so an older timer cannot hide a heal that was started again.
 */
package com.velvonix.BombBlast.ui;

import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.util.TimerListener;
import com.zalrovex.lib.util.TimerManager;

/**
 * Effects drawn over the hero: effect 0 is the heal, shown for one play of its animation.
 */
public final class HeroEffects implements TimerListener {
    public static boolean firstEffectActive = false;
    public static boolean secondEffectActive = false;
    private static final AnimSprite[] effects = new AnimSprite[2];
    private static final HeroEffects listener = new HeroEffects();
    private static short healTimer = -1;

    public static AnimSprite getEffect(short index) {
        // Loaded on first use and kept, so every caller gets the same sprite for an index.
        if (effects[index] == null)
            effects[index] = AnimSprite.load("hero_effect", index);
        return effects[index];
    }

    public static void playHealEffect() {
        getEffect((short) 0).setAction((short) 0);
        firstEffectActive = true;
        TimerManager.cancel(healTimer);
        healTimer = TimerManager.schedule(listener, AnimSprite.PLAY_MS, (byte) 1, 0, null);
    }

    @Override
    public void onTimer(short id, Object extra, int count) {
        if (id == healTimer)
            firstEffectActive = false;
    }
}
