/*
 * Declares the host-side calls the plugin relies on. The three payment starters take the order as
 * one string and answer through a raw UnionCallBack. The analytics members either take plain
 * arguments or return the host's own analytics protocol objects.
 */
package com.evdelix.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;

import org.json.JSONObject;

/**
 * What the plugin asks of the host: payments, the user centre, analytics and real name.
 */
public interface ISdkProtocol {
    void startAlipay(Activity context, String payInfo, UnionCallBack unionCallBack);

    void startMiniProgram(Activity context, String payInfo, UnionCallBack unionCallBack);

    void startNowpayAlipay(Activity context, String payInfo, UnionCallBack unionCallBack);

    void showUsercenter(Activity context, UnionUserInfo unionUserInfo, String openUrl, String notice, String notice_client);

    void dismissUsercenter(Activity context);

    void initAnalysis(Context context, JSONObject object);

    /**
     * register and login take varargs, so the number and order of values is fixed only by each
     * caller and implementation.
     */
    void register(String... info);

    void login(String... info);

    void activeAnalysis(Context context);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void payComplete(JSONObject extra, PayInfo payInfo);

    void setUserRealNameType(int certification);

    String getOaid(Context context);

    IHostAnalysisProtocol getHostAnalysisProtocol();

    IUmengProtocol getUmengAnalysisProtocol();

    void pgyFeedbackReigster(Context context);
}
