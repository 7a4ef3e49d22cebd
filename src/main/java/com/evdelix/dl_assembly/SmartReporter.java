/*
 * Reports one user-interface event to a remote data endpoint. reportAction wraps the event tag and
 * a timestamp in a one-element JSON array and sends it through RequestManager. The result is only
 * logged, so callers get no outcome or error back.
 */
package com.evdelix.dl_assembly;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constants below are the event tags that callers pass to reportAction.
 */
public class SmartReporter {

    public static final String FIRST_USER_AGREE_PAGE_OPEN = "first_user_agree_page_open";//第一次协议授权界面显示
    public static final String AGREE_BUTTON_CLICK = "agree_button_click";//同意按钮点击
    public static final String REFUSE_BUTTON_CLICK = "refuse_button_click";//拒绝按钮点击
    public static final String SEE_USER_AGREE_TEXT_CONTENT_CLICK = "see_user_agree_text_content_click";//查看用户协议内容点击
    public static final String SEE_PRIVATE_TEXT_CONTENT_CLICK = "see_private_text_content_click";//查看隐私协议内容点击
    public static final String SECOND_REQUEST_PAGE_OPEN = "second_request_page_open";//第二次请求协议界面显示
    public static final String SECOND_REQUEST_AGREE_CLICK = "second_request_agree_click";//第二次请求协议界面同意点击
    public static final String SECOND_REQUEST_REFUSE_CLICK = "second_request_refuse_click";//第二次请求协议界面拒绝点击


    /**
     * 上报用户行为数据
     */
    public static void reportAction(String event) {
        Map<String, Object> params = new HashMap<>();
        JSONObject click = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            click.put("event_tag", event);
            // The time is in whole seconds since the epoch, so 1700000000123 ms becomes
            // 1700000000.
            click.put("click_time", System.currentTimeMillis() / 1000);
            array.put(click);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // user_id is always sent as an empty string.
        params.put("user_id", "");
        params.put("click", array);
        // Both callbacks only write debug logs, and a failed report is not retried.
        RequestManager.request("https://data.example/v1/data/getClickData", params, new HttpCallback<JSONObject>() {

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("reportGameActionData onFail:" + message);
            }

            @Override
            public void onSuccess(JSONObject o) {
                LogUtil.d("reportGameActionData onSuccess:" + o);
            }
        });
    }
}
