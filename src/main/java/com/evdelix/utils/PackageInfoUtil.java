package com.evdelix.utils;

import android.content.Context;

import com.evdelix.plugin_core.utils.XmlUtils;

public class PackageInfoUtil {

    /**
     * The app's channel package id, from the manifest's meta-data EVDELIX_PKG_ID; "" without one.
     */
    public static String getEvdelixPkgId(Context context) {
        // The key must match the meta-data name in the manifest exactly.
        return XmlUtils.getXmlTagWithKey(context, "EVDELIX_PKG_ID");
    }
}
