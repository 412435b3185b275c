package aurelienribon.tweenengine;

import com.zalrovex.lib.scene.ObjectData;

/**
 * Stand-in for the engine's renamed copy of the Universal Tween Engine tween: {@code a(target, type, duration)}
 * makes one, {@code a(x, y)} sets its end values and {@code a(manager)} starts it. Type 1 eases the scale of an
 * ObjectData from its current value to the end values.
 */
public final class Tween {
    public static final int SCALE_XY = 1;

    private final ObjectData target;
    private final int type;
    private final float duration;
    private float elapsed, fromX, fromY, toX, toY;

    private Tween(Object target, int type, float duration) {
        this.target = (ObjectData) target;
        this.type = type;
        this.duration = duration;
    }

    public static Tween a(Object target, int type, float duration) {
        return new Tween(target, type, duration);
    }

    public Tween a(float x, float y) {
        toX = x;
        toY = y;
        return this;
    }

    public Tween a(TweenManager manager) {
        fromX = target.scaleX;
        fromY = target.scaleY;
        manager.add(this);
        return this;
    }

    /** Advances the tween; returns true once it has reached its end values. */
    boolean step(float seconds) {
        elapsed = Math.min(duration, elapsed + seconds);
        float t = duration <= 0 ? 1 : elapsed / duration;
        if (type == SCALE_XY)
            target.setScale(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
        return t >= 1;
    }
}
