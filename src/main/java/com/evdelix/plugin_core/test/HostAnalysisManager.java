/*
 * Sends a single named analytics event to the analysis URL and ignores whether the request
 * succeeds. appendEventParams wraps the event name and a creation time in seconds into a map with
 * one "click" entry holding a one-element list. onEvent builds that map and posts it through a
 * fresh BHttpUtil with a callback that does nothing. The string constants are event names for
 * callers to pass in.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;

import com.evdelix.core.Url;
import com.evdelix.core.interfaces.UnionCallBack;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class HostAnalysisManager {

    /**
     * 微信未安装
     */
    public final static String DL_SDK_WECHAT_NOT_INSTALL = "dl_sdk_wechat_not_install";
    /**
     * 微信跳转
     */
    public final static String DL_SDK_WECHAT_JUMP = "dl_sdk_wechat_jump";
    /**
     * 支付宝跳转
     */
    public final static String DL_SDK_ALIPAY_JUMP = "dl_sdk_alipay_jump";
    /**
     * 支付宝未安装
     */
    public final static String DL_SDK_ALIPAY_NOT_INSTALL = "dl_sdk_alipay_not_install";

    public final static String DL_SDK_START_LOAD_PLUGIN = "dl_sdk_start_load_plugin";

    public final static String DL_SDK_ALIPAY_PAY_CANCEL = "dl_sdk_alipay_pay_cancel";

    public final static String DL_SDK_ALIPAY_FAIL_ = "dl_sdk_alipay_fail_";

    /**
     * 装饰点击事件字段
     */
    public static Map appendEventParams(Context context, String eventName) {
        // The map holds one key, "click", mapped to a list with exactly one bean; the time is
        // whole seconds, so 12345678 ms is stored as 12345.
        Map bodyParams = new TreeMap();
        ArrayList<AnalysisEventBean> eventBeans = new ArrayList<>();
        AnalysisEventBean analysisEventBean = new AnalysisEventBean();
        analysisEventBean.setCreate_time(System.currentTimeMillis()/1000);
        analysisEventBean.setEvent(eventName);
        eventBeans.add(analysisEventBean);
        bodyParams.put("click",eventBeans);
        return bodyParams;
    }

    /**
     * Fire-and-forget: the empty callback means neither success nor failure is reported back, and
     * a new BHttpUtil is created on every call.
     */
    public static void onEvent(Context context ,String eventName) {
        Map<String, Object> bodyParams = appendEventParams(context,eventName);
        BHttpUtil httpUtil = new BHttpUtil(context);
        String url = Url.DATA_ANALYSIS_URL;
        UnionCallBack<String> callBack = new UnionCallBack<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(String s) {
            }
        };
        httpUtil.post(url, bodyParams, true, true, true, false, callBack);

    }
}
