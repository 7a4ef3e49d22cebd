/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: a set of configs (key to value), field 0 of its struct.
 */
package com.tencent.turingfd.sdk.ams.ad;

import java.util.HashMap;
import java.util.Map;

public class strictfp_ {
    public Map<Integer, Integer> r = new HashMap<>();
}
