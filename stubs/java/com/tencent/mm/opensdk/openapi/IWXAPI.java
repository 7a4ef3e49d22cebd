/*
 * Stand-in for the WeChat open SDK's IWXAPI (a sign-in service, not rebuilt here).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to the WeChat app. */
    boolean sendReq(BaseReq req);

    /** Turns an answer of the WeChat app into onResp; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
