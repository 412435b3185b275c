package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine's copy of the Universal Tween Engine manager: it advances the running tweens each frame. */
public final class TweenManager {
    private final List<Tween> tweens = new ArrayList<Tween>();

    void add(Tween tween) {
        tweens.add(tween);
    }

    public void update(float seconds) {
        for (Tween tween : new ArrayList<Tween>(tweens)) {
            if (tween.step(seconds))
                tweens.remove(tween);
        }
    }
}
