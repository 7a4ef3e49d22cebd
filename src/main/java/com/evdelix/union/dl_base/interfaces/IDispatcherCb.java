package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * How a channel answers the dispatcher: a result code and its JSON, which may be null.
 */
public interface IDispatcherCb {
    /**
     * Implementations must accept a null content for any code.
     */
    void onFinished(int code, JSONObject content);
}
