/*
 * Routes every read and write to one private preferences file named "config".
 */
package com.talvonex.hry.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: the settings loaded from the server and the login token.
 */
public class SPUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once in this
        // process.
        prefs(context).edit().putString(key, value).apply();
    }
}
