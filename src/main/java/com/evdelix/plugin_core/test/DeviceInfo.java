package com.evdelix.plugin_core.test;

import android.content.Context;

import com.evdelix.plugin_core.UnionApplication;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The version of the plugin SDK that the app runs.
 */
public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();
    private String sdkVer;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    /**
     * Takes the version of the plugin that ships with the app (the config's SDK_VERSION), which is
     * the one that runs while no update is stored.
     */
    public void intSdkVer() {
        JSONObject config = ConfigUtils.getConfigJson(UnionApplication.getContext());
        // optString gives "" for a missing key, so sdkVer is never null after this.
        sdkVer = config == null ? "" : config.optString("SDK_VERSION");
    }

    /**
     * The version of the plugin that runs, worked out when first asked if nothing set it yet: while
     * an update is stored, the sdk_version saved with it; else the shipped one.
     */
    public String getSdkVer() {
        // null means not yet worked out; "" from intSdkVer counts as worked out and is kept.
        if (sdkVer == null) {
            Context context = UnionApplication.getContext();
            File update = new File(context.getFilesDir(), "evdelix" + File.separator + "evdelix_update_plugin.apk");
            String stored = PreferenceUtil.getString(context, PluginUpdateManager.EVDELIX_SDK_PLUGIN_UPDATE_CONFIG);
            try {
                // Needs both the update file and its stored config; with either one missing, the
                // shipped version is used.
                sdkVer = update.exists() && !stored.isEmpty() ? new JSONObject(stored).optString("sdk_version") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also reached when the stored config is not valid JSON.
            if (sdkVer == null) {
                intSdkVer();
            }
        }
        return sdkVer;
    }
}
