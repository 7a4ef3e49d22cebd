/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: the config answer: status u (field 0), configs v (field 1, read with the prototype t) and
 * A (field 2).
 */
package com.tencent.turingfd.sdk.ams.ad;

public class volatile_ {
    public static strictfp_ t = new strictfp_();

    public int u;
    public strictfp_ v;
    public int A;
}
