/*
 * Asks the server whether the installed plugin should be recalled, and reports the answer through
 * the callback. onSuccess(null) means recall, and only a response with ret 1 and content.status
 * true produces it. Every other case reports onFailure: no stored version pair, a malformed pair,
 * an empty or unparsable body, or an HTTP failure. The stored-pair checks answer synchronously,
 * while the others answer from the BHttpUtil callback.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件撤回
 *
 */
public class PluginRecallManager {

    /**
     * 请求接口
     * @param context
     * @param callBack
     */
    public static void requestRecall(final Context context, final UnionCallBack callBack) {
        // The stored value must split on "&" into exactly two parts; "2.5&2.6" sends old version
        // "2.5", while "2.5" alone fails at once.
        String versions = PreferenceUtil.getString(context, PluginManager.EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW);
        if (TextUtils.isEmpty(versions)) {
            // This path passes null as the message while the others pass ""; PluginManager ignores
            // the message either way.
            callBack.onFailure(null);
            return;
        }
        String[] versionArray = versions.split("&");
        if (versionArray.length != 2) {
            LogUtil.d("requestRecall:" + versionArray.length);
            callBack.onFailure(null);
            return;
        }
        String oldSdkVersion = versionArray[0];
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_type", "1");
        params.put("old_sdk_version", oldSdkVersion);

        BHttpUtil httpUtil = BHttpUtil.getInstance(context);
        String url = Url.RECALL_URL;
        httpUtil.post(url, params, true, false, true, false, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        int ret = json.optInt("ret");
                        LogUtil.d("检查插件是否需要撤回:" + s);
                        if (ret == 1) {
                            JSONObject content = json.optJSONObject("content");
                            // A missing "content" object makes optJSONObject return null, and the
                            // resulting exception is caught below and reported as no recall.
                            boolean status = content.optBoolean("status");
                            if (status) {
                                callBack.onSuccess(null);//表示需要撤回
                            } else {
                                callBack.onFailure("");//不需要撤回
                            }
                        } else {
                            callBack.onFailure("");//不需要撤回
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure("");//不需要撤回
                    }
                    LogUtil.d("onSuccess:" + s);
                } else {
                    callBack.onFailure("");//不需要撤回
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("onFailure:" + s);
                callBack.onFailure("");//不需要撤回
            }
        });

    }
}
