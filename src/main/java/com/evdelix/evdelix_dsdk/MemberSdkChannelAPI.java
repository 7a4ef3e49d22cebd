/*
 * Adapts the dispatcher's channel calls to EvdelixSdkApi, forwarding activity and application
 * events and reporting SDK results as numeric codes. init must run first: it registers the shared
 * logout handler, starts the SDK and stores the activity that onLoginRsp and openMiniGame use
 * later. login hands back the account and authorize code, and the server's reply then reaches
 * onLoginRsp, which stores the token that buy sends with each payment. logout only records its
 * callback; the result arrives through the handler registered in init, which picks its target from
 * that stored callback.
 */
package com.evdelix.evdelix_dsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the dispatcher lifecycle to EvdelixSdkApi and turns each SDK result into a numeric
 * dispatcher code.
 */
public class MemberSdkChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Created once in the constructor and reused, so each onLoginRsp overwrites the token and user
     * id of the same object.
     */
    private UnionUserInfo unionUserInfo;
    /**
     * Null until onLoginRsp parses a token; buy sends whatever value it holds as the payment
     * access token.
     */
    private String token;
    private String union_user_id;
    private Activity mActivity;

    /**
     * Non-null only from a logout call until the next login; it decides whether a logout result
     * goes to this callback or to the account listener.
     */
    private IDispatcherCb logoutCb;


    public MemberSdkChannelAPI() {
        this.unionUserInfo = new UnionUserInfo();
    }

    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb callback) {
        LogUtil.d("UnionRebuild init");
        EvdelixSdkApi.init(activity);
        //设置登出回调
        EvdelixSdkApi.setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    // Code 22 answers an explicit logout; when none is pending the inherited
                    // account listener is told instead, and with neither set nothing happens.
                    logoutCb.onFinished(22, null);
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    // A failed logout is reported, as code 23, only when logout() stored a
                    // callback.
                    logoutCb.onFinished(23, null);
                }
            }
        });

        EvdelixSdkApi.initSdk(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                LogUtil.d("UnionRebuild init onSuccess");
                callback.onFinished(0, null);
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("UnionRebuild init onFailure : " + message);
                // Initialization failure maps to code 8, success above to 0.
                callback.onFinished(8, null);
            }
        });

        // Assigned after initSdk returns; onLoginRsp and openMiniGame read it, so calling them
        // before init passes a null activity.
        mActivity = activity;
    }

    @Override
    public void login(Activity activity, final IDispatcherCb callback, IAccountActionListener accountActionListener) {
        super.login(activity, callback, accountActionListener);
        // Clearing a callback left from an earlier logout makes any later SDK-side logout go to
        // the account listener.
        logoutCb = null;
        LogUtil.d("UnionRebuild  login");

        EvdelixSdkApi.login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                LogUtil.i("UnionRebuild login success");
                String authorize_code = response.getAuthorizeCode();
                dLUserInfo = new DLUserInfo();
                // The dispatcher uid is the union account, the name is left empty and the
                // authorize code serves as session ID; these go with the inherited channel id into
                // the JSON reply sent with code 0.
                dLUserInfo.uid = response.getUnionUserAccount();
                dLUserInfo.name = "";
                dLUserInfo.sessionID = authorize_code;
                JSONObject jsonObject = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name, dLUserInfo.sessionID, mChannelId, false, "");
                callback.onFinished(0, jsonObject);
                LogUtil.d("userInfo = " + dLUserInfo);
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("UnionRebuild login onFailure : " + message);
                // Login failure maps to code 4; the SDK message is only logged.
                callback.onFinished(4, null);
            }
        });
    }

    @Override
    public void logout(Activity activity, IDispatcherCb callback) {
        LogUtil.d("UnionRebuild logout");
        // Stored before the SDK call because the result is delivered to the handler registered in
        // init, not to the empty callback passed here.
        logoutCb = callback;
        EvdelixSdkApi.logout(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel, String serverId, String serverName, String productName, String productId, String productDesc, int amount, int totalCharge, String notifyUrl, String extend, final IDispatcherCb callback) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(orderId);
        payInfo.setTotal_charge(totalCharge);
        // The token comes from the latest onLoginRsp and is null if none has succeeded.
        payInfo.setAccess_token(token);
        payInfo.setAsync_callback_url(notifyUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(amount);
        payInfo.setProduct_desc(productDesc);
        // Integer division: amount 60 with totalCharge 600 gives 6000 / 600 = 10, fractions are
        // dropped, and totalCharge 0 throws ArithmeticException.
        payInfo.setRate(100 * amount / totalCharge);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(orderId);
        EvdelixSdkApi.pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void response) {
                LogUtil.d("UnionRebuild buy onSuccess");
                callback.onFinished(0, null);
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("UnionRebuild buy onFailure : " + message);
                // Payment failure maps to code 11, success to 0.
                callback.onFinished(11, null);
            }
        });
    }

    @Override
    public void exit(final Activity activity, final IDispatcherCb callback) {
        LogUtil.d("UnionRebuild exit");
        // Both outcomes report code 25; the JSON content value tells them apart, 33 for continuing
        // and 32 for leaving the game.
        EvdelixSdkApi.exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                LogUtil.d("UnionRebuild exit onContinueGame " + "继续游戏");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "继续游戏");
                    jsonObject.put("content", 33);
                    jsonObject.put("extra", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFinished(25, jsonObject);
            }

            @Override
            public void onExitGame() {
                LogUtil.d("UnionRebuild exit onExitGame " + "退出游戏");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "退出游戏");
                    jsonObject.put("content", 32);
                    jsonObject.put("extra", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFinished(25, jsonObject);
            }
        });
    }

    @Override
    public boolean onLoginRsp(String userInfo) {
        LogUtil.d("UnionRebuild loginRsp");
        try {
            // Expects a loginInfo object with string keys token and uid. A missing key throws
            // JSONException, which is logged and swallowed, so the SDK is not told; if only uid is
            // missing, token is already updated while union_user_id keeps its old value.
            JSONObject jsonObject = new JSONObject(userInfo);
            jsonObject = jsonObject.getJSONObject("loginInfo");
            token = jsonObject.getString("token");
            union_user_id = jsonObject.getString("uid");
            LogUtil.d("union_user_id = " + union_user_id);
            unionUserInfo.setAccess_token(token);
            unionUserInfo.setUnion_user_id(union_user_id);
            // Uses the activity stored by init rather than any activity from this call.
            EvdelixSdkApi.onLoginRsp(mActivity, unionUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The superclass sees the reply whether or not parsing succeeded.
        return super.onLoginRsp(userInfo);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb callback) {
        LogUtil.d("UnionRebuild onResume");
        // Here and in the other activity lifecycle methods below, the SDK is notified before the
        // superclass.
        EvdelixSdkApi.onResume(activity);
        super.onResume(activity, callback);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        EvdelixSdkApi.onPause(activity);
        super.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionRebuild onStart");
        EvdelixSdkApi.onStart(activity);
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionRebuild onStop");
        EvdelixSdkApi.onStop(activity);
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionRebuild onActivityDestroy");
        EvdelixSdkApi.onDestroy(activity);
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        EvdelixSdkApi.onRestart(activity);
        LogUtil.d("UnionRebuild onRestart");
        super.onRestart(activity);
    }

    /**
     * Configuration changes reach neither the SDK nor the superclass.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionRebuild onActivityResult");
        EvdelixSdkApi.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onApplicationEvent(int eventCode, Object... objects) {
        super.onApplicationEvent(eventCode, objects);
        // 2: Application 创建事件，objects[0] 为 Application
        if (2 == eventCode) {
            EvdelixSdkApi.onApplicationCreate((Application) objects[0]);
        }
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject roleInfo) {
        super.uploadUserData(activity, roleInfo);
        int action = roleInfo.optInt("action");
        // Only actions 1, 2, 3 and 5 are forwarded; optInt yields 0 for a missing or non-numeric
        // action, so such role data reaches only the superclass.
        if (action == 2 || action == 3 || action == 1 || action == 5) {
            EvdelixSdkApi.uploadUserData(activity, roleInfo);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // The superclass handles the permission result before the SDK does.
        EvdelixSdkApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void openMiniGame(final IDispatcherCb cb) {
        EvdelixSdkApi.openMiniGame(mActivity, new UnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                // The SDK's integer is passed on unchanged as the dispatcher code; on failure cb
                // is not called.
                cb.onFinished(response, null);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void openUserCenter(Activity activity, IDispatcherCb cb) {
    }
}
