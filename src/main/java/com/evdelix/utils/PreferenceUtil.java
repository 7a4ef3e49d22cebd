package com.evdelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The updater's settings.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "evdelix_update";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
