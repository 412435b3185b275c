package com.zalrovex.lib.form;

import android.graphics.Color;

import com.badlogic.gdx.graphics.g2d.s;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.c.SceneReader;
import com.zalrovex.lib.f.MapItem;
import com.zalrovex.lib.f.SceneInfo;
import com.zalrovex.lib.g.DataReader;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.ObjectFilter;
import com.zalrovex.lib.scene.SceneObject;
import com.zalrovex.lib.util.TimerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the engine's form and screen base: the root object of an open form. A screen can load a stage
 * scene, which it then draws under a camera; closing it ends the stage's game time.
 */
public class Form extends ObjectData {
    public SceneInfo scene;
    public final Camera camera = new Camera();

    public Form(ObjectData obj) {
        super(obj);
    }

    /**
     * Reads the stage scene NAME, then its map item, through SceneReader: from the app's files folder
     * (scenes/NAME) if it is there, else from assets/scenes/NAME. A scene object's centre is (valueB, valueC).
     */
    protected void loadLayout(String name) {
        File file = new File(HualeActivity.instance.getFilesDir(), "scenes/" + name);
        try (InputStream raw = file.exists() ? new FileInputStream(file)
                : HualeActivity.instance.getAssets().open("scenes/" + name);
             DataReader in = new DataReader(raw)) {
            scene = SceneReader.readScene(in);
            scene.map = new MapItem();
            SceneReader.readMapItem(scene.map, in);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read scene " + name, e);
        }
        for (SceneObject object : scene.objects)
            object.setPosition(object.valueB, object.valueC);
        ObjectFilter.instance.objects = scene.objects;
        ObjectFilter.instance.map = scene.map;
        camera.maxX = Math.max(0, scene.map.width * scene.map.cellWidth - 800);
        camera.maxY = Math.max(0, scene.map.height * scene.map.cellHeight - 480);
    }

    protected void onEnter() {
    }

    public void onClose() {
        if (scene != null)
            TimerManager.reset();
    }

    /** A screen with a stage draws the map's floor and walls under its camera; other forms draw as objects do. */
    @Override
    public void render(s batch, float x, float y) {
        if (scene == null) {
            super.render(batch, x, y);
            return;
        }
        MapItem map = scene.map;
        for (int row = 0; row < map.height; row++) {
            for (int col = 0; col < map.width; col++) {
                float left = x + col * map.cellWidth - camera.x, top = y + row * map.cellHeight - camera.y;
                batch.paint.setColor(map.grid[row][col] > 0 ? Color.rgb(110, 80, 50) : Color.rgb(60, 120, 60));
                batch.canvas.drawRect(left, top, left + map.cellWidth, top + map.cellHeight, batch.paint);
            }
        }
    }
}
