package com.zalrovex.lib.scene;

import android.graphics.Paint;

import com.badlogic.gdx.graphics.g2d.s;

/** Stand-in for the engine's text widget: draws its text centred in its owner's box. */
public class TextLabel extends Drawable {
    private String text;
    private final int color;
    private final float size;

    public TextLabel(String text, int color, float size) {
        this.text = text;
        this.color = color;
        this.size = size;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public void draw(s batch, float x, float y) {
        Paint paint = batch.paint;
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        float w = owner == null ? 0 : owner.width, h = owner == null ? size : owner.height;
        batch.canvas.drawText(text, x + w / 2, y + (h + size * 0.7f) / 2, paint);
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    Drawable copy() {
        return new TextLabel(text, color, size);
    }
}
