/*
 * Stand-in for the Ipaynow payment plugin (a billing service, not rebuilt here). A payment goes
 * through WeChat once setMiniProgramEnv was called since init, through Alipay otherwise. When
 * that app is not installed it answers respCode 01 with errorCode PE007; else it answers unpaid
 * (02, cancelled). Only a test's own call to answerForTest may set another answer.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final IpaynowPlugin sInstance = new IpaynowPlugin();
    private static ResponseParams sAnswer;

    private Context mContext;
    private boolean mMiniProgram;
    private ReceivePayResult mReceiver;
    private Object mLoading;
    /** The order string of the last payment. */
    public static volatile String lastOrder;

    public static IpaynowPlugin getInstance() {
        return sInstance;
    }

    /** For tests only: the answer of payments with the paying app installed (null: unpaid). */
    public static void answerForTest(ResponseParams answer) {
        sAnswer = answer;
    }

    public IpaynowPlugin init(Context context) {
        mContext = context;
        mMiniProgram = false;
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        mMiniProgram = true;
        return this;
    }

    public Object getDefaultLoading() {
        return "default loading";
    }

    public IpaynowPlugin setCustomLoading(Object loading) {
        mLoading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    public void pay(String orderInfo) {
        lastOrder = orderInfo;
        ResponseParams response = new ResponseParams();
        try {
            mContext.getPackageManager().getPackageInfo(mMiniProgram ? WECHAT_PACKAGE : ALIPAY_PACKAGE, 0);
            if (sAnswer != null) {
                response = sAnswer;
            } else {
                response.respCode = "02";
                response.respMsg = "用户取消支付";
            }
        } catch (PackageManager.NameNotFoundException notInstalled) {
            response.respCode = "01";
            response.errorCode = "PE007";
            response.respMsg = "支付应用未安装";
        }
        mReceiver.onIpaynowTransResult(response);
    }

    public void onActivityDestroy() {
        mReceiver = null;
        mLoading = null;
    }
}
