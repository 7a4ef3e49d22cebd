/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: the result of the payload's signature check: Ac (0 when it holds) and Uc, the
 * checked bytes.
 */
package com.tencent.turingfd.sdk.ams.ad;

public class Ara {
    public int Ac;
    public byte[] Uc;
}
