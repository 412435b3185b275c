package com.zalrovex.lib.scene;

import com.badlogic.gdx.graphics.g2d.s;
import com.zalrovex.lib.sprite.AnimationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's scene object and widget base class: a box at (x, y), top-left, in the y-down
 * 800x480 space, with what it shows, its children, one-shot callbacks by slot, and, for a button, the command
 * a tap on it sends. The name and value fields hold a scene record as SceneReader reads it.
 */
public class ObjectData {
    public float x, y;
    public int width, height;
    public String name = "";
    public Drawable drawable;
    public ObjectData parent;
    public List<ObjectData> children = new ArrayList<ObjectData>();
    /** The child that a tap on this object landed on. */
    public ObjectData childView;
    /** A form's state id, which FormHandler.onState and onCommand switch on. */
    public byte stateId;
    /** A button's command id (-1: none) and the arguments it sends. */
    public byte command = -1;
    public String[] args = new String[0];
    public float scaleX = 1, scaleY = 1;

    public String nameA, nameB, nameC, nameD;
    public short valueA, valueB, valueC, valueD, valueE;
    public short[] properties, counts;

    private boolean visible = true, active = true;
    private int rotation;
    private final AnimationCallback[] callbacks = new AnimationCallback[8];

    public ObjectData(ObjectData parent) {
        this.parent = parent;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            drawable.owner = this;
            if (drawable.getWidth() > 0)
                setSize(drawable.getWidth(), drawable.getHeight());
        }
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /** A non-zero mode turns what this object shows by the given degrees. */
    public final void setTransform(int mode, int degrees) {
        rotation = mode == 0 ? 0 : degrees;
    }

    public final float getOffsetX() {
        return 0;
    }

    public final float getOffsetY() {
        return 0;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    public final float getAbsoluteX() {
        return parent == null ? x : parent.getAbsoluteX() + x;
    }

    public final float getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() + y;
    }

    public void render(s batch, float x, float y) {
        draw(batch, x, y);
    }

    /** Draws this object with its top-left corner at (x, y), then its children at their offsets from there. */
    public void draw(s batch, float x, float y) {
        if (!visible)
            return;
        if (drawable != null) {
            batch.canvas.save();
            batch.canvas.rotate(rotation, x + width / 2f, y + height / 2f);
            batch.canvas.scale(scaleX, scaleY, x + width / 2f, y + height / 2f);
            drawable.draw(batch, x, y);
            batch.canvas.restore();
        }
        for (ObjectData child : new ArrayList<ObjectData>(children))
            if (child.visible)
                child.render(batch, child.x + x, child.y + y);
    }

    public void draw(s batch) {
        draw(batch, getAbsoluteX(), getAbsoluteY());
    }

    public final void addChild(ObjectData child) {
        child.parent = this;
        children.add(child);
    }

    public final void removeChild(ObjectData child) {
        children.remove(child);
    }

    /** The direct child of that name, or null. */
    public final ObjectData findChild(String name) {
        for (ObjectData child : children)
            if (name.equals(child.name))
                return child;
        return null;
    }

    /** The first object of that name among all that this one holds, or null. */
    public final ObjectData find(String name) {
        for (ObjectData child : children) {
            ObjectData found = name.equals(child.name) ? child : child.find(name);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Copies what the object is and shows, not its children. */
    public void copyProperties(ObjectData from) {
        x = from.x;
        y = from.y;
        width = from.width;
        height = from.height;
        name = from.name;
        visible = from.visible;
        stateId = from.stateId;
        command = from.command;
        args = from.args;
        if (from.drawable != null)
            setDrawable(from.drawable.copy());
        setSize(from.width, from.height);
    }

    /** Event 2 sets the action of what the object shows; event 3 sets its play mode and argument. */
    public final void sendEvent(byte event, Object[] args) {
        AnimSprite sprite = (AnimSprite) drawable;
        if (event == 2)
            sprite.setAction(((Number) args[0]).shortValue());
        else if (event == 3)
            sprite.setPlayMode(((Number) args[0]).byteValue(), new short[] {((Number) args[1]).shortValue()});
    }

    public final void addCallback(int slot, AnimationCallback callback) {
        callbacks[slot] = callback;
    }

    /** Runs and forgets the callback in a slot. */
    public final void fireCallback(int slot) {
        AnimationCallback callback = callbacks[slot];
        callbacks[slot] = null;
        if (callback != null)
            callback.onAnimationEnd();
    }

    /** Runs once the object and all it holds are built. */
    protected void onLoad() {
    }

    final void load() {
        for (ObjectData child : new ArrayList<ObjectData>(children))
            child.load();
        onLoad();
    }
}
