/*
 * A WebView for the user center pages that sets up JavaScript, storage and a bridge object, then
 * routes navigations and load failures. Each constructor calls initWebview, which registers
 * UserCenterJsInterface, applies the settings, and installs the shared UserCenterChromeClient and
 * a WebViewClient. The client sends tel:, weixin: and .apk links to other apps, keeps pages from
 * the SDK's own hosts inside the view, and opens other http pages outside. On a main-frame error
 * it hides the view and remembers the failing URL. When error views are attached, it shows them
 * with a reload button that loads that URL again.
 */
package com.evdelix.plugin_core.user_center;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdelix.core.Url;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.evdelix.plugin_core.utils.LogUtil;

public class BaseWebView extends WebView {

    /**
     * Kept for other user center code through getUserInfo and setUserInfo; nothing in this class
     * reads it.
     */
    private UnionUserInfo userInfo;

    /**
     * Last URL reported by an error callback; the reload button loads it.
     */
    private String failingUrl;
    /**
     * Written by both setNoNetIv and setImageView, which set the same field under two names.
     */
    private ImageView imageView;
    private Button reloadBtn;

    public ImageView getNoNetIv() {
        return imageView;
    }

    public void setNoNetIv(ImageView imageView) {
        this.imageView = imageView;
    }

    public Button getReloadBtn() {
        return reloadBtn;
    }

    public void setReloadBtn(Button reloadBtn) {
        this.reloadBtn = reloadBtn;
    }

    private UserCenterChromeClient userCenterChromeClient;

    public BaseWebView(Context context) {
        super(context);
        initWebview();

    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebview();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebview();
    }

    private void initWebview() {
        //暴漏给网页js调用的接口
        addJavascriptInterface(new UserCenterJsInterface(), UserCenterJsInterface.INTERFACE_NAME);
        WebSettings webSettings = getSettings();
        //开启webview 本地缓存
        webSettings.setAppCacheEnabled(true);
        //允许接收cookies
        CookieManager.getInstance().setAcceptCookie(true);
        // 增加js支持可用
        webSettings.setJavaScriptEnabled(true);
        //支持js脚本自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持DomStorage 存一些数据本地硬盘上大于cookies
        webSettings.setDomStorageEnabled(true);
        //设置wideViewport网页内容宽度 充满屏幕
        webSettings.setUseWideViewPort(true);
        //设置页面自适应
        webSettings.setLoadWithOverviewMode(true);

        // 是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);

        // 通过 file url 加载的 Javascript 读取其他的本地文件 .建议关闭
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Remote debugging of page content is turned on only for debuggable builds, and only from
        // KitKat on, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // 设置WebChromeClient 和 WebViewClient
        userCenterChromeClient = UserCenterChromeClient.getInstance(this.getContext());
        // The chrome client is the shared instance from UserCenterChromeClient.getInstance;
        // onActivityResult below forwards results to it.
        setWebChromeClient(userCenterChromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                //redirect   重定向
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // Scheme prefixes are tested before the .apk suffix, so a tel: or weixin: URL
                // ending in .apk still goes to its own app. Returning true stops the WebView from
                // loading the URL itself, even when no app could open it.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        Toast.makeText(view.getContext(), "未能在该设备找到拨号应用", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("weixin:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        BaseWebView.this.getContext().startActivity(intent);
                        // The jump event is logged only after startActivity returns. If WeChat is
                        // missing, startActivity throws and the not-installed event is logged
                        // instead.
                        HostAnalysisManager.onEvent(BaseWebView.this.getContext(), HostAnalysisManager.DL_SDK_WECHAT_JUMP);
                    } catch (Exception e) {
                        Toast.makeText(BaseWebView.this.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                        HostAnalysisManager.onEvent(BaseWebView.this.getContext(), HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
                        e.printStackTrace();
                    }

                    return true;
                } else if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        BaseWebView.this.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        Toast.makeText(view.getContext(), "未能在该设备找到安装包解析器", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return true;
                }
                // Any other URL is decided by host: false lets the WebView load it, and true means
                // it was handed to an outside app.
                return openOutsideIfNotSdkPage(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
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
                    } else if (url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            BaseWebView.this.getContext().startActivity(intent);
                            HostAnalysisManager.onEvent(BaseWebView.this.getContext(), HostAnalysisManager.DL_SDK_WECHAT_JUMP);

                        } catch (Exception e) {
                            Toast.makeText(BaseWebView.this.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                            HostAnalysisManager.onEvent(BaseWebView.this.getContext(), HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
                            e.printStackTrace();
                        }

                        return true;
                    } else if (url.endsWith(".apk")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            BaseWebView.this.getContext().startActivity(intent);
                        } catch (Throwable e) {
                            Toast.makeText(view.getContext(), "未能在该设备找到安装包解析器", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return openOutsideIfNotSdkPage(url);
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
                    // Remembered for the reload button, which retries the main page rather than a
                    // failed subresource.
                    failingUrl = request.getUrl().toString();
                }
                setVisibility(GONE);
                // The error views appear only after an image view has been attached. The reload
                // button is then used without its own check, so both views must be set together.
                if (BaseWebView.this.getImageView() != null) {
                    getImageView().setVisibility(VISIBLE);
                    getReloadBtn().setVisibility(VISIBLE);
                    // Runs on every main-frame error and replaces the previous click listener with
                    // an identical one.
                    initListener();
                }

                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d("failingUrl++++++++++++++++++++" + failingUrl);
                BaseWebView.this.failingUrl = failingUrl;
                setVisibility(GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });


    }

    /**
     * 网页可调用 UnionSDK 接口，所以只在本页打开 SDK 自己域名的网页，其他网页交给浏览器
     */
    private boolean openOutsideIfNotSdkPage(String url) {
        String host = Uri.parse(url).getHost();
        // An http prefix also matches https. Non-web schemes and URLs without a host return false,
        // so the WebView handles them itself.
        if (!url.startsWith("http") || host == null) {
            return false;
        }
        for (String sdkUrl : new String[]{Url.GAME_HTTP_BASE_URL_HTTP, Url.DATA_HTTP_BASE_URL_HTTP, Url.MEMBER_HTTP_BASE_URL, Url.M_HTTP_BASE_URL}) {
            // Hosts are compared case-insensitively with the hosts of the four base URLs; a match
            // keeps the page inside this view.
            if (host.equalsIgnoreCase(Uri.parse(sdkUrl).getHost())) {
                return false;
            }
        }
        try {
            // Other web hosts are opened by an outside app. An exception here is swallowed, yet
            // true is still returned, so the page is not shown in this view either way.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void initListener() {
        getReloadBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the remembered URL and shows the WebView again; the error views become
                // INVISIBLE, so they keep their layout space.
                loadUrl(failingUrl);
                setVisibility(VISIBLE);
                getImageView().setVisibility(View.INVISIBLE);
                getReloadBtn().setVisibility(View.INVISIBLE);

            }
        });
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        userCenterChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

}
