/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: the keys of its configs, each with its int value.
 */
package com.tencent.turingfd.sdk.ams.ad;

public enum continue_ {
    FILES2(1001),
    MAC(1002),
    PKG_LIST(1003),
    PKG_LIST_HASH(1004),
    PKG_LIST_2(1005);

    public final int value;

    continue_(int value) {
        this.value = value;
    }
}
