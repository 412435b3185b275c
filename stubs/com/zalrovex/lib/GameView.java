package com.zalrovex.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.graphics.g2d.s;
import com.zalrovex.lib.form.Form;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.form.FormStack;

/**
 * Stand-in for the engine's game surface: draws the open forms, bottom first, in the 800x480 space scaled to
 * the view, and turns a touch into a tap on the top form, or, moved far sideways, into a page turn.
 */
final class GameView extends View {
    static final int WIDTH = 800, HEIGHT = 480;
    private float downX, downY;

    GameView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Engine.touchScaleX = (float) WIDTH / w;
        Engine.touchScaleY = (float) HEIGHT / h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.scale(1 / Engine.touchScaleX, 1 / Engine.touchScaleY);
        s batch = new s(canvas);
        for (Form form : FormStack.forms.toArray(new Form[0]))
            form.render(batch, form.x, form.y);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() * Engine.touchScaleX, y = event.getY() * Engine.touchScaleY;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (Math.abs(x - downX) > 60)
                FormManager.swipe(x < downX ? 1 : -1);
            else
                FormManager.tap(downX, downY);
            invalidate();
        }
        return true;
    }
}
