/*
 * Reads five dimensions when createConfig runs and keeps them in one shared instance. getInstance
 * returns null until createConfig has been called, and each later call replaces the instance with
 * freshly read values.
 */
package com.evdelix.plugin_core.book.util;

import android.content.Context;

import com.evdelix.plugin_core.utils.ResourceUtils;

/**
 * The reader's text size, margins and line spacing, in pixels, from the book_* dimens.
 */
public class Config {
    private static Config sConfig;

    private final float textSize;
    private final float marginWidth;
    private final float marginHeight;
    private final float lineSpacing;
    private final float statusMarginBottom;

    private Config(Context context) {
        textSize = dimen(context, "book_text_size");
        marginWidth = dimen(context, "book_margin_width");
        marginHeight = dimen(context, "book_margin_height");
        lineSpacing = dimen(context, "book_line_spacing");
        statusMarginBottom = dimen(context, "book_status_margin_bottom");
    }

    private static float dimen(Context context, String name) {
        // getDimension converts the dimen resource to pixels for the context's display metrics, so
        // dp or sp values already have density applied.
        return context.getResources().getDimension(ResourceUtils.getDimenId(context, name));
    }

    public static synchronized Config createConfig(Context context) {
        // PageFactory reads this instance in its constructor, so createConfig must run before
        // createPageFactory.
        sConfig = new Config(context);
        return sConfig;
    }

    public static synchronized Config getInstance() {
        return sConfig;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getMarginWidth() {
        return marginWidth;
    }

    public float getMarginHeight() {
        return marginHeight;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getStatusMarginBottom() {
        return statusMarginBottom;
    }
}
