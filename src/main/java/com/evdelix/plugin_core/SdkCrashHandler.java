/*
 * One shared instance installs itself as the process-wide default handler and chains to whatever
 * handler it replaced. Other crash handling therefore still runs after the stack trace is logged.
 */
package com.evdelix.plugin_core;

import com.evdelix.plugin_core.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public class SdkCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final SdkCrashHandler sInstance = new SdkCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private SdkCrashHandler() {
    }

    public static SdkCrashHandler getInstance() {
        return sInstance;
    }

    public void init() {
        // This check keeps a second init from recording the handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        LogUtil.e("crash in " + thread.getName() + ":\n" + writer);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
