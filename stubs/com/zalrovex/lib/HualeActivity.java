package com.zalrovex.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.GameClock;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.TimerManager;

import java.io.File;

/**
 * Stand-in for the engine's activity: initGame opens the saved data file the game's settings name, runs the
 * game's InitListener, shows the game surface in rootLayout, opens the start screen and runs the frame loop on
 * the main looper (game timers, counted animations, tweens, redraw). A start with the extra "form" also opens
 * that form over the start screen. Game time stands still while the activity is paused.
 */
public abstract class HualeActivity extends Activity {
    public static final int FRAME_MS = 33;
    public static HualeActivity instance;
    public static FrameLayout rootLayout;
    public static byte state;
    public Handler handler;
    private InitListener listener;
    private GameView view;
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            TimerManager.tick((int) (now - lastFrame));
            RenderUtils.tweenManager.update((now - lastFrame) / 1000f);
            lastFrame = now;
            view.invalidate();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    protected final void initGame(Class<?> settings, Class<?> startScreen, InitListener init,
            AndroidApplicationConfiguration config) {
        super.onCreate(null);
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        try {
            SaveData.open(new File(getFilesDir(), (String) settings.getField("CONF_DATA_FILE").get(null)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("settings without CONF_DATA_FILE", e);
        }
        LibBridge.configure(this);
        TimerManager.reset();
        GameClock.reset();
        listener = init;
        init.initialize();
        init.loadSounds();
        rootLayout = new FrameLayout(this);
        view = new GameView(this);
        rootLayout.addView(view);
        setContentView(rootLayout);
        FormManager.start(startScreen);
        String form = getIntent().getStringExtra("form");
        if (form != null)
            FormManager.popup(null, form);
        lastFrame = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    @Override
    protected void onStart() {
        super.onStart();
        listener.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerManager.pauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!GameClock.isPaused())
            TimerManager.resumeAll();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(frame);
        super.onDestroy();
    }

    public static void setState(byte value) {
        state = value;
    }

    public static void quit() {
        instance.finish();
    }

    public abstract void onTimesOut(int what, Object[] params);

    public abstract void onSuccess(int what, Object[] params);

    public abstract void onFailure(int what, Object[] params);

    public abstract void onCancel(int what, Object[] params);

    public abstract void onResult(int homeType);
}
