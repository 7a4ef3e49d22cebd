/*
 * Stand-in for the ByteDance AppLog SDK (an analytics service, not rebuilt here): it keeps the
 * config it was started with and counts the pages resumed and paused.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static InitConfig config;
    public static int resumed;
    public static int paused;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        paused++;
    }
}
