/*
 * Keeps three values in static fields, mirrored in SaveData under fixed keys. load must run first:
 * for each key it reads the stored value, or else writes a default and keeps it (the current time
 * in milliseconds, level -1, three zero records). Each save method sets its field and then writes
 * it under the same key.
 */
package com.velvonix.BombBlast.ui;

import com.zalrovex.lib.util.SaveData;
import java.util.Calendar;

public final class GameStorage {

    /**
     * The game start time.
     */
    public static long startTime = 0;

    public static int lastLevel = 0;

    public static int[] bestRecords = new int[3];

    public static void load() {
        if (!SaveData.containsLong("p_g_s_t")) {
            startTime = Calendar.getInstance().getTimeInMillis();
            SaveData.put("p_g_s_t", startTime);
        } else {
            startTime = SaveData.getLong("p_g_s_t");
        }
        if (!SaveData.containsInt("p_l_t_d")) {
            lastLevel = -1;
            SaveData.put("p_l_t_d", lastLevel);
        } else {
            lastLevel = SaveData.getInt("p_l_t_d");
        }
        if (!SaveData.contains("p_b_r_d")) {
            for (int i = 0; i < bestRecords.length; i++) {
                bestRecords[i] = 0;
            }
            SaveData.put("p_b_r_d", bestRecords);
        } else {
            // The stored array replaces the default, so its length is whatever was saved.
            bestRecords = (int[]) SaveData.get("p_b_r_d");
        }
    }

    public static void saveLastLevel(final int level) {
        lastLevel = level;
        SaveData.put("p_l_t_d", level);
    }

    public static void saveStartTime(final long time) {
        startTime = time;
        SaveData.put("p_g_s_t", startTime);
    }

    public static void saveBestRecords(final int[] records) {
        // The caller's array itself becomes bestRecords and is what gets handed to SaveData.
        bestRecords = records;
        SaveData.put("p_b_r_d", bestRecords);
    }

}// end GameStorage
