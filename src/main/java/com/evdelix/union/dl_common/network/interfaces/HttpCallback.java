package com.evdelix.union.dl_common.network.interfaces;

/**
 * Answer of a request: onSuccess with the parsed body, or onFail with a code and a message.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    /**
     * RequestManager passes ERROR_NETWORK or ERROR_DATA here.
     */
    void onFail(int errorCode, String message);
}
