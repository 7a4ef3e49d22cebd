/*
 * Exposes native SDK features to the user-center page's JavaScript under the name UnionSDK.
 * UserCenterWebView creates one instance, passes itself in through setWebView and registers it,
 * after which page scripts call these methods on a WebView background thread. Getters return
 * strings taken from UserCenterCallback, preferences or the view's stored user info, mostly as
 * JSON. Actions start intents, write the clipboard, drive downloads or change dialogs. Anything
 * that touches views or dialogs is posted through runOnUiThread on the view's context, which is
 * cast to Activity. Most methods use the static view without a null check, so setWebView must run
 * before the page can call in.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.filedownloader.download.install.InstallUtils;
import com.evdelix.plugin_core.test.BHttpUtil;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.WXLoginUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterJsInterface {
    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Static, so every instance shares the view passed to the most recent setWebView; most methods
     * below get their Context through it.
     */
    private static UserCenterWebView mWebView;
    private IRealNameCallback realNameCallback;

    public UserCenterJsInterface() {
    }


    /**
     * Package-private; UserCenterWebView.initWebview calls it before addJavascriptInterface, so
     * the view is set before any page script can reach the bridge.
     */
    void setWebView(UserCenterWebView webView) {
        mWebView = webView;
    }

    void setRealNameCallback(IRealNameCallback callback) {
        this.realNameCallback = callback;
    }

    @JavascriptInterface
    public String getAddicaionInfo() {
        // Returns the union user info string unchanged; getUnion_app_id and getAccess_token parse
        // this same string as JSON.
        return UserCenterCallback.getUnionUserInfo();
    }

    public interface IRealNameCallback {
        void callback(int code);
    }


    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getUserInfo");
        // Serialises the UnionUserInfo the view holds from setUserInfo; before that the field is
        // null and Gson returns the text "null".
        UnionUserInfo info = mWebView.getUserInfo();
        Gson gson = new Gson();
        String json = gson.toJson(info);
        LogUtil.i("getUserInfo =  " + json);
        return json;
    }

    @JavascriptInterface
    public String getRoleInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getRoleInfo");
        String roleInfoJson = PreferenceUtil.getString(mWebView.getContext(), "dl_roleInfo");
        LogUtil.i("getRoleInfo =  " + roleInfoJson);
        return roleInfoJson;
    }

    @JavascriptInterface
    public String getDebugInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getDebugInfo");
        String debugJson = UserCenterCallback.getDebugInfo();
        LogUtil.i("UserCenterJsInterface JS 调起 debugJson = " + debugJson);
        return debugJson;
    }


    @JavascriptInterface
    public void uploadData(String dataJson) {
        LogUtil.i("WebShowJsInterface JS 调起 uploadData:" + dataJson);
        // The raw JSON string from the page is passed on as the event without being parsed here.
        HostAnalysisManager.onEvent(mWebView.getContext(), dataJson);
    }

    @JavascriptInterface
    public void logout(String obj) {
        LogUtil.i("UserCenterJsInterface JS 调起  logout");
        final Activity activity = (Activity) mWebView.getContext();
        // Bridge calls arrive off the main thread, so the dialog is built and shown on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogoutDialog logoutDialog = new LogoutDialog(activity);
                DialogManger.showLogoutDialog(logoutDialog);
            }
        });
    }

    @JavascriptInterface
    public void forceLogout() {
        LogUtil.i("UserCenterJsInterface JS 调起 " + "forceLogout");
        Activity activity = (Activity) mWebView.getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs out through UserCenterCallback with the success message, then closes the
                // user-center dialog, all on the UI thread.
                UserCenterCallback.logout((Activity) mWebView.getContext(), "注销成功");
                DialogManger.getUserCenterDialog().dismiss();
            }
        });
    }

    @JavascriptInterface
    public void shareGame() {
        LogUtil.i("UserCenterJsInterface JS 调起  shareGame");
        Context context = mWebView.getContext();
        String shareInfo = PreferenceUtil.getString(context, "share_info");
        // With no text saved under "share_info" the call does nothing; otherwise the system
        // chooser offers plain-text targets.
        if (!TextUtils.isEmpty(shareInfo)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareInfo);
            context.startActivity(Intent.createChooser(intent, "游戏分享"));
        }
    }

    @JavascriptInterface
    public void copyText(String text) {
        LogUtil.i("UserCenterJsInterface JS 调起 copyText");
        ClipboardManager cmb = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with the page's text as plain text under the fixed label
        // "Label".
        cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    @JavascriptInterface
    public void jumpToBrowser(String url) {
        LogUtil.i("UserCenterJsInterface JS 调起 jumpToBrowser");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Hands the page's string to whatever app handles ACTION_VIEW for it, outside this
        // WebView.
        intent.setData(Uri.parse(url));
        mWebView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void realNameCallback(int code) {
        // Only code 1 flags the dialog as real-name verified and dismisses it, and only while it
        // is showing; every code, e.g. 0, is still forwarded below.
        if (code == 1) {//说明实名认证成功，关闭UserCenterDialog窗口
            if (DialogManger.getUserCenterDialog() != null && DialogManger.getUserCenterDialog().isShowing()) {
                DialogManger.getUserCenterDialog().setRealName(true);
                DialogManger.getUserCenterDialog().dismiss();
            }
        }
        UserCenterCallback.realNameCallback(mWebView.getContext(), code);
    }

    @JavascriptInterface
    public void showToast(final String str) {
        LogUtil.i("UserCenterJsInterface JS 调起 showToast：" + str);
        final Activity context = (Activity) mWebView.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toasts must be shown from the UI thread, so the message is posted there.
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @JavascriptInterface
    public String getNetType() {
        UserCenterCallback.getUnionUserInfo();
        // Reads the "net_type" entry of the device info map and casts it to String.
        return (String) UserCenterCallback.getDeviceInfo().get("net_type");
    }

    @JavascriptInterface
    public void updateToken(String access_token, String refresh_token) {
        UserCenterCallback.updateToken(mWebView.getContext(), access_token, refresh_token);
    }

    @JavascriptInterface
    public void openVipDialog() {
        UserCenterCallback.openVipWindow(mWebView.getContext());
    }

    @JavascriptInterface
    public String getUnion_app_id() {
        LogUtil.i("UserCenterJsInterface JS 调起 getUnion_app_id");
        String addicaionInfo = UserCenterCallback.getUnionUserInfo();
        try {
            // Missing "appId" gives "" through optString, and text that is not valid JSON also
            // ends in "" through the catch.
            JSONObject jsonObject = new JSONObject(addicaionInfo);
            String union_app_id = jsonObject.optString("appId");
            LogUtil.i("getUnion_app_id =  " + union_app_id);
            return union_app_id;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String getAccess_token() {
        LogUtil.i("UserCenterJsInterface JS 调起 getAccess_token");
        String addicaionInfo = UserCenterCallback.getUnionUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(addicaionInfo);
            // Same parsing as getUnion_app_id, reading "accessToken" instead.
            String access_token = jsonObject.optString("accessToken");
            // the token itself is not written to the log
            LogUtil.i("getAccess_token =  " + (TextUtils.isEmpty(access_token) ? "" : "***"));
            return access_token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void onEvent(String eventID) {
        LogUtil.i("UserCenterJsInterface JS 调起 onEvent");
        // Forwards only the event id; no extra parameters are attached.
        UmengProxyImpl.newInstance().onEvent(mWebView.getContext(), eventID, null);
    }

    @JavascriptInterface
    public void shakeSwitch(boolean open) {
        LogUtil.i("UserCenterJsInterface JS 调起 shakeSwitch");
        // The "request_shake_switch" preference defaults to true; when it is false the page's
        // request is dropped.
        boolean request_shake_switch = PreferenceUtil.getBoolean(mWebView.getContext(), "request_shake_switch", true);
        if (request_shake_switch) {
            PgyFeebackManager.getInstance().feebackSwitch(open);
        }
    }

    @JavascriptInterface
    public boolean getShakeState(){
        LogUtil.i("UserCenterJsInterface JS 调起 getShakeState");
        // Reads the key PgyFeebackManager exposes, defaulting to true when nothing is stored.
        return PreferenceUtil.getBoolean(mWebView.getContext(), PgyFeebackManager.SHAKE_SWITCH_KEY, true);
    }

    @JavascriptInterface
    public void addDownloadTask(String md5, String fileUrl) {
        LogUtil.i("UserCenterJsInterface JS 调起 addDownloadTask " + "md5 = " + md5 + " url = " + fileUrl);
        // The md5 names the task; stopDownloadTask and getProgress look it up by the same md5.
        DownLoadApi.getInstance().startDownLoad(mWebView.getContext(), md5, fileUrl);
    }

    @JavascriptInterface
    public void stopDownloadTask(String md5) {
        DownLoadApi.getInstance().stop(md5);
    }

    @JavascriptInterface
    public void showWithFullscreenButton(final boolean hasButton) {
        LogUtil.d(": showOutOfFloatWindow");
        Activity activity = (Activity) mWebView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and goes through the view to its progress callback.
                mWebView.showWithFullscreenButton(hasButton);
            }
        });
    }

    @JavascriptInterface
    public int getProgress(String md5, String pkg, String name) {
        LogUtil.d("UserCenterJsInterface JS 调起 获取进度：pkgName = " + pkg + "md5 = " + md5 + "进度 = " + DownLoadApi.getInstance().getProgress(mWebView.getContext(), md5, pkg, name));
        return  DownLoadApi.getInstance().getProgress(mWebView.getContext(), md5, pkg, name);
    }

    @JavascriptInterface
    public void openApk(String md5, String packageName) {
        LogUtil.i("UserCenterJsInterface JS 调起 openApk " + "md5 = " + md5 + " appName = " + packageName);

        // The md5 is only logged; the app is opened by package name.
        InstallUtils.openApp((Activity) mWebView.getContext(), packageName);
    }


    @JavascriptInterface
    public boolean hasDownloaded() {
        return DownLoadApi.getInstance().getDownloaded(mWebView.getContext());
    }

    @JavascriptInterface
    public void install(final String md5, String downloadUrl) {
        final String fileNames = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);

        final Activity activity = (Activity) mWebView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InstallUtils.install(md5, fileNames, activity);
            }
        });
    }


    @JavascriptInterface
    public void share(String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        // Same chooser as shareGame, but the text comes from the page rather than preferences.
        mWebView.getContext().startActivity(Intent.createChooser(intent, "游戏分享"));
    }

    @JavascriptInterface
    public void wechatLogin() {
        // The flag is set before the call; the outcome reaches the page only through
        // checkUserBind(true) or checkUserBind(false).
        WXLoginUtil.getInstance().isLoging = true;
        WXLoginUtil.getInstance().call((Activity) mWebView.getContext(), new UnionCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d("微信登录code:" + data);
                // The received code is only logged; the page just learns that authorization
                // succeeded.
                mWebView.loadUrl("javascript:checkUserBind(true)");
            }

            @Override
            public void onFailure(String data) {
                LogUtil.d("微信授权失败:" + data);
                Toast.makeText(mWebView.getContext(), "微信授权失败：" + data, Toast.LENGTH_SHORT).show();
                mWebView.loadUrl("javascript:checkUserBind(false)");
            }
        });
    }


    @JavascriptInterface
    public String getWxAppid() {
        LogUtil.i("WebShowJsInterface JS 调起 getWxAppid");
        // Returns null when no view has been set, otherwise the "wx_appid" value XmlUtils reads.
        if (mWebView != null) {
            return XmlUtils.getXmlTagWithKey(mWebView.getContext(), "wx_appid");
        }
        return null;
    }


    @JavascriptInterface
    public String getPublicParams() {
        Gson gs = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        // Starts from an empty map, so the result holds only what appendParams adds.
        String json = gs.toJson(BHttpUtil.getInstance(mWebView.getContext()).appendParams(new HashMap(), true, false, false));
        LogUtil.i("WebShowJsInterface JS 调起 getPublicParams:" + json);
        return json;
    }


    /**
     * 绑定手机成功，关闭用户中心窗口
     */
    @JavascriptInterface
    public void bindtelSuc() {
        Activity activity = (Activity) mWebView.getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the dialog touches views, so it runs on the UI thread.
                DialogManger.hideUserCenterDialog();
            }
        });
    }


    /**
     * 获取游戏推送的任务状态值
     */
    @JavascriptInterface
    public boolean getCmdStatus(String CMD) {
        // The page's command string is used directly as the preference key; an absent key reads as
        // false.
        return PreferenceUtil.getBoolean(mWebView.getContext(), CMD, false);
    }

    /**
     * 将对应的游戏推送的任务值置为false
     */
    @JavascriptInterface
    public void setCmdStatusFalse(String CMD) {
        // Writes false under the same key, so a later getCmdStatus for that command returns false.
        PreferenceUtil.putBoolean(mWebView.getContext(), CMD, false);
    }

    @JavascriptInterface
    public void onEvent(String eventId, String dataJson) {
        // Only the event id is forwarded to UmengProxyImpl, with no extra parameters.
        UmengProxyImpl.newInstance().onEvent(mWebView.getContext(), eventId, null);
    }
}
