package com.evdelix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class DLUtils {

    /**
     * The package of the APK file, or null when the file is not a valid APK.
     */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        // Flags 0 asks only for the basic package fields.
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}
