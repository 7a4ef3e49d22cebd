/*
 * A WebView for the user-center page that sets up its own JavaScript bridge, settings and clients
 * in its constructor and holds the user info and title that the bridge and host read back.
 * initWebview registers a UserCenterJsInterface bound to this view and enables JavaScript, DOM
 * storage and file access. It also installs a UserCenterChromeClient and a WebViewClient that
 * passes tel:, weixin: and .apk links to other apps. A main-page load error hides the view and
 * shows an optional retry TextView that reloads the failing URL. Page titles and fullscreen-button
 * requests reach the host through the IWebViewProgressCallback given to setProgressCallback.
 */
package com.evdelix.plugin_core.user_center;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.evdelix.plugin_core.utils.LogUtil;

public class UserCenterWebView extends WebView {
    private UserCenterChromeClient evdelixChromeClient;

    /**
     * Returns the same field as getUserInfo: whatever setUserInfo last stored, or null before
     * that.
     */
    public UnionUserInfo getUserinfo() {
        return mUserinfo;
    }

    public String getRoleInfoJson() {
        return roleInfoJson;
    }

    private IWebViewProgressCallback mIWebViewProgressCallback;
    private UnionUserInfo mUserinfo;
    private String roleInfoJson;
    private String mTitle;
    private Activity mActivity;
    private TextView mTextView;
    /**
     * Last main-frame URL that failed to load; the retry listener reloads it.
     */
    private String failingUrl;


    public UnionUserInfo getUserInfo() {
        return mUserinfo;
    }

    public String getmTitle() {
        return mTitle;
    }

