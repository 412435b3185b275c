package com.badlogic.gdx.graphics.g2d;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in for the engine's sprite batch: it draws on the Android canvas of the frame being drawn. */
public final class s {
    public final Canvas canvas;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public s(Canvas canvas) {
        this.canvas = canvas;
    }
}
