/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: its config store, for real over SharedPreferences: the device id, the stored
 * configs and the update interval.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Canesatici {
    public static final Canesatici Jc = new Canesatici();
    /** The update interval, in seconds, while none is stored. */
    static final long DEFAULT_INTERVAL_SECONDS = 3600;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("turing_configs", Context.MODE_PRIVATE);
    }

    /**
     * The device id, made once and kept.
     */
    public synchronized String D(Context context) {
        String id = preferences(context).getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences(context).edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * The stored configs.
     */
    public Map<Integer, Integer> C(Context context) {
        Map<Integer, Integer> configs = new HashMap<>();
        for (String entry : E(context).split(",")) {
            if (!entry.isEmpty()) {
                String[] keyAndValue = entry.split(":");
                configs.put(Integer.valueOf(keyAndValue[0]), Integer.valueOf(keyAndValue[1]));
            }
        }
        return configs;
    }

    /**
     * The stored configs as they are kept ("key:value,..."), "" when none are.
     */
    public String E(Context context) {
        return preferences(context).getString("configs", "");
    }

    /**
     * How long configs stay fresh, in seconds.
     */
    public long F(Context context) {
        return preferences(context).getLong("interval", DEFAULT_INTERVAL_SECONDS);
    }

    /**
     * Clears the stored configs.
     */
    public void B(Context context) {
        preferences(context).edit().remove("configs").apply();
    }

    /**
     * Stores the configs in place of the earlier ones.
     */
    public void a(Context context, strictfp_ configs) {
        StringBuilder kept = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : configs.r.entrySet()) {
            if (kept.length() > 0) {
                kept.append(',');
            }
            kept.append(entry.getKey()).append(':').append(entry.getValue());
        }
        preferences(context).edit().putString("configs", kept.toString()).apply();
    }
}
