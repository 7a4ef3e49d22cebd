/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: a plain stand-in for the payload's signature check, which needs the SDK's keys:
 * it answers the result the run set in result and hands the bytes on as checked.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;

public class Andromeda {
    public static int result;

    public static Ara a(Object owner, Context context, byte[] payload, int from, int to) {
        Ara ara = new Ara();
        ara.Ac = result;
        ara.Uc = payload;
        return ara;
    }
}
