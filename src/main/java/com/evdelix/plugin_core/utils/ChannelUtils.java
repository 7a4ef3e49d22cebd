package com.evdelix.plugin_core.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * The union channel the app is built for.
 */
public class ChannelUtils {

    /**
     * The config's unionChannel, or "" without one.
     */
    public static String getChannal(Context context) {
        JSONObject config = ConfigUtils.getConfigJson(context);
        // optString gives "" for a missing key, so the result is never null.
        return config == null ? "" : config.optString("unionChannel");
    }
}
