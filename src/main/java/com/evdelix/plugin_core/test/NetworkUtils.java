/*
 * Names the device's active network through ConnectivityManager, giving "NONE" when there is no
 * service, no active network, or a network that is not connected.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The connected network's type name ("WIFI", "MOBILE", ...), or "NONE" without a connection.
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
