package com.evdelix.dynamicload.internal;

import android.content.pm.PackageInfo;

import dalvik.system.DexClassLoader;

/**
 * A loaded plugin APK: its package and the class loader over it.
 */
public class DLPluginPackage {
    public final PackageInfo packageInfo;
    /**
     * Plugin classes load through this loader, which asks the app's class loader first.
     */
    public final DexClassLoader classLoader;

    public DLPluginPackage(PackageInfo packageInfo, DexClassLoader classLoader) {
        this.packageInfo = packageInfo;
        this.classLoader = classLoader;
    }
}
