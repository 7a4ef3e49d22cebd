/*
 * Application subclass that, on creation, stores the application context in a static field for
 * getContext and starts a FrontAndBackManager bound to this Application.
 */
package com.evdelix.plugin_core;

import android.app.Application;
import android.content.Context;

import com.evdelix.plugin_core.common.FrontAndBackManager;

public class UnionApplication extends Application {

    private static Context sContext;
    private FrontAndBackManager mFrontAndBackManager;
    @Override
    public void onCreate() {
        super.onCreate();

        sContext = getApplicationContext();
        mFrontAndBackManager = new FrontAndBackManager(this);
        mFrontAndBackManager.initManager();

    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

    private void initCrashHandler() {
        SdkCrashHandler.getInstance().init();
    }
}
