package com.evdelix.union.dl_common.common;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.test.RequestTask;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Posts params as a JSON body off the main thread and answers on the main thread.
 */
public class RequestManager {
    /** The request did not get a 200 answer. */
    public static final int ERROR_NETWORK = -1;
    /** The answer was not a JSON object. */
    public static final int ERROR_DATA = -2;

    /**
     * The callback is called exactly once, with either the parsed object or an error code.
     */
    public static void request(String url, Map params, final HttpCallback<JSONObject> callback) {
        new RequestTask(url, new JSONObject(params).toString(), new UnionCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                JSONObject result;
                try {
                    // A 200 body that is not a JSON object, including a JSON array, ends in
                    // ERROR_DATA.
                    result = new JSONObject(body);
                } catch (JSONException e) {
                    callback.onFail(ERROR_DATA, e.getMessage());
                    return;
                }
                // This call is outside the try, so a JSONException thrown inside the callback is
                // not reported as ERROR_DATA.
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String message) {
                callback.onFail(ERROR_NETWORK, message);
            }
        }).execute();
    }
}
