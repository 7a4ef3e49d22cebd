/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: the callback holder with its owner, this$0, which the signature check is given.
 */
package com.tencent.turingfd.sdk.ams.ad;

public class implements_ extends Caelum {
    public final Object this$0;

    public implements_(Object owner) {
        this$0 = owner;
    }
}
