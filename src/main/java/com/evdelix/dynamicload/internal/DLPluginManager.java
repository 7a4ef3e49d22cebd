package com.evdelix.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evdelix.utils.DLUtils;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin APKs with a DexClassLoader whose parent is the app's class loader.
 */
public class DLPluginManager {
    private static DLPluginManager sInstance;
    private final Context mContext;

    private DLPluginManager(Context context) {
        // The singleton keeps the application context, so it holds no Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        // A caller with another application context gets a new instance, which replaces the old
        // one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * The loaded plugin, or null when the file is not a valid APK.
     */
    public DLPluginPackage loadApk(String path) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, path);
        if (packageInfo == null) {
            return null;
        }
        // Optimized dex files go to the app's private "dex" directory, which getDir creates if it
        // is missing.
        String optimizedDir = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        // No native library path is given. The app's class loader is the parent, so it is asked
        // first for every class.
        DexClassLoader classLoader = new DexClassLoader(path, optimizedDir, null, mContext.getClassLoader());
        return new DLPluginPackage(packageInfo, classLoader);
    }
}
