/*
 * Result callback whose failure path reports a numeric code along with the message.
 */
package com.evdelix.core.interfaces;

public interface UnionCallBackWithCode<T> {
    void onSuccess(T response);

    void onFailure(String message, int code);
}
