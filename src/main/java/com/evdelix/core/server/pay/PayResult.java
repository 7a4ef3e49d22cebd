/*
 * Splits a payment result string on semicolons into its three named parts. A field stays null when
 * its part is absent, and becomes an empty string when the part is present but not in key={value}
 * form.
 */
package com.evdelix.core.server.pay;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, "resultStatus={...};memo={...};result={...}":
 * resultStatus 9000 means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result because both start with "result". In the
            // other order, "resultStatus={9000}" would go to the result branch, fail the
            // "result={" prefix and overwrite result with an empty string.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * The text between the braces of "key={value}".
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        return part.startsWith(prefix) && part.endsWith("}")
                ? part.substring(prefix.length(), part.length() - 1) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