    public UserCenterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        initWebview();
    }

    private TextView tv_title;

    @SuppressWarnings("all")
    private void initWebview() {
        // Remote debugging of page contents is turned on only for debuggable builds on API 19 and
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setHorizontalScrollBarEnabled(false);//滚动条隐藏
        setVerticalScrollBarEnabled(false);
        // Each view gets its own bridge, but the bridge keeps the view in a static field, so the
        // most recently built view is the one every bridge talks to.
        UserCenterJsInterface jsInterface = new UserCenterJsInterface();
        jsInterface.setWebView(this);
        // Registered before any page is loaded, so the first page already sees window.UnionSDK.
        addJavascriptInterface(jsInterface, UserCenterJsInterface.INTERFACE_NAME);

        WebSettings wSet = getSettings();
        wSet.setAppCacheEnabled(false);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        CookieManager.getInstance().setAcceptCookie(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setDomStorageEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setAllowFileAccess(true);
        wSet.setAllowFileAccessFromFileURLs(true);
        // A fixed 100 percent text zoom keeps the system font-size setting from rescaling the
        // page.
        wSet.setTextZoom(100);


        // Calls the bridge getter directly, only to log the debug info at startup.
        String debuginfo = jsInterface.getDebugInfo();
        LogUtil.e("debuginfo = " + debuginfo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                setWebContentsDebuggingEnabled(true);
            }
        }

        // Kept in a field because setProgressCallback and onActivityResult forward to it.
        evdelixChromeClient = new UserCenterChromeClient(getContext());

        setWebChromeClient(evdelixChromeClient);
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older callback; it handles the same three link kinds as the request-based
                // overload below, and returning true stops the WebView from loading them itself.
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        // No app resolved the tel: link, so the user gets a toast instead of a
                        // crash.
                        Toast.makeText(view.getContext(), "未能在该设备找到拨号应用", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return true;
                }
                if (url.startsWith("weixin:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                        // The jump event is logged only after startActivity succeeds; a failure
                        // logs the not-installed event instead.
                        HostAnalysisManager.onEvent(UserCenterWebView.this.getContext(), HostAnalysisManager.DL_SDK_WECHAT_JUMP);
                    } catch (Exception e) {
                        Toast.makeText(UserCenterWebView.this.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                        HostAnalysisManager.onEvent(view.getContext(), HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
                        e.printStackTrace();
                    }
                    return true;
                }
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Throwable e) {
                        Toast.makeText(view.getContext(), "未能在该设备找到安装包解析器", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return true;
                }
                // Returning false lets the WebView load all other URLs itself.
                return false;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Repeats the link checks for the request form; below Lollipop it falls through to
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.d("shouldOverrideUrlLoading = " + request.getUrl().toString());
                    String url = request.getUrl().toString();
                    if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        } catch (Throwable e) {
                            Toast.makeText(view.getContext(), "未能在该设备找到拨号应用", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        return true;
                    }

                    if (url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getContext().startActivity(intent);
                            HostAnalysisManager.onEvent(UserCenterWebView.this.getContext(), HostAnalysisManager.DL_SDK_WECHAT_JUMP);
                        } catch (Exception e) {
                            Toast.makeText(UserCenterWebView.this.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                            HostAnalysisManager.onEvent(view.getContext(), HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
                            e.printStackTrace();
                        }
                        return true;
                    }

                    if (url.endsWith(".apk")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        } catch (Throwable e) {
                            Toast.makeText(view.getContext(), "未能在该设备找到安装包解析器", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 图片等子资源失败时页面仍可用，只有页面本身失败才隐藏并重试
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    LogUtil.d("request++++++++++++++++++++" + request.getUrl());
                    // failingUrl changes only for main-frame errors, so a later retry reloads the
                    // page rather than a sub-resource.
                    failingUrl = request.getUrl().toString();
                }
                // The page is hidden and the retry text, if any, is shown; initListener binds its
                // click again on each error.
                setVisibility(View.GONE);
                if (mTextView != null) {
                    mTextView.setVisibility(VISIBLE);
                    initListener();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d("failingUrl++++++++++++++++++++" + failingUrl);
                // The parameter shadows the field, so the outer class's field is named explicitly.
                UserCenterWebView.this.failingUrl = failingUrl;
                setVisibility(View.GONE);
                if (mTextView != null) {
                    mTextView.setVisibility(VISIBLE);
                    initListener();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mIWebViewProgressCallback != null) {
                    // Starts from the configured default title and uses the page's own title only
                    // when it is non-empty and does not contain the URL; e.g. a page with no title
                    // element whose title reads as its URL keeps the default.
                    String webViewTitle = HostSdkSwitchManager.getSdkSwitchInstance(view.getContext()).getUserCenterWebViewDefaultTitle();

                    if (view != null && !TextUtils.isEmpty(view.getTitle()) && !view.getTitle().contains(url)) {
                        webViewTitle = view.getTitle();
                    }

                    if (url.contains("sobot")) {
                        // Pages whose URL contains "sobot" get the "--goneback" suffix appended to
                        // the title passed to the host.
                        webViewTitle = webViewTitle + "--goneback";
                    }

                    // Called only when a progress callback has been set; otherwise the title is
                    // not computed.
                    mIWebViewProgressCallback.onPageFinished(webViewTitle);
                }
            }
        });
    }

    public void setProgressCallback(IWebViewProgressCallback callback) {
        // The chrome client is created in the constructor, so it is already present here and
        // receives the same callback.
        mIWebViewProgressCallback = callback;
        evdelixChromeClient.setProgressCallbackr(callback);
    }


    public void showWithFullscreenButton(boolean hasButton) {
        LogUtil.d("showWithFullscreenButton");
        // Does nothing until setProgressCallback has supplied a callback.
        if (mIWebViewProgressCallback != null) {
            mIWebViewProgressCallback.showWithFullscreenButton(hasButton);
        }
    }


    private void initListener() {
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the stored failing URL and swaps the visibility back, showing the web
                // view and hiding the retry text.
                loadUrl(failingUrl);
                setVisibility(VISIBLE);
                mTextView.setVisibility(GONE);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity has to pass its onActivityResult here; the arguments reach the chrome
        // client unchanged.
        evdelixChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public void setTextView(TextView textView) {
        // Optional retry view; without it, a load error only hides the web view.
        mTextView = textView;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.mUserinfo = userInfo;
    }

    public void setmTitle(String title) {
        this.mTitle = title;
    }


}
