/*
 * Stand-in for the Android support library's ContextCompat (not served in the version this code
 * needs): hands each call on to the framework.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Needs API 23, unlike the support library's, which works on every level.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
