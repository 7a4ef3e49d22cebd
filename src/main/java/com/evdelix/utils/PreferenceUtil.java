package com.evdelix.utils;

/**
 * The updater's settings, kept with the rest of the SDK's.
 */
public class PreferenceUtil extends com.evdelix.plugin_core.utils.PreferenceUtil {
}
