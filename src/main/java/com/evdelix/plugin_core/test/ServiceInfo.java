/*
 * Builds the small JSON objects of string pairs for an error report: the plugin version and local
 * time, the channel and app id, the device model, maker and API level, and the game's package and
 * versionCode.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;
import android.os.Build;

import com.evdelix.plugin_core.common.SdkUtils;
import com.evdelix.plugin_core.utils.ApkUtils;
import com.evdelix.plugin_core.utils.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The environment entries of an error report.
 */
public class ServiceInfo {

    public static JSONObject getOthers() {
        return json("sdk_version", DeviceInfo.getInstance().getSdkVer(), "time", TimeUtils.getDateAndTime());
    }

    public static JSONObject getChannelPlatForm(Context context) {
        return json("channel", ChannelUtils.getChannal(context), "app_id", SdkUtils.getAppId(context));
    }

    public static JSONObject getDeviceInfo() {
        return json("model", Build.MODEL, "brand", Build.MANUFACTURER, "os_ver", String.valueOf(Build.VERSION.SDK_INT));
    }

    public static JSONObject getGameInfo(Context context) {
        return json("package_name", context.getPackageName(), "version_code", String.valueOf(ApkUtils.getVersionCode(context)));
    }

    /**
     * Keys and values alternate, so json("a", "x", "b", "y") gives {"a":"x","b":"y"}; every caller
     * passes an even count.
     */
    private static JSONObject json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // JSONObject.put with a null value removes the key, so a value that is null is
                // left out of the object.
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
