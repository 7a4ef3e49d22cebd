/*
 * Stand-in for the ByteDance AppLog SDK's logger hook (an analytics service, not rebuilt here).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String tag, Throwable throwable);
}
