/*
 * Tests the user-centre dialog shown over the host activity: its web page, back and full-screen
 * handling, load errors, link handling, the UnionSDK JavaScript bridge, the logout dialog, the
 * keyboard layout workaround and WeChat binding. setUp loads the plugin APK from assets through
 * DLPluginManager and hands its class loader to EvdelixSdkApi and UserCenterCallback before any
 * dialog is shown. It also sets a fresh user on UnionSdkInner, whose recorded calls the assertions
 * read. Dialogs come from the process-wide DialogManger, so the dialog left showing is closed
 * after each test.
 */
package com.evdelix.plugin_core.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.core.Url;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.support.MetaData;
import com.evdelix.support.SdkServerData;
import com.evdelix.support.Waiter;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmgp.ywhcchwy.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;

import dalvik.system.DexClassLoader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCenterTest.DebuggingWebView.class)
public class UserCenterTest {
    /** Keeps whether WebView debugging was turned on, which the framework's shadow does not tell. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Static because a shadow of a static call has no instance. It is never reset, so it
         * reports whether anything in the process enabled debugging.
         */
        static boolean debuggingEnabled;

        /**
         * Records the requested flag so the error test can assert on it.
         */
        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debuggingEnabled = enabled;
        }
    }

    private Application app;
    private Activity activity;
    private UnionUserInfo user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copied to a file because the loader takes a path. REPLACE_EXISTING lets each test
        // overwrite the copy left by the one before.
        File plugin = new File(app.getFilesDir(), "plugin.apk");
        try (InputStream in = app.getAssets().open("evdelix_sdk.apk")) {
            Files.copy(in, plugin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DexClassLoader loader = DLPluginManager.getInstance(app).loadApk(plugin.getPath()).classLoader;
        // Both receive the same loader, so classes they resolve from the plugin are the same
        // classes.
        EvdelixSdkApi.setDexClassLoader(loader);
        UserCenterCallback.setDexClassLoader(loader);
        user = new UnionUserInfo();
        // A random user id keeps per-user preferences, such as the play-time key, apart between
        // tests.
        user.setUnion_user_id("uid-" + UUID.randomUUID());
        user.setAccess_token("tok-3");
        UnionSdkInner.userInfo = user;
        // calls is static, so entries recorded by earlier tests are cleared first.
        UnionSdkInner.calls.clear();
    }

    @After
    public void closeTheUserCentre() {
        // The dialog manager is process-wide; a dialog left showing would belong to the next test.
        UserCenterDialog dialog = DialogManger.getUserCenterDialog();
        // Only a showing dialog is closed; a dismissed one needs nothing.
        if (dialog != null && dialog.isShowing()) {
            close(dialog);
        }
    }

    private UserCenterDialog show(String url) {
        // An empty URL opens the default user-centre page, as the first test checks.
        new ProxyImpl().showUsercenter(activity, user, "", "", url);
        // The manager holds the dialog just shown, and showing again replaces the earlier one.
        return DialogManger.getUserCenterDialog();
    }

    private <T extends View> T view(android.app.Dialog dialog, String id) {
        // Ids are looked up by name at run time from the app's resources.
        return dialog.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private UserCenterJsInterface bridge(UserCenterDialog dialog) {
        // The bridge is the object registered on this dialog's web view under UnionSDK, so calls
        // on it act on that dialog.
        return (UserCenterJsInterface) shadowOf((UserCenterWebView) view(dialog, "uc_webview")).getJavascriptInterface("UnionSDK");
    }

    private String lastUrl(UserCenterDialog dialog) {
        return shadowOf((UserCenterWebView) view(dialog, "uc_webview")).getLastLoadedUrl();
    }

    @Test
    public void userCentreShowsItsPageWalksBackTogglesFullScreenAndClosesToTheFloatWindow() {
        UserCenterDialog dialog = show("");
        assertEquals(Url.USER_CENTER_URL, lastUrl(dialog));
        UserCenterWebView web = view(dialog, "uc_webview");

        // With history, back navigates within the page and leaves the dialog open.
        shadowOf(web).setCanGoBack(true);
        dialog.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        TextView expand = view(dialog, "evdelix_uc_expansion");
        View page = view(dialog, "ll_uc_view_root");
        // Width before full screen, which the second click must restore.
        int width = page.getLayoutParams().width;
        expand.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().width);
        assertEquals("退出全屏", expand.getText().toString());
        expand.performClick();
        assertEquals(width, page.getLayoutParams().width);
        assertEquals("全屏", expand.getText().toString());

        shadowOf(web).setCanGoBack(false);
        // Without history, back closes the dialog and shows the float window again.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(UnionSdkInner.calls.contains("showFloatWindow"));

        UserCenterDialog first = show("https://m.sdkhost.example/sdk/member/xy/gift");
        assertEquals("https://m.sdkhost.example/sdk/member/xy/gift", lastUrl(first));
        // Showing again while a dialog is open dismisses the old one.
        UserCenterDialog second = show("");
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    /**
     * In a landscape configuration, full screen requests portrait, and closing must reinstate the
     * host's landscape orientation.
     */
    @Test
    @Config(qualifiers = "land")
    public void closingInFullScreenGivesALandscapeHostItsOrientationBack() {
        UserCenterDialog dialog = show("");
        TextView expand = view(dialog, "evdelix_uc_expansion");
        expand.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        close(dialog);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /**
     * Builds a minimal request in which only the URL and the main-frame flag vary.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pageStaysOverAFailedImageAndLinksThatNoAppOpensOnlyToast() {
        UserCenterDialog dialog = show("");
        UserCenterWebView web = view(dialog, "uc_webview");
        TextView reload = view(dialog, "tv_load_error");
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // Nothing shown so far has enabled WebView debugging.
        assertFalse(DebuggingWebView.debuggingEnabled);

        // A failed sub-resource, such as an image, keeps the page visible and the reload view
        // hidden.
        client.onReceivedError(web, request("https://cdn.example/banner.png", false), error);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());

        // A failed main-frame load hides the page. Tapping the reload view loads the user-centre
        // URL again and shows the page.
        client.onReceivedError(web, request(Url.USER_CENTER_URL, true), error);
        assertEquals(View.GONE, web.getVisibility());
        reload.performClick();
        assertEquals(Url.USER_CENTER_URL, lastUrl(dialog));
        assertEquals(View.VISIBLE, web.getVisibility());

        // checkActivities makes startActivity throw when no activity resolves the intent. The tel
        // link is therefore still consumed but ends in the no-dialer toast.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:4001234567", true)));
        assertEquals("未能在该设备找到拨号应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainWebViewOpensPagesOutsideTheSdkHostsInTheBrowser() {
        // A plain BaseWebView with no dialog around it.
        BaseWebView web = new BaseWebView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Pages on the SDK host stay in the view. Other URLs return true and leave through an
        // ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://m.sdkhost.example/sdk/member/xy/gift", true)));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://pages.example/offer", true)));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pages.example/offer", browser.getDataString());
    }

    private void close(UserCenterDialog dialog) {
        dialog.dismiss();
        // Idling the main looper runs whatever the dismissal posted, so callers can check its
        // effects immediately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingRunsTheAntiAddictionCheck() {
        // Per-user key for remaining play time; the values 0 and 30 drive the three cases below.
        String timeKey = user.getUnion_user_id() + "user_canplay_time";
        // With no play time left, closing reports -1. The remove call both checks the entry and
        // clears it before the next case.
        PreferenceUtil.putInt(app, timeKey, 0);
        close(show(""));
        assertTrue(UnionSdkInner.calls.remove("realNameCallback:-1"));

        // With 30 left, closing sends no real-name callback.
        PreferenceUtil.putInt(app, timeKey, 30);
        close(show(""));
        assertTrue(UnionSdkInner.calls.stream().noneMatch(c -> c.startsWith("realNameCallback")));

        // The pay flag yields -2 even with time left, and it is reset to false once used.
        PreferenceUtil.putBoolean(app, "is_pay_show_addiction", true);
        close(show(""));
        assertTrue(UnionSdkInner.calls.remove("realNameCallback:-2"));
        assertFalse(PreferenceUtil.getBoolean(app, "is_pay_show_addiction", true));
    }

    @Test
    public void bridgeHandsTheUserRoleAndPublicParametersAndOpensWhatThePageAsks() throws Exception {
        UserCenterDialog dialog = show("");
        UserCenterJsInterface js = bridge(dialog);

        assertEquals(user.getUnion_user_id(), new JSONObject(js.getUserInfo()).getString("union_user_id"));
        // Role info is handed back exactly as stored.
        PreferenceUtil.putString(app, "dl_roleInfo", "{\"roleId\":\"r1\"}");
        assertEquals("{\"roleId\":\"r1\"}", js.getRoleInfo());
        assertEquals(app.getPackageName(), new JSONObject(js.getPublicParams()).getString("package_name"));

        js.copyText("invite-42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // share wraps the text in a chooser whose inner intent carries EXTRA_TEXT.
        js.share("一起来玩");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("一起来玩", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // With no share_info stored, shareGame starts nothing.
        js.shareGame();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        PreferenceUtil.putString(app, "share_info", "游戏分享链接");
        js.shareGame();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        js.jumpToBrowser("https://m.sdkhost.example/news");
        assertEquals("https://m.sdkhost.example/news", shadowOf(activity).getNextStartedActivity().getDataString());

        // The toast is posted to the main thread, so the looper is idled before reading it.
        js.showToast("领取成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // Command flags live in preferences, and setCmdStatusFalse clears one for later reads.
        PreferenceUtil.putBoolean(app, "cmd_gift", true);
        assertTrue(js.getCmdStatus("cmd_gift"));
        js.setCmdStatusFalse("cmd_gift");
        assertFalse(js.getCmdStatus("cmd_gift"));

        // A realNameCallback from the page closes the dialog and forwards the code.
        js.realNameCallback(1);
        assertFalse(dialog.isShowing());
        assertTrue(UnionSdkInner.calls.contains("realNameCallback:1"));
    }

    @Test
    public void bridgeRunsDownloadsShakeSwitchAndEvents() throws Exception {
        UserCenterJsInterface js = bridge(show(""));
        String name = UUID.randomUUID() + ".apk";
        File game = new File(SdkServerData.dir(), "games/" + name);
        game.getParentFile().mkdirs();
        // 40,000 zero bytes. Only completion to progress 100 matters, not the content.
        Files.write(game.toPath(), new byte[40_000]);
        String url = "https://game.sdkhost.example/games/" + name;

        js.addDownloadTask("md5-" + name, url);
        Waiter.until(() -> js.getProgress("md5-" + name, "com.example.none", name) == 100);
        assertTrue(js.hasDownloaded());
        // install starts a view intent typed as an APK once the main looper has run.
        js.install("md5-" + name, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        // com.example.none is not installed, so opening it produces a toast.
        js.openApk("md5-" + name, "com.example.none");
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());

        PgyFeebackManager.getInstance().register(app);
        // The bridge switch acts on the registered feedback manager, which is why register runs
        // first.
        js.shakeSwitch(false);
        assertEquals(95000, PgyerFeedbackManager.registered.shakingThreshold);
        assertFalse(js.getShakeState());

        long start = System.currentTimeMillis() / 1000;
        js.uploadData("uc_gift_page");
        assertEquals(1, SdkServerData.awaitEvents("/v2/appDevice/getClickData",
                e -> "uc_gift_page".equals(e.optString("event")) && e.optLong("create_time") >= start).size());
        // Umeng records events only with a key, so it is initialised before the bridge events.
        MetaData.put(app, "UMENG_APPKEY", "um-key-uc");
        UmengProxyImpl.newInstance().init(app);
        js.onEvent("uc_click_gift");
        // Both the plain form and the JSON-argument form reach Umeng.
        js.onEvent("uc_click_vip", "{}");
        assertTrue(MobclickAgent.events.containsAll(java.util.List.of("uc_click_gift", "uc_click_vip")));
    }

    @Test
    public void logoutDialogConfirmLogsOutAndCancelKeepsTheUserCentre() {
        UserCenterDialog dialog = show("");
        UserCenterJsInterface js = bridge(dialog);

        // The logout dialog is shown from the main thread, so the looper is idled before fetching
        // it.
        js.logout("");
        shadowOf(Looper.getMainLooper()).idle();
        LogoutDialog logout = (LogoutDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, view(logout, "evdelix_logo").getVisibility());
        // Cancel closes only the logout dialog.
        view(logout, "tv_cancel").performClick();
        assertFalse(logout.isShowing());
        assertTrue(dialog.isShowing());

        js.logout("");
        shadowOf(Looper.getMainLooper()).idle();
        LogoutDialog again = (LogoutDialog) ShadowDialog.getLatestDialog();
        // Confirm logs out and closes both dialogs.
        view(again, "tv_comfir").performClick();
        assertTrue(UnionSdkInner.calls.contains("logout"));
        assertFalse(again.isShowing());
        assertFalse(dialog.isShowing());
    }

    /** A content view whose visible window frame the test sets, as the soft keyboard would. */
    private static class Content extends FrameLayout {
        /**
         * Height reported as visible, set by the test to mimic the area a soft keyboard leaves
         * uncovered.
         */
        int visibleHeight;

        Content(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            // The top is fixed at 0, so the visible height equals visibleHeight exactly.
            outRect.set(0, 0, getWidth(), visibleHeight);
        }
    }

    @Test
    public void keyboardWorkaroundFitsTheContentToTheVisibleFrame() {
        Content content = new Content(activity);
        activity.setContentView(content);
        // Layout must run first so the root view has a real height.
        shadowOf(Looper.getMainLooper()).idle();
        int rootHeight = content.getRootView().getHeight();
        AndroidBug5497Workaround.assistActivity(activity);

        // When half the screen is hidden, the content shrinks to the visible height.
        content.visibleHeight = rootHeight / 2;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight / 2, content.getLayoutParams().height);

        // With only an eighth hidden, the content gets the full root height back. For a root of
        // 800, visible is 700 and the height stays 800.
        content.visibleHeight = rootHeight - rootHeight / 8;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight, content.getLayoutParams().height);
    }

    private void signInWithWeChat(UserCenterJsInterface js, String code) {
        // With WeChat installed, login starts an intent aimed at the WeChat package.
        js.wechatLogin();
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, toWeChat.getPackage());
        // Creating the entry activity with an auth code plays WeChat's reply, and onResume then
        // runs the binding.
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_CODE, code)).create();
        EvdelixSdkApi.onResume(activity);
    }

    @Test
    public void weChatCodeIsBoundWithTheServerOnResume() throws Exception {
        UserCenterDialog dialog = show("");
        UserCenterJsInterface js = bridge(dialog);
        long start = System.currentTimeMillis() / 1000;
        js.wechatLogin();
        // Without WeChat, login shows a toast and logs a not-installed click event.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkServerData.awaitEvents("/v2/appDevice/getClickData",
                e -> "dl_sdk_wechat_not_install".equals(e.optString("event")) && e.optLong("create_time") >= start).isEmpty());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        PgyFeebackManager.getInstance().register(app);
        EvdelixSdkApi.onLoginRsp(activity, user);
        for (String code : new String[]{"wx-code-1", "wx-code-2"}) {
            ((UserCenterWebView) view(dialog, "uc_webview")).loadUrl("about:blank");
            signInWithWeChat(js, code);
            Waiter.until(() -> "javascript:checkUserBind(true)".equals(lastUrl(dialog)));
        }

        // With an empty user id, binding reports false.
        user.setUnion_user_id("");
        signInWithWeChat(js, "wx-code-3");
        Waiter.until(() -> "javascript:checkUserBind(false)".equals(lastUrl(dialog)));
    }
}
