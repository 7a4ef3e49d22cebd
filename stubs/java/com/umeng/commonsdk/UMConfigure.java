/*
 * Stand-in for the Umeng analytics SDK's UMConfigure (an analytics service, not rebuilt here): it
 * keeps what init was given so that a run can read it back.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;
    public static int deviceType;

    /**
     * The context and pushSecret are ignored here.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
    }
}
