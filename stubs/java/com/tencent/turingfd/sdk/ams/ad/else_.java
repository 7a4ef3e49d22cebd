/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: the keys of its service answers: the status (0 when a payload comes) and the
 * payload bytes.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.util.SparseArray;

public class else_ {
    public static final int KEY_STATUS = 0;
    public static final int KEY_PAYLOAD = 1;
    /** The channel that the service calls go through. */
    static final int CHANNEL = 1;

    public static int c() {
        return CHANNEL;
    }

    public static int b(SparseArray<Object> answer) {
        Object status = answer.get(KEY_STATUS);
        return status instanceof Integer ? (Integer) status : -1;
    }

    public static byte[] a(SparseArray<Object> answer) {
        Object payload = answer.get(KEY_PAYLOAD);
        return payload instanceof byte[] ? (byte[]) payload : new byte[0];
    }
}
