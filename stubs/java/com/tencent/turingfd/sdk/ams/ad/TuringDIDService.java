/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: a plain stand-in for the call to the SDK's service, which can't be had here. It
 * answers what the run set (reportAnswer for e, refreshAnswer for f), or throws when the run set
 * fail; it keeps the last report.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;

public class TuringDIDService {
    public static final TuringDIDService aa = new TuringDIDService();

    public static SparseArray<Object> reportAnswer = new SparseArray<>();
    public static SparseArray<Object> refreshAnswer = new SparseArray<>();
    public static boolean fail;
    public static HashMap<String, String> lastReport;

    public SparseArray<Object> e(int channel, Context context, HashMap<String, String> report, int type) {
        lastReport = report;
        if (fail) {
            throw new IllegalStateException("service unavailable");
        }
        return reportAnswer;
    }

    public SparseArray<Object> f(int channel, byte[] request, int type) {
        if (fail) {
            throw new IllegalStateException("service unavailable");
        }
        return refreshAnswer;
    }
}
