package com.evdelix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtil {

    /**
     * The app's channel package id, from the manifest's meta-data EVDELIX_PKG_ID; "" without one.
     */
    public static String getEvdelixPkgId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("EVDELIX_PKG_ID");
            return id == null ? "" : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
