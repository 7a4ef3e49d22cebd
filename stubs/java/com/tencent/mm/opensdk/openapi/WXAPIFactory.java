/*
 * Stand-in for the WeChat open SDK (a sign-in service, not rebuilt here). sendReq starts the
 * WeChat app (package com.tencent.mm) with the sign-in request; the WeChat app answers the
 * game's WXEntryActivity with an intent holding EXTRA_CODE (the auth code) and EXTRA_STATE, which
 * handleIntent turns into a SendAuth.Resp.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_AUTH = "com.tencent.mm.opensdk.SEND_AUTH";
    public static final String EXTRA_APP_ID = "wx_app_id";
    public static final String EXTRA_SCOPE = "wx_scope";
    public static final String EXTRA_STATE = "wx_state";
    public static final String EXTRA_CODE = "wx_auth_code";

    /**
     * checkSignature is ignored here, while the WeChat SDK uses it to check the WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Registers nothing here and always answers true.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent(ACTION_SEND_AUTH);
                intent.setPackage(WECHAT_PACKAGE);
                intent.putExtra(EXTRA_APP_ID, appId);
                intent.putExtra(EXTRA_SCOPE, ((SendAuth.Req) req).scope);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
