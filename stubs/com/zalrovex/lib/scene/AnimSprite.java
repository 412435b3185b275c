package com.zalrovex.lib.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.badlogic.gdx.graphics.g2d.s;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.geom.Bounds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's animated sprite. The art is a placeholder: one image a sprite name, in
 * assets/sprites/NAME.png, each action or frame other than 0 tinted in its own colour. An action lasts PLAY_MS.
 * Play modes: 1 loops the action, 2 plays it N times and then runs the owner's slot 2 callback, 4 shows frame n.
 */
public class AnimSprite extends Drawable {
    public static final int PLAY_MS = 500;
    private static final int[] TINTS = {0, 0x99ff3030, 0x9930c030, 0x993060ff, 0x99ffd020, 0x99c040ff, 0x9920d0d0,
            0x99ff8020, 0x99808080, 0x99ffffff};
    private static final Map<String, Bitmap> IMAGES = new HashMap<String, Bitmap>();
    private static final List<AnimSprite> PLAYING = new ArrayList<AnimSprite>();

    public final String name;
    private final Bitmap image;
    private short action, frame;
    private byte mode = 1;
    private short playCount = 1;
    private int elapsed;

    private AnimSprite(String name, Bitmap image, int action) {
        this.name = name;
        this.image = image;
        this.action = (short) action;
    }

    public static AnimSprite load(String name, int action) {
        Bitmap image = IMAGES.get(name);
        if (image == null) {
            try (InputStream in = HualeActivity.instance.getAssets().open("sprites/" + name + ".png")) {
                image = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new IllegalArgumentException("no sprite " + name, e);
            }
            IMAGES.put(name, image);
        }
        return new AnimSprite(name, image, action);
    }

    public final void setAction(short action) {
        this.action = action;
        elapsed = 0;
    }

    public final short getAction() {
        return action;
    }

    /** The frame on show: the one mode 4 holds, else the action's. */
    public final short getFrame() {
        return mode == 4 ? frame : action;
    }

    public final void setPlayCount(short count) {
        playCount = count;
    }

    public final void setPlayMode(byte mode, short[] args) {
        this.mode = mode;
        elapsed = 0;
        PLAYING.remove(this);
        if (mode == 2) {
            playCount = args.length > 0 ? args[0] : playCount;
            PLAYING.add(this);
        } else if (mode == 4) {
            frame = args[0];
        }
    }

    public final Bounds getFrameRect(int frame, boolean flipped) {
        return new Bounds(-getWidth() / 2f, -getHeight() / 2f, getWidth() / 2f, getHeight() / 2f);
    }

    public final Bounds getHitRect(int frame, int index) {
        return getFrameRect(frame, false);
    }

    @Override
    public void draw(s batch, float x, float y) {
        int tint = TINTS[getFrame() % TINTS.length];
        batch.paint.setColorFilter(tint == 0 ? null : new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
        batch.canvas.drawBitmap(image, x, y, batch.paint);
        batch.paint.setColorFilter(null);
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    Drawable copy() {
        AnimSprite copy = new AnimSprite(name, image, action);
        copy.mode = mode;
        copy.frame = frame;
        return copy;
    }

    /** Advances the counted plays; one that is done runs its owner's slot 2 callback. */
    public static void tick(int ms) {
        for (AnimSprite sprite : new ArrayList<AnimSprite>(PLAYING)) {
            sprite.elapsed += ms;
            if (sprite.elapsed >= sprite.playCount * PLAY_MS && PLAYING.remove(sprite) && sprite.owner != null)
                sprite.owner.fireCallback(2);
        }
    }

    public static void stopAll() {
        PLAYING.clear();
    }
}
