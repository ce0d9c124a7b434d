/*
 * Reads and writes the app's settings by key, and each call fetches the same private preferences
 * file through sp. Getters return the caller's default when the key is absent. Writes commit one
 * change each.
 */
package com.nordevo.firereporter.apputil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one preferences file.
 */
public class SpUtil {

    /**
     * Every method uses this one name, so renaming it would leave values saved under the old name
     * unread.
     */
    private static final String FILE_NAME = "fire_reporter_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // value, but a failed disk write is not reported.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
