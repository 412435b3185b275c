package com.zalrovex.lib.ui;

import com.zalrovex.lib.scene.ObjectData;

/**
 * Stand-in for the engine's hooks of a game into its forms: the objects to make for class ids, a form entering
 * its state, and a command tapped on a form, with data the form and target the object tapped.
 */
public abstract class FormHandler {
    protected ObjectData data;
    protected ObjectData target;

    public abstract ObjectData createScreen(ObjectData data, String id);

    public abstract void onState(ObjectData data);

    protected abstract boolean onCommand(byte id, String[] args);

    public final boolean command(ObjectData form, ObjectData tapped, byte id, String[] args) {
        data = form;
        target = tapped;
        return onCommand(id, args);
    }
}
