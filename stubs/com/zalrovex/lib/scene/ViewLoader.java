package com.zalrovex.lib.scene;

import android.graphics.Color;
import android.util.Xml;

import com.zalrovex.lib.Engine;
import com.zalrovex.lib.HualeActivity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the engine's form view loader. A view, assets/forms/NAME.xml, is a tree of elements whose tag is
 * free; the root's "state" is the form's state id. Attributes: name, x, y (top-left, relative to the parent),
 * w, h, sprite and action (an AnimSprite), text, color and size (a TextLabel), command and args (comma
 * separated) for a button, word (a word shown on it), visible, and class, the id the game's
 * FormHandler.createScreen makes an object for. Once built, every object's onLoad runs, children first.
 */
public final class ViewLoader {
    public static ObjectData build(String name, String screenId, ObjectData root) {
        try (InputStream in = HualeActivity.instance.getAssets().open("forms/" + name + ".xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            parser.nextTag();
            root.stateId = Byte.parseByte(parser.getAttributeValue(null, "state"));
            read(parser, root);
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("cannot read form " + name, e);
        }
        root.name = name;
        ObjectData form = made(root, screenId);
        form.parent = null;
        form.load();
        return form;
    }

    private static void read(XmlPullParser parser, ObjectData object) throws IOException, XmlPullParserException {
        String value = parser.getAttributeValue(null, "sprite");
        if (value != null)
            object.setDrawable(AnimSprite.load(value, number(parser, "action", 0)));
        value = parser.getAttributeValue(null, "text");
        if (value != null) {
            String color = parser.getAttributeValue(null, "color");
            object.setDrawable(new TextLabel(value, color == null ? Color.WHITE : Color.parseColor(color),
                    number(parser, "size", 24)));
        }
        object.name = text(parser, "name", object.name);
        object.setPosition(number(parser, "x", 0), number(parser, "y", 0));
        object.setSize(number(parser, "w", object.width), number(parser, "h", object.height));
        object.command = (byte) number(parser, "command", -1);
        object.args = text(parser, "args", "").isEmpty() ? new String[0] : text(parser, "args", "").split(",");
        object.setVisible(!"false".equals(parser.getAttributeValue(null, "visible")));
        value = parser.getAttributeValue(null, "word");
        if (value != null) {
            ObjectData word = new ObjectData(object);
            word.setDrawable(new TextLabel(value, Color.BLACK, 26));
            word.setSize(object.width, object.height);
            object.addChild(word);
        }
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String id = parser.getAttributeValue(null, "class");
            ObjectData child = new ObjectData(object);
            read(parser, child);
            object.addChild(made(child, id));
        }
    }

    /** The object the game makes for a class id, taking the built one's place, or the built one. */
    private static ObjectData made(ObjectData data, String id) {
        ObjectData made = id == null ? null : Engine.formHandler.createScreen(data, id);
        if (made == null)
            return data;
        made.copyProperties(data);
        made.parent = data.parent;
        for (ObjectData child : data.children)
            made.addChild(child);
        return made;
    }

    private static int number(XmlPullParser parser, String name, int otherwise) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private static String text(XmlPullParser parser, String name, String otherwise) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? otherwise : value;
    }
}
