package com.evdelix.plugin_core.test;

import com.evdelix.plugin_core.UnionApplication;
import com.evdelix.plugin_core.utils.ConfigUtils;

import org.json.JSONObject;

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
        sdkVer = config == null ? "" : config.optString("SDK_VERSION");
    }

    public String getSdkVer() {
        return sdkVer;
    }
}
