/*
 * Stand-in for the ByteDance AppLog SDK's game events (an analytics service, not rebuilt here):
 * it keeps each event as a line "name: value, value, ..." so that a run can read it back.
 */
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String method, boolean success) {
        events.add("register: " + method + ", " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        events.add("login: " + method + ", " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        events.add("purchase: " + type + ", " + name + ", " + id + ", " + num + ", " + channel + ", "
                + currency + ", " + success + ", " + amount);
    }
}
