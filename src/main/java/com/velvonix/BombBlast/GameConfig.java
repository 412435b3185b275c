/*
 * Static settings read across the game: a sound count limit, a speed factor, the 800 by 480 design
 * screen, the save-data name, the default language, the loading form name and a connection
 * timeout.
 */
package com.velvonix.BombBlast;

public class GameConfig {
    // MAX
    public static byte CONF_MAX_SND_COUNT = 6;
    public static final float CONF_SPEED = 0.3f;

    // Screen information
    public static int CONF_SCREEN_WIDTH = 800;
    public static int CONF_SCREEN_HEIGHT = 480;

    public static String CONF_DATA_FILE = "BoomMan";

    public static String CONF_DEFAULT_LANG = "en";

    public static final String CONF_LOADING_FORM = "loading";

    // Connection
    public static int CONF_CONNECT_TIME_OUT = 10000;
}
