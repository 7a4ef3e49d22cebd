/*
 * Keeps an integer-keyed switch map that decides which device signals count as enabled: a key is
 * enabled when it is absent or its value is nonzero. refresh rebuilds activeMap in layers: the
 * static defaults, then the configs returned by Canesatici.Jc.C, then the overrides and fallbacks.
 * requestUpdate is throttled by an interval, sends a report, checks and decodes the reply, and
 * hands the result to Canesatici.Jc. A later refresh then reads those configs back. Stored
 * overrides and fallbacks only take effect on the next refresh.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CanisMinor {

    public static CanisMinor INSTANCE = new CanisMinor();
    public static Map<Integer, Integer> defaults = new HashMap<>();
    public Map<Integer, Integer> activeMap = new HashMap<>();
    public Map<Integer, Integer> overrides = new HashMap<>();
    public Map<Integer, Integer> fallbacks = new HashMap<>();

    public Caelum caelum;

    public String readDeviceId(Context context) {
        return Canesatici.Jc.D(context);
    }

    /**
     * Later puts win, so server configs replace defaults. Each override is applied only if its key
     * is still enabled at that point. Fallbacks are checked after the overrides, so an override
     * that sets a key to 0 blocks the fallback for that key. Example: MAC has default 1 and server
     * value 0, so isEnabled is false and any MAC override is skipped.
     */
    public synchronized void refresh(Context context) {
        activeMap.clear();
        activeMap.putAll(defaults);
        Map<Integer, Integer> deviateConfigs = Canesatici.Jc.C(context);
        activeMap.putAll(deviateConfigs);
        for (int key : overrides.keySet()) {
            if (isEnabled(key)) {
                activeMap.put(key, overrides.get(key));
            }
        }
        for (int key : fallbacks.keySet()) {
            if (isEnabled(key)) {
                activeMap.put(key, fallbacks.get(key));
            }
        }
        // Example: the server sets PKG_LIST to 1, so PKG_LIST_HASH and PKG_LIST_2 are both forced
        // to 0.
        if (isEnabled(continue_.PKG_LIST.value)) {
            activeMap.put(continue_.PKG_LIST_HASH.value, 0);
            activeMap.put(continue_.PKG_LIST_2.value, 0);
        }
    }

    public synchronized boolean requestUpdate(Context context, int type, String scene, long lastUpdateTime, String deviceId) {
        long interval = Canesatici.Jc.F(context);
        // The interval is multiplied by 1000, so it is in seconds. Math.abs also throttles when
        // lastUpdateTime lies in the future. Example: interval 600 and last update 300000 ms ago
        // gives 300000 <= 600000, so the method returns false.
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) <= interval * 1000) {
            return false;
        }

        // The payload starts empty, so a nonzero response status leaves nothing to verify and the
        // method ends with false.
        byte[] deviateConfigsReq = new byte[0];
        HashMap<String, String> reportData = new HashMap<>();
        do_.a(do_.a(""), float_.Hb, reportData, "1");
        reportData.put("101", scene);
        reportData.put("2002", Canesatici.Jc.E(context));
        reportData.put("207", deviceId);
        SparseArray<Object> reportResp;
        try {
            reportResp = TuringDIDService.aa.e(else_.c(), context, reportData, type);
        } catch (Throwable unused) {
            // without a response there is nothing to apply
            return false;
        }
        if (else_.b(reportResp) == 0) {
            deviateConfigsReq = else_.a(reportResp);
        }

        if (deviateConfigsReq.length != 0) {
            // A nonzero Ac discards the payload. Otherwise the verified bytes in Uc replace the
            // payload.
            Ara verifyResult = Andromeda.a(((implements_) caelum).this$0, context, deviateConfigsReq, 8119, 18119);
            if (verifyResult.Ac != 0) {
                deviateConfigsReq = new byte[0];
            } else {
                deviateConfigsReq = verifyResult.Uc;
            }

            // Type 1 needs a second round trip to get the final payload. Types other than 0 and 1
            // are cleared here.
            if (type == 1) {
                SparseArray<Object> refreshDeviateConfigsResp;
                try {
                    refreshDeviateConfigsResp = TuringDIDService.aa.f(else_.c(), deviateConfigsReq, type);
                } catch (Throwable unused) {
                    return false;
                }
                deviateConfigsReq = else_.a(refreshDeviateConfigsResp);
            } else if (type != 0) {
                deviateConfigsReq = new byte[0];
            }

            strictfp_ extra = null;
            try {
                volatile_ deviateConfigsResp = new volatile_();
                int_ wrapper = new int_(deviateConfigsReq);
                // Tags 0 and 2 are read as required fields and tag 1 as optional. The whole decode
                // sits in the try block, so a malformed payload leaves extra null.
                deviateConfigsResp.u = wrapper.a(deviateConfigsResp.u, 0, true);
                deviateConfigsResp.v = (strictfp_) wrapper.a(volatile_.t, 1, false);
                deviateConfigsResp.A = wrapper.a(deviateConfigsResp.A, 2, true);
                // a negative status leaves no usable config
                if (deviateConfigsResp.u >= 0) {
                    // Status 1, or a reply with no config message, stores an empty strictfp_
                    // instead of keeping the old configs.
                    if (deviateConfigsResp.u == 1 || deviateConfigsResp.v == null) {
                        extra = new strictfp_();
                    } else {
                        // Configs without their map fail here, and the catch below keeps them out.
                        for (final Integer key : deviateConfigsResp.v.r.keySet()) {

                        }
                        extra = deviateConfigsResp.v;
                    }
                }
            } catch (Throwable unused) {
            }

            // A null extra comes from a decode failure or a negative status, and the method then
            // reports no update.
            if (extra != null) {
                Map<Integer, Integer> deviateConfigs = extra.r;
                Canesatici canesatici = Canesatici.Jc;
                // A null or empty map goes to B, and anything else is saved through a; both paths
                // return true.
                if (deviateConfigs == null || deviateConfigs.size() == 0) {
                    canesatici.B(context);
                } else {
                    canesatici.a(context, extra);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Example: key 10001 defaults to 0, so it stays disabled unless a server config or an override
     * makes it nonzero. A key the map never holds is enabled.
     */
    public boolean isEnabled(int key) {
        if (!activeMap.containsKey(key)) {
            return true;
        }
        return activeMap.get(key) != 0;
    }

    /**
     * Collects the keys whose value is 0 and joins them with commas, in HashSet iteration order.
     * It returns an empty string when no key is disabled.
     */
    public String buildDisabledKeys() {
        Set<Integer> disabledKeys = new HashSet<>();
        for (final Integer key : activeMap.keySet()) {
            if (activeMap.get(key) == 0) {
                disabledKeys.add(key);
            }
        }
        Iterator<Integer> it = disabledKeys.iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public void putOverride(int key, int value) {
        overrides.put(key, value);
    }

    public void putFallback(int key, int value) {
        fallbacks.put(key, value);
    }

    static {
        // By default MAC is on and FILES2, key 10001, PKG_LIST and PKG_LIST_2 are off until the
        // configs say otherwise.
        defaults.put(continue_.FILES2.value, 0);
        defaults.put(continue_.MAC.value, 1);
        defaults.put(10001, 0);
        defaults.put(continue_.PKG_LIST.value, 0);
        defaults.put(continue_.PKG_LIST_2.value, 0);
    }
}
