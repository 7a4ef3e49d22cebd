/*
 * Stand-in for the Pgyer SDK's crash reporting (an analytics service, not rebuilt here): it keeps
 * whether it was registered.
 */
package com.pgyersdk.crash;

public class PgyCrashManager {
    public static boolean registered;

    /**
     * Only sets the flag, whereas Pgyer installs a crash handler.
     */
    public static void register() {
        registered = true;
    }
}
