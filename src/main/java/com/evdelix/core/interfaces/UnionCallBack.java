package com.evdelix.core.interfaces;

/**
 * Result of an SDK call: onSuccess with its value, or onFailure with a message.
 */
public interface UnionCallBack<T> {
    void onSuccess(T response);

    /**
     * Only a message describes the failure; no value comes with it.
     */
    void onFailure(String message);
}
