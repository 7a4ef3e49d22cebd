/*
 * Reads values from this app's manifest meta-data, the application-level entries that
 * getApplicationInfo returns with GET_META_DATA.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @function 读取xml配置
 */
public class XmlUtils {


    /**
     * Returns "" when the key is absent or the package lookup fails; other values come back
     * through toString, so an integer meta-data value 5 yields "5".
     */
    public static String getXmlTagWithKey(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                value = appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.d("getXmlTagWithKey " + value);
        return value;
    }

    public static Boolean getBooleanMetaData(Context context, String name) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (info.metaData != null) {
            // Bundle.getBoolean gives false both for a missing key and for a value that is not a
            // boolean.
            return info.metaData.getBoolean(name);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return false;
    }
}
