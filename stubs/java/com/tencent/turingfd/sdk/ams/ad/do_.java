/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: what looks like the SDK's hidden-string helper. Nothing is decoded: a(String)
 * hands its argument back as it is, and the four-argument a puts the value into the map under the
 * key it is given.
 */
package com.tencent.turingfd.sdk.ams.ad;

import java.util.Map;

public class do_ {

    public static String a(String text) {
        return text;
    }

    public static void a(String prefix, String key, Map<String, String> map, String value) {
        map.put(prefix + key, value);
    }
}
