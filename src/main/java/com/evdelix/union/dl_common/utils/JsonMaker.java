/*
 * Builds the JSON answers handed to the dispatcher, each field under a fixed key.
 */
package com.evdelix.union.dl_common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    /**
     * The login answer that the dispatcher receives.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionID, String channelId,
                                               boolean isGuest, String extra) {
        JSONObject json = new JSONObject();
        try {
            // A null argument leaves its key out, since JSONObject.put with a null value removes
            // the mapping instead of storing null.
            json.put("uid", uid);
            json.put("name", name);
            json.put("sessionID", sessionID);
            json.put("channelId", channelId);
            json.put("isGuest", isGuest);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
