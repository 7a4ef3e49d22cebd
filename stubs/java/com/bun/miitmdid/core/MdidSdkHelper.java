/*
 * Stand-in for the MSA OAID SDK (a device service, not rebuilt here): the device reports the
 * OAID unsupported unless the run set one in oaid.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    /** The device's OAID; null: the device does not support it. */
    public static String oaid;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String id = oaid;
        listener.OnSupport(id != null, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return id != null;
            }

            @Override
            public String getOAID() {
                return id;
            }
        });
        return 0;
    }
}
