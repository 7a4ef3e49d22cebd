package com.evdelix.plugin_core.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The SDK's config, shipped as the asset evdelix_config.json: SDK_VERSION (the plugin SDK version
 * the app is built with), appName, unionChannel and aid.
 */
public class ConfigUtils {
    private static final String CONFIG_ASSET = "evdelix_config.json";

    /**
     * The config as JSON, or null when the asset is missing or is not JSON.
     */
    public static JSONObject getConfigJson(Context context) {
        // Try-with-resources closes the asset stream, since readText leaves it open.
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            return new JSONObject(FileUtils.readText(in));
        } catch (Exception e) {
            // A missing asset and bad JSON both end here and answer null, so callers must check
            // for null.
            LogUtil.e("getConfigJson: " + e.getMessage());
            return null;
        }
    }
}
