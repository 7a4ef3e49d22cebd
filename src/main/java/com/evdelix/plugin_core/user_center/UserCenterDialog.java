/*
 * Shows a full-screen dialog that hosts a user-center web page in a UserCenterWebView, and builds
 * its content only when show() is called. show() inflates the layout id supplied by
 * HostSdkSwitchManager, then initView finds the views by resource name and loads the page, and
 * initListener wires the progress callbacks and clicks. The back key, the back button and a tap on
 * the outer root layout either step back in web history or dismiss the dialog and show the float
 * window. The expand button switches the inner container between its recorded size and
 * MATCH_PARENT. On stop the dialog restores that size and runs an anti-addiction check that may
 * start real-name verification.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdelix.core.Url;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心dialog
 *
 */

public class UserCenterDialog extends AlertDialog implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener{

    /**
     * Kept as an Activity rather than a Context because the resize code calls
     * setRequestedOrientation, and view ids are resolved by name in its package.
     */
    private final Activity context;
    private UserCenterWebView uc_webview;
    private TextView tv_loading;
    private TextView tv_load_error;
    private String accessToken;
    private String appId;
    private String userId;
    private String userAccount;
    private View root_view;
    private ImageView iv_title;
    private ProgressBar webview_pb;
    private TextView tv_back;
    private LinearLayout ll_evdelix_usercenter_root;
    /**
     * Stays null unless the constructor gets a non-empty value; initView then falls back to
     * Url.USER_CENTER_URL, and checkCanPlayTime tests this value against Url.ADDICTION_URL.
     */
    private String url = null;
    private boolean isRealName;
    /**
     * Preference key shared by all users, unlike the keys below, which are prefixed with the union
     * user id so each user keeps their own value.
     */
    private String IS_PAY_SHOW_ADDICTION = "is_pay_show_addiction";
    private UnionUserInfo unionUserInfo;
    private final String USER_CANPLAY_TIME = "user_canplay_time";
    private final String USER_ANTI_TYPE = "user_anti_type";
    private final String NEED_USERCENTER_FIRST_GUIDANCE_KEY = "usercenter_first_guidance";
    /**
     * Public so other code can raise this flag; checkCanPlayTime reads it and resets it to false.
     */
    public static final String IS_FLOAT_SHOW_ADDICTION = "is_float_show_addiction";
    private TextView tv_expand;
    private final String VIEW_SDK_MENU = "view_sdk_menu";
    private LinearLayout ll_uc_view_root;
   //原有画面的状态以及参数长宽
    private LinearLayout.LayoutParams params;
    private int orientation;
    private int defauleWidth;
    private int defauleHeight;
    /**
     * Stay -1 until the runnable posted in initView records the measured size 300 ms after show().
     */
    private int rootWidth = -1;
    private int rootHeight = -1;
    /**
     * True while the container fills the screen; while it is true the back button is not made
     * visible.
     */
    private boolean isExpand = false;

    public UserCenterDialog(Activity context) {
        super(context);
        this.context = context;
    }

    public UserCenterDialog(final Activity context, final int theme, final String url) {
        super(context, theme);
        this.context = context;

        // An empty string is treated like null, so the default user-center URL is used.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below KitKat the window keeps its normal flags and is not made fullscreen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stretches the dialog window to the whole screen on every start, because a dialog window
        // otherwise wraps its content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LogUtil.d("dialog的生命周期：onStart");
    }


