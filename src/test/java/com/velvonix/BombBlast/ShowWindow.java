/*
 * Renders the running app to a PNG file for viewing, outside the assertion suite. The property
 * values are read with JDK defaults, so the command works without any of them set.
 */
package com.velvonix.BombBlast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Not a test: README's start command. Starts BoomManActivity on an 800x480 screen, lets it run show.ms
 * milliseconds (default 1000) and writes what its window shows to show.out (default target/window.png). The
 * property show.form opens that form over the start screen, as the extra "form" does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowWindow {
    @Test
    public void show() throws IOException {
        // If show.form is unset, the extra holds null.
        Intent intent = new Intent().putExtra("form", System.getProperty("show.form"));
        BoomManActivity activity = Robolectric.buildActivity(BoomManActivity.class, intent).setup().get();
        // Advances the main looper's clock, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("show.ms", 1000)));
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("show.out", "target/window.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
