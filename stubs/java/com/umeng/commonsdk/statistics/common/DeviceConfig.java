/*
 * Stand-in for the Umeng SDK's DeviceConfig (an analytics service, not rebuilt here): the device
 * id is the Android id; the MAC address is not readable, as on current Android.
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "";
    }
}
