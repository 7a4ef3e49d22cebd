/*
 * Writes a string into the Robolectric package manager's application info for the running app, so
 * code reading manifest meta-data sees the test's value.
 */
package com.evdelix.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * Sets the manifest meta-data that the app reads through its PackageManager.
 */
public final class MetaData {
    private MetaData() {
    }

    public static void put(Application app, String key, String value) {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Creates the bundle on first use, because the application info may have none.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // A null value removes the key instead of storing null.
        if (value == null) {
            info.metaData.remove(key);
        } else {
            info.metaData.putString(key, value);
        }
    }
}
