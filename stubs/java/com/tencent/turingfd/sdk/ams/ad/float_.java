/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: holds Hb, an opaque key of the report.
 */
package com.tencent.turingfd.sdk.ams.ad;

public class float_ {
    public static final String Hb = "Hb";
}
