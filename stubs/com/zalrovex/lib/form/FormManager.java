package com.zalrovex.lib.form;

import com.zalrovex.lib.Engine;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.ViewLoader;

import java.util.List;

/**
 * Stand-in for the engine's form manager: opens forms from their views (assets/forms/NAME.xml), the screen
 * id naming the class the game makes for the root; closes them; and hands a tap on the top form to the game.
 */
public final class FormManager {
    /** Opens a form; with closeOthers every open form closes first. */
    public static void load(String screenId, String name, boolean closeOthers, Object[] args) {
        if (closeOthers) {
            while (!FormStack.forms.isEmpty())
                close(FormStack.forms.get(FormStack.forms.size() - 1));
        }
        open((Form) ViewLoader.build(name, screenId, new Form(null)));
    }

    /** Opens a form over those open. */
    public static void popup(String screenId, String name) {
        load(screenId, name, false, new Object[0]);
    }

    /** Opens the game's first screen, a Form class made with a null template. */
    public static void start(Class<?> screen) {
        FormStack.forms.clear();
        try {
            open((Form) screen.getConstructor(ObjectData.class).newInstance(new Object[] {null}));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no start screen " + screen, e);
        }
    }

    private static void open(Form form) {
        FormStack.forms.add(form);
        form.onEnter();
        Engine.formHandler.onState(form);
    }

    /** Closes the top-most open form in that state. */
    public static void close(int stateId) {
        for (int i = FormStack.forms.size() - 1; i >= 0; i--) {
            if (FormStack.forms.get(i).stateId == stateId) {
                close(FormStack.forms.get(i));
                return;
            }
        }
    }

    public static void closeNamed(String name) {
        int index = FormStack.indexOf(name);
        if (index >= 0)
            close(FormStack.forms.get(index));
    }

    private static void close(Form form) {
        FormStack.forms.remove(form);
        form.onClose();
        form.fireCallback(4);
    }

    public static Form top() {
        return FormStack.forms.isEmpty() ? null : FormStack.forms.get(FormStack.forms.size() - 1);
    }

    /** A tap at (x, y) sends the command of the top-most button under it on the top form. */
    public static void tap(float x, float y) {
        Form form = top();
        ObjectData target = form == null ? null : hit(form, x, y);
        if (target != null) {
            target.childView = under(target.children, x, y);
            Engine.formHandler.command(form, target, target.command, target.args);
        }
    }

    /** A sideways swipe turns the pages of the top form's page view. */
    public static void swipe(int dir) {
        Form form = top();
        if (form != null) {
            for (ObjectData child : form.children)
                if (child instanceof PageView)
                    ((PageView) child).turn(dir);
        }
    }

    private static ObjectData hit(ObjectData object, float x, float y) {
        for (int i = object.children.size() - 1; i >= 0; i--) {
            ObjectData child = object.children.get(i);
            if (!child.isVisible())
                continue;
            ObjectData found = hit(child, x, y);
            if (found != null)
                return found;
            if (child.command >= 0 && contains(child, x, y))
                return child;
        }
        return null;
    }

    private static ObjectData under(List<ObjectData> children, float x, float y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            ObjectData child = children.get(i);
            if (child.isVisible() && contains(child, x, y)) {
                ObjectData deeper = under(child.children, x, y);
                return deeper != null ? deeper : child;
            }
        }
        return null;
    }

    private static boolean contains(ObjectData object, float x, float y) {
        float left = object.getAbsoluteX(), top = object.getAbsoluteY();
        return x >= left && x < left + object.width && y >= top && y < top + object.height;
    }
}
