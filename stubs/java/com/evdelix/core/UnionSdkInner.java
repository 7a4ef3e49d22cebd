/*
 * Stand-in for the plugin core, com.evdelix.core.UnionSdkInner, that EvdelixSdkApi loads from
 * assets/evdelix_sdk.apk and calls by reflection. The real plugin (login screens, orders, float
 * window, anti-addiction) ships separately and is not in this repository; this class resolves
 * through the plugin class loader's parent. It keeps what the host gives it (protocol, config,
 * package name, channel, logout callback, the logged-in user) and does the plainest thing that
 * lets the host code run. What the real plugin gets from its user or its server comes from the
 * public static fields that a run sets, never from a fixed value.
 */
package com.evdelix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.test.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnionSdkInner {

    // ---- set by the run: what the real plugin gets from its user or its server ----

    /** The account that signs in at login; null makes the sign-in fail. */
    public static String signInAccount;
    /** The authorize code of that sign-in. */
    public static String signInCode;
    /** The player's answer to the exit prompt: true to leave the game. */
    public static boolean exitGame;
    /** What the mini game hands back; null when it gives nothing. */
    public static Integer miniGameCode;

    // ---- kept from the host ----

    public static ISdkProtocol protocol;
    public static JSONObject sdkConfig;
    public static String packageName;
    public static String channelId;
    public static UnionCallBack logoutCallBack;
    public static UnionUserInfo userInfo;
    public static PayInfo lastPayInfo;
    public static final List<JSONObject> roles = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The names of the calls that the host made, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static Context sContext;

    public static void registerSdkProtocol(ISdkProtocol sdkProtocol) {
        protocol = sdkProtocol;
    }

    public static void setSdkConfig(JSONObject config) {
        sdkConfig = config;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    /**
     * Starts the plugin; it has the host register the shake feedback, as the plugin does.
     */
    public static void init(Context context, String channel, UnionCallBack callBack) {
        sContext = context.getApplicationContext();
        channelId = channel;
        calls.add("init");
        protocol.pgyFeedbackReigster(context);
        callBack.onSuccess(null);
    }

    public static void setLogoutCallBack(UnionCallBack callBack) {
        logoutCallBack = callBack;
    }

    public static void login(Context context, UnionCallBack callBack) {
        calls.add("login");
        if (signInAccount == null) {
            callBack.onFailure("sign-in cancelled");
            return;
        }
        LoginResponse response = new LoginResponse();
        response.setUnionUserAccount(signInAccount);
        response.setAuthorizeCode(signInCode);
        callBack.onSuccess(response);
    }

    public static void onLoginRsp(Context context, UnionUserInfo info) {
        userInfo = info;
    }

    /**
     * Logs the user out; the outcome reaches both the call's callback and the logout callback.
     */
    public static void logout(Context context, UnionCallBack callBack) {
        calls.add("logout");
        userInfo = null;
        callBack.onSuccess(null);
        if (logoutCallBack != null) {
            logoutCallBack.onSuccess(null);
        }
    }

    /**
     * Pays the order with Alipay through the host; a paid order is reported to the host's
     * analytics.
     */
    public static void pay(Context context, final PayInfo payInfo, final UnionCallBack callBack) {
        lastPayInfo = payInfo;
        String order = "product_id=" + payInfo.getProduct_id() + "&total_charge=" + payInfo.getTotal_charge();
        protocol.startAlipay((Activity) context, order, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("payType", "alipay");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                protocol.payComplete(extra, payInfo);
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(String message) {
                callBack.onFailure(message);
            }
        });
    }

    public static void uploadUserData(Activity activity, JSONObject roleInfo) {
        roles.add(roleInfo);
    }

    public static void exit(Context context, ExitCallBack exitCallBack) {
        if (exitGame) {
            exitCallBack.onExitGame();
        } else {
            exitCallBack.onContinueGame();
        }
    }

    public static void openMiniGame(Activity activity, UnionCallBack callBack) {
        if (miniGameCode != null) {
            callBack.onSuccess(miniGameCode);
        }
    }

    public static void showFloatWindow() {
        calls.add("showFloatWindow");
    }

    public static void onCreate(Activity activity, Bundle bundle) {
        calls.add("onCreate");
    }

    public static void onStart(Activity activity) {
        calls.add("onStart");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult");
    }

    // ---- what the user centre asks (UserCenterCallback) ----

    /**
     * The logged-in user as the user centre reads it.
     */
    public static String getUnionUserInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("userAccount", signInAccount);
            if (userInfo != null) {
                json.put("accessToken", userInfo.getAccess_token());
                json.put("appId", userInfo.getUnion_app_id());
                json.put("userId", userInfo.getUnion_user_id());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void realNameCallback(Context context, int code) {
        calls.add("realNameCallback:" + code);
    }

    public static void logout(Activity activity, String message) {
        logout((Context) activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public static String getDebugInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("channelId", channelId);
            json.put("sdkConfig", sdkConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("net_type", sContext == null ? "" : NetworkUtils.getCurrentNetworkType(sContext));
        return info;
    }

    public static void updateToken(Context context, String accessToken, String refreshToken) {
        if (userInfo != null) {
            userInfo.setAccess_token(accessToken);
        }
    }

    public static void openVipWindow(Context context) {
        calls.add("openVipWindow");
    }
}
