/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: the SDK's callback holder that CanisMinor keeps.
 */
package com.tencent.turingfd.sdk.ams.ad;

public abstract class Caelum {
}
