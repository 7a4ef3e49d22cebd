package com.evdelix.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * The app updater.
 */
public interface IUpdateApi {
    /**
     * Answers loginListener at once, then asks the server for a newer app and offers it.
     */
    void checkUpdate(Activity activity, CommonListener loginListener);

    /**
     * Answers loginListener once no update dialog stands in the way of the login.
     */
    void showUpdate(Activity activity, CommonListener loginListener);

    void onDestroy(Context context);

    /**
     * T is the result type; TaskQueueListener uses JSONObject.
     */
    interface CommonListener<T> {
        void result(T t);
    }
}
