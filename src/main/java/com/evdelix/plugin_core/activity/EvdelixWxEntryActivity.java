/*
 * Receives callbacks from the WeChat Open SDK. onCreate and onNewIntent pass the incoming intent
 * to an IWXAPI built from the app id stored under the "wx_appid" key. The SDK then calls back into
 * onReq or onResp. onResp saves the response's login code under "wx_user" and closes the activity.
 */
package com.evdelix.plugin_core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdelixWxEntryActivity extends Activity  implements IWXAPIEventHandler {
    private IWXAPI api;
    private String appId = "";
    private String secret = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = XmlUtils.getXmlTagWithKey(this, "wx_appid");

        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);

        try {
            // handleIntent returns false when the intent holds nothing the SDK can dispatch, so
            // the activity closes itself instead of staying open empty.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls see this callback rather than
        // the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);

        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            // 微信回调结果在这里获取，登录 code 存入偏好设置
            LogUtil.d("微信登录：已获取code");
            // The response is turned into JSON with Gson so "code" can be read by field name. If
            // the response has no such field, opt yields null and null is what gets stored. A
            // JSONException skips finish, so the activity then stays open.
            PreferenceUtil.putString(this, "wx_user", (String) new JSONObject(new Gson().toJson(resp)).opt("code"));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d("baseReq:" + new Gson().toJson(baseReq));
    }
}
