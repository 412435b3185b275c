package com.zalrovex.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** Stand-in for the engine's saved data: named values kept in memory and written to one file by save(). */
public final class SaveData {
    private static HashMap<String, Object> values = new HashMap<String, Object>();
    private static File file;

    /** Reads the values saved in the file, if it exists. */
    @SuppressWarnings("unchecked")
    public static void open(File saved) {
        file = saved;
        values = new HashMap<String, Object>();
        if (saved.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
                values = (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("unreadable saved data " + saved, e);
            }
        }
    }

    public static boolean contains(String key) {
        return values.containsKey(key);
    }

    public static boolean containsInt(String key) {
        return values.get(key) instanceof Integer;
    }

    public static boolean containsLong(String key) {
        return values.get(key) instanceof Long;
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static int getInt(String key) {
        return (Integer) values.get(key);
    }

    public static long getLong(String key) {
        return (Long) values.get(key);
    }

    public static void put(String key, Object value) {
        values.put(key, value);
    }

    public static void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save " + file, e);
        }
    }
}
