package com.evdelix.plugin_core.user_center;

/**
 * What the user-centre web view tells its dialog.
 */
public interface IWebViewProgressCallback {
    /** The page has loaded fully. */
    void onProgressFinish();

    /** The page asks for the full-screen button, or for none. */
    void showWithFullscreenButton(boolean show);

    /** A page finished; title is what the dialog shows for it. */
    void onPageFinished(String title);
}
