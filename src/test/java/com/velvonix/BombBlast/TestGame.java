/*
 * Drives the app as a player would and writes the scene files its stages load. start() resets the
 * game's statics and builds the activity. tap, press, release and hold send MotionEvents to the
 * decor view, run advances the main looper's clock, and each of them redraws so the game reacts as
 * it would after a frame. writeStage serializes a map and its objects into the app's files
 * directory, and writeCorridor and hero/object build the stages most tests use. The shared
 * controller and activity always come from the latest start() call.
 */
package com.velvonix.BombBlast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.SoundPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Drives the app as a user does (taps and a held finger on its window) and writes stage scenes for it. */
final class TestGame {
    /**
     * Pixels per tile, used both for object centres and for the tile sizes in the scene.
     */
    static final int TILE = 64;
    /**
     * Kept so tests can pause, stop, start and resume the same activity.
     */
    static ActivityController<BoomManActivity> controller;
    static BoomManActivity activity;

    static BoomManActivity start() {
        return start(new Intent());
    }

    /** Starts the app as a new process does: the game's statics at their first values. */
    static BoomManActivity start(Intent intent) {
        Player.instance = null;
        // These statics outlive the activity, so without this reset a second start() in one test
        // would see the previous run's values.
        Player.gold = Player.lifeCount = Player.timingCount = 0;
        Player.heroType = 1;
        StageManager.stage = 2;
        StageManager.level = 1;
        SoundPlayer.soundOn = SoundPlayer.musicOn = true;
        controller = Robolectric.buildActivity(BoomManActivity.class, intent).setup();
        activity = controller.get();
        draw();
        return activity;
    }

    /** Starts the app and opens stage 2 level 1 from the menus, with hero 1. */
    static void open() {
        start();
        tap(20);
        tap(13);
        tap(49);
    }

    /** Opens stage 2 level 1 and lets it run until play starts. */
    static void play() {
        open();
        run(1500);
    }

    static void run(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        draw();
    }

    /** Draws the window, as the screen does each frame. */
    static void draw() {
        // The canvas is always 800x480, whatever the window's size.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
    }

    /** Taps the centre of the button that sends this command on the top form. */
    static void tap(int command) {
        ObjectData button = button(FormManager.top(), command);
        if (button == null)
            throw new AssertionError("no button " + command + " on " + FormManager.top().name);
        // Example: a button at absolute (100, 40) sized 60x30 is tapped at (130, 55).
        tap(button.getAbsoluteX() + button.width / 2f, button.getAbsoluteY() + button.height / 2f);
    }

    static void tap(float x, float y) {
        press(x, y);
        release(x, y);
    }

    static void press(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    static void release(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(int action, float x, float y) {
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Runs the tasks the touch queued without moving the clock, so only run and hold let game
        // time pass.
        shadowOf(Looper.getMainLooper()).idle();
        draw();
    }

    private static ObjectData button(ObjectData object, int command) {
        // Depth first: a match inside a child wins over the child itself, invisible children and
        // their subtrees are skipped, and the first match in child order is returned.
        for (ObjectData child : object.children) {
            ObjectData found = child.isVisible() ? button(child, command) : null;
            if (found != null)
                return found;
            if (child.isVisible() && child.command == command)
                return child;
        }
        return null;
    }

    /** An object on a tile: its centre there and properties given as index, value pairs. */
    static short[] object(int col, int row, int... pairs) {
        // Two coordinates and then properties 0 to 16; a property index above 16, or an odd number
        // of pair values, throws.
        short[] object = new short[19];
        // Example: column 4 gives 4 * 64 + 32 = 288.
        object[0] = (short) (col * TILE + TILE / 2);
        object[1] = (short) (row * TILE + TILE / 2);
        for (int i = 0; i < pairs.length; i += 2)
            object[2 + pairs[i]] = (short) pairs[i + 1];
        return object;
    }

    /** The hero, facing 0, with its health and speed. */
    static short[] hero(int col, int row) {
        return object(col, row, 0, 1, 7, 99, 14, 10);
    }

    static void hold(float x, float y, int ms) {
        press(x, y);
        run(ms);
        release(x, y);
    }

    /** Clears the corridor: the hero breaks the block and kills the monster with a bomb, and the result opens. */
    static void clearCorridor() {
        hold(50, 350, 2500);
        tap(740, 400);
        hold(200, 350, 2000);
        run(4000);
    }

    /**
     * A corridor of stage 2 at that level: the hero at its right end, a breakable block at (4, 3), dropping props by that row of
     * StageTables.dropChances, and a monster in the pocket at (5, 2).
     */
    static void writeCorridor(int level, int drops, short[]... more) throws Exception {
        // copyOf pads the array with nulls, which the next three lines fill, so the extra objects
        // are written first.
        short[][] objects = java.util.Arrays.copyOf(more, more.length + 3);
        objects[more.length] = hero(7, 3);
        objects[more.length + 1] = object(5, 2, 5, 1, 6, 0, 7, 49, 11, 180, 8, 30, 12, 70, 14, 0);
        objects[more.length + 2] = object(4, 3, 2, 1, 3, 1, 6, 2, 15, drops);
        writeStage(2, level, new String[] {
                "#########",
                "#.......#",
                "#.#.#.#.#",
                "#.......#",
                "#########"}, objects);
    }

    /**
     * Writes the scene stage_STAGE_LEVEL where the game loads it: rows of the map ('#' a wall) and its objects,
     * as SceneReader.readScene and readMapItem read them.
     */
    static void writeStage(int stage, int level, String[] rows, short[]... objects) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String name = "stage_" + stage + "_" + level;
        out.writeUTF(name);
        out.writeInt(0);
        out.writeShort(0);
        out.writeUTF("build");
        out.writeUTF("");
        out.writeUTF("map");
        out.writeShort(0);
        out.writeShort(objects.length);
        for (short[] object : objects) {
            for (int i = 0; i < 6; i++)
                out.writeUTF("");
            for (int i = 0; i < 4; i++)
                out.writeShort(0);
            // Each object record gives its property count, its centre and then its properties.
            out.writeShort(object.length - 2);
            out.writeShort(object[0]);
            out.writeShort(object[1]);
            for (int i = 0; i < 8; i++)
                out.writeShort(0);
            for (int i = 2; i < object.length; i++)
                out.writeShort(object[i]);
        }
        out.writeShort(0);
        out.writeUTF("map");
        out.writeUTF("build");
        // Width comes from the first row, so every row must be the same length.
        out.writeShort(rows[0].length());
        out.writeShort(rows.length);
        out.writeByte(TILE);
        out.writeByte(TILE);
        out.writeByte(0);
        // Three grids of width times height bytes, one byte per cell; only the first grid marks
        // '#' with 1. The 9x5 corridor gives 45 bytes per grid.
        for (int grid = 0; grid < 3; grid++)
            for (String row : rows)
                for (char cell : row.toCharArray())
                    out.writeByte(grid == 0 && cell == '#' ? 1 : 0);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scenes/" + name);
        // mkdirs creates the scenes directory on the first write; a later write to the same name
        // replaces the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes.toByteArray());
        }
    }
}