    /**
     * 初始化用户中心
     */
    private void initUnionUserInfo() {
        String userInfo = UserCenterCallback.getUnionUserInfo();
        // With no stored info the token, app id, account and user id fields stay null; optString
        // gives "" for keys missing from the JSON.
        if (TextUtils.isEmpty(userInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            accessToken = jsonObject.optString("accessToken");
            appId = jsonObject.optString("appId");
            userAccount = jsonObject.optString("userAccount");
            userId = jsonObject.optString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化view
    private void initView() {
        // Ids are looked up by name, so the inflated layout must contain every one of these ids or
        // the later calls on the views fail.
        ll_evdelix_usercenter_root = root_view.findViewById(context.getResources().getIdentifier("ll_evdelix_usercenter_root", "id", context.getPackageName()));
        uc_webview = root_view.findViewById(context.getResources().getIdentifier("uc_webview", "id", context.getPackageName()));
        uc_webview.setUserInfo(unionUserInfo);
        // For example, new UserCenterDialog(activity, theme, "") loads Url.USER_CENTER_URL, while
        // a non-empty third argument loads that address.
        url = TextUtils.isEmpty(url) ? Url.USER_CENTER_URL : url;
        uc_webview.loadUrl(url);
        webview_pb = root_view.findViewById(context.getResources().getIdentifier("wb_progressbar", "id", context.getPackageName()));
        tv_loading = root_view.findViewById(context.getResources().getIdentifier("tv_loading", "id", context.getPackageName()));
        tv_load_error = root_view.findViewById(context.getResources().getIdentifier("tv_load_error", "id", context.getPackageName()));
        iv_title = root_view.findViewById(context.getResources().getIdentifier("iv_title", "id", context.getPackageName()));
        tv_back = root_view.findViewById(context.getResources().getIdentifier("tv_back", "id", context.getPackageName()));
        tv_expand = root_view.findViewById(context.getResources().getIdentifier("evdelix_uc_expansion", "id", context.getPackageName()));
        ll_uc_view_root = root_view.findViewById(context.getResources().getIdentifier("ll_uc_view_root", "id", context.getPackageName()));
        //延迟记录根布局尺寸
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootHeight = ll_evdelix_usercenter_root.getHeight();
                rootWidth = ll_evdelix_usercenter_root.getWidth();
            }
        },300);
        // Captured once at show time, so after fullScreen forces portrait, recoverScreen still
        // sees the landscape value and switches back to landscape.
        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * 添加监听
     */
    private void initListener() {
        uc_webview.setProgressCallback(new IWebViewProgressCallback() {
            @Override
            public void onProgressFinish() {
                LogUtil.d("UserCenterDialog onProgressFinish 加载完成");
                // The check makes the loading text and bar hide only once, on the first finished
                // load.
                if (webview_pb.getVisibility() == View.VISIBLE) {
                    tv_loading.setVisibility(View.GONE);
                    webview_pb.setVisibility(View.GONE);
                    webview_pb.setProgress(100);
                }
                // The back button appears only when the page has history and the view is not
                // expanded.
                if (uc_webview != null && uc_webview.canGoBack()) {
                    // 后退
                    if(!isExpand){
                        tv_back.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_back.setVisibility(View.GONE);
                }
            }

            @Override
            public void showWithFullscreenButton(boolean show) {
            }

            @Override
            public void onPageFinished(String url) {
                // Resets the label on every page load, in case the page changed it.
                tv_back.setText("返回");
                LogUtil.d("UserCenterDialog onPageFinished 加载完成");
                if (uc_webview != null && uc_webview.canGoBack()) {
                    // 后退
                    if(!isExpand){
                        tv_back.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_back.setVisibility(View.GONE);
                }
            }
        });
        uc_webview.setTextView(tv_load_error);
        tv_back.setOnClickListener(this);
        // A tap on the outer root layout closes the dialog, just like backing out of the last
        // page.
        ll_evdelix_usercenter_root.setOnClickListener(this);
        tv_expand.setOnClickListener(this);
        // Registers this dialog for soft keyboard show and hide events; both handlers below do
        // nothing.
        SoftKeyBoardListener.setListener(context, this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so tv_back, tv_expand and the root layout need distinct ids.
        if (v.getId() == tv_back.getId()) {
            //点击返回键
            if (uc_webview != null && uc_webview.canGoBack()) {
                uc_webview.goBack();
            }
        }else if (v.getId() == tv_expand.getId()) {  //全屏
                setDialogWindowAttr(this,context);
        } else if (v.getId() == ll_evdelix_usercenter_root.getId()) {
            // dismiss() stops the dialog, which runs onStop and its anti-addiction check before
            // the float window is shown.
            dismiss();
            EvdelixSdkApi.showFloatWindow();
        }

    }

    /**
     * 网页可后退时后退，否则关闭并显示悬浮按钮
     */
    @Override
    public void onBackPressed() {
        LogUtil.d("返回");
        if (uc_webview != null && uc_webview.canGoBack()) {
            uc_webview.goBack();
        } else {
            dismiss();
            EvdelixSdkApi.showFloatWindow();
        }
    }


    /**
     * 关闭到悬浮icon的时候，检查防沉迷，如果防沉迷时间为0，则弹引导弹框
     */
    public void checkCanPlayTime() {
        if (unionUserInfo == null) {
            LogUtil.d("userinfo is null return");
            return;
        }
        // A missing value reads as -1, which leads to the else branch rather than the time == 0
        // case.
        int time = PreferenceUtil.getInt(context, unionUserInfo.getUnion_user_id() + USER_CANPLAY_TIME, -1);
        int type = PreferenceUtil.getInt(context, unionUserInfo.getUnion_user_id() + USER_ANTI_TYPE);
        //读取并重置充值触发的防沉迷标记
        boolean is_pay_show_addiction = PreferenceUtil.getBoolean(context, IS_PAY_SHOW_ADDICTION, false);
        PreferenceUtil.putBoolean(context, IS_PAY_SHOW_ADDICTION, false);
        //读取并重置悬浮窗触发的防沉迷标记
        boolean is_float_show_addiction = PreferenceUtil.getBoolean(context, IS_FLOAT_SHOW_ADDICTION, false);
        PreferenceUtil.putBoolean(context, IS_FLOAT_SHOW_ADDICTION, false);
        LogUtil.d("防沉迷canPlayTime = " + time + " is_pay_show_addiction=" + is_pay_show_addiction);
        Log.e("UcDebug", "canPlayTime==>" + time);
        Log.e("UcDebug", "anti_type==>" + type);
        Log.e("UcDebug", "isRealName==>" + isRealName);
        Log.e("UcDebug", "is_float_show_addiction==>" + is_float_show_addiction);
        // For example, time 0, type 0, not real-name and no float flag gives realNameCallback(-1);
        // time 30, pay flag set and not real-name gives realNameCallback(-2).
        if (time == 0) {
            //canPlayTime为0，弹出引导去认证界面
            if (type == 0 && !isRealName && !is_float_show_addiction) {
                //唤起sdk的实名认证
                UserCenterCallback.realNameCallback(uc_webview.getContext(), -1);
            }
        } else {
            // Without the pay flag, verification with -1 starts only when the loaded page is the
            // anti-addiction URL.
            if (!is_pay_show_addiction && type == 0 && !isRealName && url != null && url.contains(Url.ADDICTION_URL)) {
                UserCenterCallback.realNameCallback(uc_webview.getContext(), -1);
            } else if (is_pay_show_addiction && !isRealName) {
                //充值后实名制认证
                UserCenterCallback.realNameCallback(uc_webview.getContext(), -2);
            }
        }
    }
    /**
     * 展示可游戏时间的提示框
     *
     * @param time 可游戏时间
     */
    private void showTouristTipsDialog(int time) {
        // Builds a tips dialog on the host activity, passes it the play time and shows it at once.
        final TouristTipsDialog tipsDialog = new TouristTipsDialog(context);
        tipsDialog.setCanPlayTime(time);
        tipsDialog.show();
    }

    @Override
    public void show() {
        super.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets input fields in the web page bring up the soft
        // keyboard; ADJUST_PAN moves the window instead of resizing it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        int user_center = HostSdkSwitchManager.getSdkSwitchInstance(context).getUserCenterId(context);
        // The content is inflated on every show, so showing the dialog again rebuilds the views
        // and reloads the page.
        root_view = LayoutInflater.from(context).inflate(user_center, null);
        setContentView(root_view);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal clears the first-guidance flag for the user center.
                PreferenceUtil.putBoolean(context, NEED_USERCENTER_FIRST_GUIDANCE_KEY, false);
            }
        });
        // initView must run first, because initListener uses the views it finds.
        initView();
        initListener();
        initUnionUserInfo();
        // Logs the menu-view analytics event each time the dialog is shown.
        UmengProxyImpl.newInstance().onEvent(context,VIEW_SDK_MENU,null);
    }


    /**
     * The host activity must forward its results here; before show() there is no web view and the
     * call does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (uc_webview != null) {
            uc_webview.onActivityResult(requestCode, resultCode, data);
        }
    }

  
    /**
     * 切换全屏与原始大小
     *
     * @param dialog
     * @param context
     */
    public void setDialogWindowAttr(final Dialog dialog, Context context) {
        // Only the first toggle records the container's layout params and original size.
        if(params==null){  //记录原始尺寸
            params = (LinearLayout.LayoutParams) ll_uc_view_root.getLayoutParams();
            defauleWidth = params.width;
            defauleHeight = params.height;
        }
        //展开
        if (isExpand){
            recoverScreen();
        }else{
            fullScreen();
        }
        LogUtil.e("params.width = " + params.width);

    }

    // 全屏模式
    private void fullScreen() {
        // Both branches fill the screen; in landscape the activity is also forced to portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        ll_uc_view_root.setLayoutParams(params);
        tv_expand.setText("退出全屏");
        isExpand = true;
    }

    // 恢复原始大小
    private void recoverScreen() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
            // Puts back the width and height recorded on the first toggle.
            params.width = defauleWidth;
            params.height = defauleHeight;
        tv_expand.setText("全屏");
            ll_uc_view_root.setLayoutParams(params);

        isExpand = false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // 全屏时关闭：恢复原始大小和横竖屏，下次展开从原始状态开始
        if (isExpand) {
            recoverScreen();
        }
        checkCanPlayTime();
    }

    private void logout() {
        // Both callbacks are empty, so the outcome of the logout is ignored.
        EvdelixSdkApi.logout(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object sucessInfo) {
            }

            @Override
            public void onFailure(String errorInfo) {

            }
        });
    }


    public boolean isRealName() {
        return isRealName;
    }

    /**
     * Must be set before the dialog stops, since checkCanPlayTime reads this value then.
     */
    public void setRealName(boolean realName) {
        isRealName = realName;

    }

    @Override
    public void keyBoardShow(int height) {

    }

    @Override
    public void keyBoardHide(int height) {

    }

    /**
     * Must be called before show(), since initView passes this object to the web view, and
     * checkCanPlayTime returns at once while it is null.
     */
    public void setUnionUserInfo(UnionUserInfo unionUserInfo) {
        this.unionUserInfo = unionUserInfo;
    }

}
