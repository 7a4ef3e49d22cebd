/*
 * Works between the web view that uses it and the activity that hosts it. onShowFileChooser keeps
 * the page's callback and opens a picker for any openable file; the activity must pass its results
 * to onActivityResult, which answers the callback and clears it. onProgressChanged passes the 100%
 * mark on to the progress callback that was set last.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the progress callback when a page has loaded fully, and answers the page's file chooser
 * with the file that the picker activity returns.
 */
public class UserCenterChromeClient extends WebChromeClient {
    static final int FILE_CHOOSER_REQUEST_CODE = 10086;
    /**
     * getInstance keeps the context of its first call for all later calls; the public constructor
     * makes separate clients.
     */
    private static UserCenterChromeClient sInstance;

    private final Context mContext;
    private IWebViewProgressCallback mProgressCallback;
    private ValueCallback<Uri[]> mFilePathCallback;

    public UserCenterChromeClient(Context context) {
        mContext = context;
    }

    public static synchronized UserCenterChromeClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserCenterChromeClient(context);
        }
        return sInstance;
    }

    public void setProgressCallbackr(IWebViewProgressCallback callback) {
        mProgressCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100 && mProgressCallback != null) {
            mProgressCallback.onProgressFinish();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Only an activity can start the picker; false tells the web view that this client will
        // not answer the callback.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        // The web view waits for each callback to be answered once, and only one is kept here, so
        // a chooser still open is answered with null first.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
        return true;
    }

    /**
     * Answers the pending file chooser: the picked file, or nothing when the picker was left.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // parseResult gives null when the picker was left without a result, which the page takes
        // as a cancelled choice; clearing the field lets the next chooser start fresh.
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }
}
