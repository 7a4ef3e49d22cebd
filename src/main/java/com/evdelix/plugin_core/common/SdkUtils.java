package com.evdelix.plugin_core.common;

import android.content.Context;

import com.evdelix.plugin_core.utils.XmlUtils;

public class SdkUtils {

    /**
     * The app's id on the SDK's platform, from the manifest's meta-data "app_id".
     */
    public static String getAppId(Context context) {
        // Whatever XmlUtils returns for a missing key is passed on unchanged.
        return XmlUtils.getXmlTagWithKey(context, "app_id");
    }
}
