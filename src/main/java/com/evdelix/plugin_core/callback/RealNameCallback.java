package com.evdelix.plugin_core.callback;

/**
 * Told the user's real-name type when the plugin sets it.
 */
public interface RealNameCallback {
    /**
     * The values of certification are not defined here; they pass through as the plugin sets them.
     */
    void onRealNameCallback(int certification);
}
