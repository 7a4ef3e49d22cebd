/*
 * Writes to android.util.Log under the fixed tag DLUnion with no on/off switch; String.valueOf
 * turns a null message into "null".
 */
package com.evdelix.union.dl_common.utils;

import android.util.Log;

/**
 * The union layer's log.
 */
public class LogUtil {
    private static final String TAG = "DLUnion";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
