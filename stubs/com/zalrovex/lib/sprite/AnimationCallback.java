package com.zalrovex.lib.sprite;

/**
 * Stand-in for the engine's one-shot callback of an object: registered in slot 2 it runs when the object's
 * animation has played its count, in slot 4 when the form it belongs to closes.
 */
public interface AnimationCallback {
    boolean onAnimationEnd();
}
