/*
 * Starts WeChat authorization through the OpenSDK and collects its result when the calling
 * activity resumes. Either call overload checks that the WeChat client is installed, registers the
 * app id read from manifest meta-data and sends a SendAuth request; it also sets isLoging, while
 * isAccountLoging picks the later path. The host must then call onResume. That method reads and
 * clears the "wx_user" preference, then either hands the value straight to the callback or first
 * posts it to the server bind endpoint, answering through the same callback. isLogined records a
 * successful bind.
 */
package com.evdelix.plugin_core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.core.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.test.BHttpUtil;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ function 微信登录
 */
public class WXLoginUtil {
    private Activity activity;
    /**
     * Receives the result from onResume or from the bind request; the second call overload
     * replaces it.
     */
    private UnionCallBack<String> callback;
    /**
     * Set by both calls; onResume acts only while it is true, which keeps ordinary resumes from
     * reading the stored result.
     */
    public boolean isLoging = false;
    public boolean isAccountLoging = true; //账号管理微信绑定
    private String appid;  //微信登录
    private IWXAPI api;
    private static WXLoginUtil sInstance;
    private boolean isLogined;

    /**
     * Used only by getInstance; that instance has no activity, callback or app id until the second
     * call overload sets them.
     */
    private WXLoginUtil() {
    }

    public WXLoginUtil(Activity activity, UnionCallBack<String> callback) {
        this.activity = activity;
        this.callback = callback;
        appid = XmlUtils.getXmlTagWithKey(activity, "wx_appid");
    }

    public static WXLoginUtil getInstance() {
        if (sInstance == null) {
            sInstance = new WXLoginUtil();
        }
        return sInstance;
    }

    public void call() {
        if (!isWeixinAvilible(activity)) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            HostAnalysisManager.onEvent(activity, HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
            return;
        }
        // True makes onResume hand the stored value straight to the callback, with no server
        // request.
        isAccountLoging = true;
        isLoging =true;
        // Registers the manifest app id before sending, so the request goes out under that id.
        api = WXAPIFactory.createWXAPI(activity, appid, true);
        api.registerApp(appid);

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for a code that can also read the user's profile; state comes back
        // unchanged with the response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_微信登录";
        api.sendReq(req);
    }


    /**
     * 调用
     */
    public void call(Activity context, UnionCallBack callback) {
        if (!isWeixinAvilible(context)) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            HostAnalysisManager.onEvent(context, HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
            return;
        }
        // False routes the result in onResume through the server bind request.
        isAccountLoging = false;
        isLoging = true;

        this.callback = callback;
        this.activity = context;
        // The app id is read again from the new activity, because an instance from getInstance
        // never ran the constructor that sets it.
        appid = XmlUtils.getXmlTagWithKey(activity, "wx_appid");
        api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_微信登录";
        api.sendReq(req);
    }

    public void onResume() {
        LogUtil.e("isLoging =" + isLoging);
        if(!isLoging){
            return;
        }
        // Cleared first so that a later resume, such as after a toast or dialog, does not handle
        // the same login again.
        isLoging = false;
        String wx_user = PreferenceUtil.getString(activity, "wx_user");
        // The stored value is emptied once read, so each value is delivered at most once.
        PreferenceUtil.putString(activity, "wx_user", "");
        LogUtil.e("wx_user =" + wx_user);
        if (!TextUtils.isEmpty(wx_user)) {
            LogUtil.e("isAccountLoging =" + isAccountLoging);
            if(isAccountLoging){
                if (!TextUtils.isEmpty(wx_user)) {
                    callback.onSuccess(wx_user);
                }
            }else{
                LogUtil.e("flag = 1111111");
                // TreeMap keeps the parameters sorted by key name.
                Map<String, Object> params = new TreeMap<>();
                // The server bind request needs EvdelixSdkApi.mUnionUserInfo to be set before this
                // branch runs.
                params.put("game_user_id", EvdelixSdkApi.mUnionUserInfo.getUnion_user_id());
                // The stored value goes to the server under the name code.
                params.put("code", wx_user);
                params.put("mp_flag",1);
                params.put("wx_appid", XmlUtils.getXmlTagWithKey(activity, "wx_appid"));

                BHttpUtil bHttpUtil = new BHttpUtil(activity);
                bHttpUtil.post(Url.BIND_ACTIVITY_MP_USER, params, true, false, true, false, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        LogUtil.e("flag = 22222222");
                        LogUtil.d("微信登录 = " + result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            int ret = jsonObject.getInt("ret");
                            // Both 1 and 110001 count as success; any other ret, for example 2,
                            // reaches the callback as the failure text "2".
                            if (ret == 1 || ret == 110001) {
                                isLogined = true;
                                callback.onSuccess(wx_user);
                            } else {
                                callback.onFailure(ret + "");
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or has no integer ret, is passed back whole
                            // as the failure message.
                            callback.onFailure(result.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure(msg);
                    }
                });
            }
        } else {
            // An empty value means nothing was stored; the user only sees a toast, and the
            // callback is not called.
            Toast.makeText(activity, "取消微信授权登录", Toast.LENGTH_SHORT).show();
            LogUtil.d("微信授权失败，wx_user为null");
        }

    }

    /**
     * 判断是否安装了微信客户端
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans the installed package list for the client's package name and returns true on the
        // first match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLogin() {
        return isLogined;
    }

    /**
     * Lets other code set or reset the flag that a successful bind in onResume turns on.
     */
    public void setLogin(boolean login) {
        isLogined = login;
    }

}
