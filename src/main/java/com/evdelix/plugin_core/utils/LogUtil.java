/*
 * Wraps android.util.Log under one fixed tag, with a process-wide switch: each of the four level
 * methods checks sShowLog first and drops the message while it is false.
 */
package com.evdelix.plugin_core.utils;

import android.util.Log;

/**
 * The SDK's log. Nothing is printed once disableLog has run, until enableLog.
 */
public class LogUtil {
    private static final String TAG = "EvdelixSdk";
    /**
     * Starts true, so logging is on until disableLog runs; being static, one switch serves every
     * caller in the process.
     */
    private static boolean sShowLog = true;

    public static void enableLog() {
        sShowLog = true;
    }

    public static void disableLog() {
        sShowLog = false;
    }

    public static void d(String msg) {
        if (sShowLog) {
            // String.valueOf passes a null message on as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sShowLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sShowLog) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (sShowLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
