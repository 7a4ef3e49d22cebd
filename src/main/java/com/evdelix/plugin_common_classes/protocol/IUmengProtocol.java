package com.evdelix.plugin_common_classes.protocol;

import android.content.Context;

import java.util.Map;

/**
 * Analytics contract covering sessions, custom events, page timing and failure reports.
 */
public interface IUmengProtocol {
    void init(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void setSessionContinueMillis(long millis);

    void onEvent(Context context, String eventName, Map<String, String> map);

    /**
     * Reports a failed request with its url, error code and message.
     */
    void reportFailureError(String url, int errorCode, String errorMsg);

    void onPageStart(String clazz);

    void onPageEnd(String clazz);
}
