/*
 * Checks the game-facing channel end to end. First, init picks and installs a plugin: the bundled
 * one, a newer one from the server, or the bundled one again when the stored update is recalled,
 * fails its checksum or is signed by another key. Then login, logout, pay, exit, role upload,
 * lifecycle and analytics calls are traced to what the plugin side records in UnionSdkInner and
 * other static recorders. Every channel answer goes through answer(), which logs the call name
 * with its code in codes and keeps its last content in contents. setUp resets the shared statics
 * and the server's plugin folder, since init reads them.
 */
package com.evdelix.evdelix_dsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.evdelix.core.UnionSdkInner;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.book.BookMainActivity;
import com.evdelix.plugin_core.callback.PluginInitCallback;
import com.evdelix.plugin_core.common.BroadcastConstant;
import com.evdelix.plugin_core.filedownloader.download.receiver.InstallApkBroadCastReceiver;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.test.DeviceInfo;
import com.evdelix.plugin_core.user_center.UserCenterCallback;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.support.MetaData;
import com.evdelix.support.SdkServerData;
import com.evdelix.support.Waiter;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.utils.DLUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberSdkChannelAPITest {
    /**
     * A 1.1 build of the plugin, read from the build output folder and used either as the server's
     * update or as an earlier run's stored one.
     */
    private static final File PLUGIN_1_1 = new File("target/evdelix_sdk_1.1.apk");

    private Application app;
    private Activity activity;
    private MemberSdkChannelAPI channel;
    /** What the dispatcher got: "<call> <code>", and the JSON of the last answer of each call. */
    private final List<String> codes = new ArrayList<>();
    /**
     * Keyed by call name, so a second answer to the same call replaces the first.
     */
    private final java.util.Map<String, JSONObject> contents = new java.util.HashMap<>();
    /**
     * Counts calls to the logout listener that the game passes to login.
     */
    private int logoutsInSdk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh PluginInitCallback drops any calls an earlier test left queued.
        EvdelixSdkApi.pluginInitCallback = new PluginInitCallback();
        EvdelixSdkApi.setDexClassLoader(null);
        UnionSdkInner.signInAccount = null;
        UnionSdkInner.exitGame = false;
        UnionSdkInner.miniGameCode = null;
        UnionSdkInner.calls.clear();
        UnionSdkInner.roles.clear();
        // Null answers clear any canned pay result, so pay calls get no success unless a test sets
        // one.
        PayTask.answerForTest(null);
        IpaynowPlugin.answerForTest(null);
        // Emptying the server's plugin folder leaves no update on offer unless a test copies one
        // in.
        File plugins = new File(SdkServerData.dir(), "plugins");
        plugins.mkdirs();
        for (File file : plugins.listFiles()) {
            file.delete();
        }
        // Each test is a new launch, which has not yet worked out the version of its plugin.
        java.lang.reflect.Field sdkVer = DeviceInfo.class.getDeclaredField("sdkVer");
        // sdkVer is private, so it is nulled through reflection on the shared DeviceInfo instance.
        sdkVer.setAccessible(true);
        sdkVer.set(DeviceInfo.getInstance(), null);
        channel = new MemberSdkChannelAPI();
    }

    private IDispatcherCb answer(String call) {
        return (code, content) -> {
            // Codes are kept in arrival order with the call name, for example "login 0".
            codes.add(call + " " + code);
            contents.put(call, content);
        };
    }

    private void initChannel() {
        channel.init(activity, false, answer("init"));
        // init answers through the dispatcher later, so the test blocks until "init 0" appears;
        // tests that index into codes rely on that entry coming first.
        Waiter.until(() -> codes.contains("init 0"));
    }

    private File pluginFile(String name) {
        return new File(app.getFilesDir(), "evdelix/" + name);
    }

    private String bundledMd5() throws Exception {
        // The asset is written out to a file because getMd5ByFile hashes files; the installed
        // plugin must match this hash whenever the bundled one wins.
        File bundled = new File(app.getCacheDir(), "bundled.apk");
        try (InputStream in = app.getAssets().open("evdelix_sdk.apk")) {
            Files.write(bundled.toPath(), in.readAllBytes());
        }
        return FileUtils.getMd5ByFile(bundled);
    }

    /** The state an earlier run that took plugin 1.1 leaves behind. */
    private void earlierRunWithPlugin11(String storedMd5) throws Exception {
        // Stores an app version of 1 and an SDK version of "1.0", plus an update config whose
        // fileMd5 the stored update is checked against. Tests pass either the real hash of 1.1 or
        // one that does not match.
        PreferenceUtil.putInt(app, "evdelix_app_cache_version_code", 1);
        PreferenceUtil.putString(app, "evdelix_sdk_cache_version_code", "1.0");
        PreferenceUtil.putString(app, "evdelix_sdk_plugin_update_config", new JSONObject().put("fileMd5", storedMd5).toString());
        pluginFile("").mkdirs();
        // The same 1.1 APK is placed both as the pending update and as the plugin in use.
        Files.copy(PLUGIN_1_1.toPath(), pluginFile("evdelix_update_plugin.apk").toPath());
        Files.copy(PLUGIN_1_1.toPath(), pluginFile("evdelix_app_plugin.apk").toPath());
    }

    @Test
    public void initLoadsTheBundledPluginThenRunsTheQueuedCalls() throws Exception {
        initChannel();

        // Equal hashes show the installed plugin is byte for byte the bundled asset.
        assertEquals(bundledMd5(), FileUtils.getMd5ByFile(pluginFile("evdelix_app_plugin.apk")));
        // These static fields are filled during init: a ProxyImpl protocol, plus the SDK version,
        // channel id and package name of the loaded plugin.
        assertTrue(UnionSdkInner.protocol instanceof ProxyImpl);
        assertEquals("1.0", UnionSdkInner.sdkConfig.getString("SDK_VERSION"));
        assertEquals("xiyou", UnionSdkInner.channelId);
        assertEquals("com.evdelix.core", UnionSdkInner.packageName);
        assertTrue(UnionSdkInner.logoutCallBack != null);
    }

    @Test
    public void newerPluginFromTheServerIsDownloadedCheckedAndLoaded() throws Exception {
        // Copying 1.1 into the server's plugin folder puts an update on offer for this launch.
        Files.copy(PLUGIN_1_1.toPath(), new File(SdkServerData.dir(), "plugins/1.1.apk").toPath());

        initChannel();

        File loaded = pluginFile("evdelix_app_plugin.apk");
        assertEquals(FileUtils.getMd5ByFile(PLUGIN_1_1), FileUtils.getMd5ByFile(loaded));
        assertEquals("1.1", DLUtils.getPackageInfo(app, loaded.getPath()).versionName);
        // The preference records the versions before and after the update, joined by '&'.
        assertEquals("1.0&1.1", PreferenceUtil.getString(app, "evdelix_sdk_plugin_version_old_and_new"));
    }

    @Test
    public void recalledPluginGivesWayToTheBundledOne() throws Exception {
        earlierRunWithPlugin11(FileUtils.getMd5ByFile(PLUGIN_1_1));
        PreferenceUtil.putString(app, "evdelix_sdk_plugin_version_old_and_new", "1.0&1.1");
        // The recall list served for this launch holds two versions, one per line.
        Files.writeString(new File(SdkServerData.dir(), "plugins/recall").toPath(), "0.9\n1.0\n");

        initChannel();

        assertEquals(bundledMd5(), FileUtils.getMd5ByFile(pluginFile("evdelix_app_plugin.apk")));
        // The recalled update file is deleted, not just replaced in use.
        assertFalse(pluginFile("evdelix_update_plugin.apk").exists());
    }

    @Test
    public void updateWhoseMd5DoesNotMatchIsDeletedAndTheBundledOneLoads() throws Exception {
        // The stored checksum does not match the 1.1 file, and with the in-use plugin deleted,
        // init must choose between the update and the bundled plugin.
        earlierRunWithPlugin11("00000000000000000000000000000000");
        pluginFile("evdelix_app_plugin.apk").delete();

        initChannel();

        assertFalse(pluginFile("evdelix_update_plugin.apk").exists());
        assertEquals(bundledMd5(), FileUtils.getMd5ByFile(pluginFile("evdelix_app_plugin.apk")));
    }

    @Test
    public void updateSignedByAnotherKeyIsRefusedAndTheBundledOneLoads() throws Exception {
        // Same version as the valid update, but signed with a different key.
        Files.copy(new File("target/evdelix_sdk_1.1_other_signer.apk").toPath(), new File(SdkServerData.dir(), "plugins/1.1.apk").toPath());

        initChannel();

        assertFalse(pluginFile("evdelix_update_plugin.apk").exists());
        assertEquals(bundledMd5(), FileUtils.getMd5ByFile(pluginFile("evdelix_app_plugin.apk")));
    }

    @Test
    public void launchWithAStoredUpdateSendsItsVersionAndASecondUpdateStartsFromIt() throws Exception {
        earlierRunWithPlugin11(FileUtils.getMd5ByFile(PLUGIN_1_1));
        // The update config now also names version 1.1, and the server offers a file named 1.2
        // whose bytes are the bundled asset.
        PreferenceUtil.putString(app, "evdelix_sdk_plugin_update_config",
                new JSONObject().put("fileMd5", FileUtils.getMd5ByFile(PLUGIN_1_1)).put("sdk_version", "1.1").toString());
        try (InputStream in = app.getAssets().open("evdelix_sdk.apk")) {
            Files.copy(in, new File(SdkServerData.dir(), "plugins/1.2.apk").toPath());
        }

        initChannel();

        // The replace-plan request must carry the stored update's version, 1.1, and the version
        // pair saved afterwards starts from 1.1.
        assertFalse(SdkServerData.awaitEvents("/v1/game/sdk/sdkReplacePlan", e -> "1.1".equals(e.optString("sdk_version"))).isEmpty());
        assertEquals("1.1&1.2", PreferenceUtil.getString(app, "evdelix_sdk_plugin_version_old_and_new"));
    }

    @Test
    public void loginAnswersTheAccountAndItsTokenReachesThePlugin() throws Exception {
        initChannel();
        UnionSdkInner.signInAccount = "player-7";
        // login copies these into its answer as uid and sessionID.
        UnionSdkInner.signInCode = "auth-7";

        channel.login(activity, answer("login"), () -> logoutsInSdk++);
        assertEquals("login 0", codes.get(codes.size() - 1));
        JSONObject login = contents.get("login");
        assertEquals("player-7", login.getString("uid"));
        assertEquals("auth-7", login.getString("sessionID"));
        assertEquals("xiyou", login.getString("channelId"));

        // The second, unparsable response must be ignored, leaving the token and uid from the
        // first.
        channel.onLoginRsp("{\"loginInfo\":{\"token\":\"tok-1\",\"uid\":\"uid-1\"}}");
        channel.onLoginRsp("not json");
        assertEquals("uid-1", UnionSdkInner.userInfo.getUnion_user_id());
        assertEquals("tok-1", UnionSdkInner.userInfo.getAccess_token());
        // A buy after the login response must carry that token in its pay info.
        channel.buy(activity, "order-2", "role-1", "hero", "10", "s1", "server-1", "gem", "p-6", "6 gems", 6, 100, "https://notify", "", answer("buy"));
        assertTrue(UnionSdkInner.lastPayInfo.toString().contains("access_token='tok-1'"));

        UnionSdkInner.signInAccount = null;
        channel.login(activity, answer("login"), () -> logoutsInSdk++);
        // With no signed-in account, the same login answers code 4 instead of 0.
        assertEquals("login 4", codes.get(codes.size() - 1));
    }

    @Test
    public void logoutAskedForByTheGameGives22AndOneInsideTheSdkReachesTheListener() {
        initChannel();
        UnionSdkInner.signInAccount = "player-7";
        channel.login(activity, answer("login"), () -> logoutsInSdk++);

        // A logout started inside the SDK calls the listener the game passed to login, once.
        UserCenterCallback.logout(activity, "注销成功");
        assertEquals(1, logoutsInSdk);

        // A logout the game asks for answers 22 and does not call that listener again, so the
        // count stays at 1.
        channel.logout(activity, answer("logout"));
        assertEquals("logout 22", codes.get(codes.size() - 1));
        assertEquals(1, logoutsInSdk);
    }

    @Test
    public void buyCarriesTheOrderAndOnlyAPaidOrderGivesZero() {
        initChannel();
        channel.buy(activity, "order-1", "role-1", "hero", "10", "s1", "server-1", "gem", "p-60", "60 gems", 60, 600, "https://notify", "ext", answer("buy"));
        // No pay answer is set yet, so this buy ends with code 11.
        Waiter.until(() -> codes.contains("buy 11"));
        String order = UnionSdkInner.lastPayInfo.toString();
        // The extend field carries the order id, not the "ext" argument the game passed.
        assertTrue(order, order.contains("out_trade_no='order-1'") && order.contains("rate='10'") && order.contains("extend='order-1'"));

        // A pay answer with status 9000 gives code 0 and reports the purchase to GameReportHelper;
        // the 8000 answer below still ends with 11.
        PayTask.answerForTest("resultStatus={9000};memo={};result={paid}");
        channel.buy(activity, "order-3", "role-1", "hero", "10", "s1", "server-1", "gem", "p-60", "60 gems", 60, 600, "https://notify", "ext", answer("paid"));
        Waiter.until(() -> codes.contains("paid 0"));
        assertTrue(GameReportHelper.events.contains("purchase: gem, gem, p-60, 60, alipay, ¥, true, 6"));

        PayTask.answerForTest("resultStatus={8000};memo={};result={}");
        channel.buy(activity, "order-4", "role-1", "hero", "10", "s1", "server-1", "gem", "p-60", "60 gems", 60, 600, "https://notify", "ext", answer("pending"));
        Waiter.until(() -> codes.contains("pending 11"));
    }

    @Test
    public void ipaynowResultsToastReportTheirEventsAndReachThePayer() throws Exception {
        // Seconds, to match the create_time of reported events, so events from earlier tests are
        // not counted.
        long start = System.currentTimeMillis() / 1000;
        ProxyImpl proxy = new ProxyImpl();
        List<String> results = new ArrayList<>();
        UnionCallBack payer = new UnionCallBack() {
            public void onSuccess(Object response) { results.add("paid"); }
            public void onFailure(String message) { results.add("unpaid " + message); }
        };

        // With neither payment app installed, each start shows an install toast.
        proxy.startMiniProgram(activity, "order-mini", payer);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        proxy.startNowpayAlipay(activity, "order-ali", payer);
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        // Installing both payment apps through the shadow package manager lets later calls go on
        // to the pay plugin.
        for (String payApp : new String[]{"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = payApp;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        proxy.startNowpayAlipay(activity, "order-ali", payer);
        ResponseParams paid = new ResponseParams();
        paid.respCode = "00";
        // From here IpaynowPlugin answers with response code "00", and both later calls report
        // paid.
        IpaynowPlugin.answerForTest(paid);
        proxy.startNowpayAlipay(activity, "order-ali", payer);
        proxy.startMiniProgram(activity, "order-mini", payer);
        // The five calls leave five results in this order; the payer's string concatenation turns
        // a null failure message into "unpaid null".
        assertEquals(List.of("unpaid null", "unpaid 交易状态:失败\n错误码:PE007原因:支付应用未安装", "unpaid 交易状态:取消", "paid", "paid"), results);

        // Each event must reach the click-data endpoint with a time no earlier than this test's
        // start.
        for (String event : new String[]{"dl_sdk_wechat_not_install", "dl_sdk_alipay_not_install", "dl_sdk_alipay_jump"}) {
            assertFalse(event, SdkServerData.awaitEvents("/v2/appDevice/getClickData",
                    e -> event.equals(e.optString("event")) && e.optLong("create_time") >= start).isEmpty());
        }
    }

    @Test
    public void exitAnswers25WithContinueOrLeave() throws Exception {
        initChannel();
        channel.exit(activity, answer("exit"));
        // The code is 25 both times; content is 33 while the plugin does not ask to leave, and 32
        // once exitGame is set.
        assertEquals(33, contents.get("exit").getInt("content"));

        UnionSdkInner.exitGame = true;
        channel.exit(activity, answer("exit"));
        assertEquals(32, contents.get("exit").getInt("content"));
        // Index 0 holds "init 0", so the two exit answers sit at 1 and 2.
        assertEquals(List.of("exit 25", "exit 25"), codes.subList(1, 3));
    }

    @Test
    public void rolesOfActions1235AndLifecycleReachTheLoadedPlugin() throws Exception {
        // Before init no plugin is loaded, so a lifecycle call records nothing.
        channel.onResume(activity, answer("resume"));
        assertTrue(UnionSdkInner.calls.isEmpty());
        initChannel();
        // Calls made during init are cleared, so only the ones below are compared.
        UnionSdkInner.calls.clear();

        for (int action = 0; action <= 6; action++) {
            channel.uploadUserData(activity, new JSONObject().put("action", action).put("roleId", "r" + action));
        }
        List<Integer> reached = new ArrayList<>();
        for (JSONObject role : UnionSdkInner.roles) {
            reached.add(role.getInt("action"));
        }
        // Of actions 0 to 6, only 1, 2, 3 and 5 are passed to the plugin, yet the role of action 6
        // is still saved under dl_roleInfo.
        assertEquals(List.of(1, 2, 3, 5), reached);
        assertEquals("r6", new JSONObject(PreferenceUtil.getString(app, "dl_roleInfo")).getString("roleId"));

        channel.onStart(activity);
        channel.onResume(activity, answer("resume"));
        channel.onPause(activity);
        channel.onStop(activity);
        channel.onRestart(activity);
        channel.onDestroy(activity);
        // Each lifecycle call reaches the plugin once, in call order.
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"), UnionSdkInner.calls);
    }

    @Test
    public void applicationCreateSetsUpDownloadsOaidAndAnalytics() {
        // MdidSdkHelper and MetaData supply the OAID and the analytics key that application create
        // must pick up.
        MdidSdkHelper.oaid = "oaid-5f2c";
        MetaData.put(app, "UMENG_APPKEY", "um-key-app");

        // Application create runs without any init: it saves the OAID, configures UMConfigure with
        // the manifest key and registers the install receiver.
        channel.onApplicationEvent(2, app);

        assertEquals("oaid-5f2c", PreferenceUtil.getString(app, "oaid"));
        assertEquals("um-key-app", UMConfigure.appKey);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof InstallApkBroadCastReceiver));
    }

    @Test
    public void miniGameCodeOfThePluginReachesTheDispatcher() {
        initChannel();
        UnionSdkInner.miniGameCode = 7;

        // openMiniGame passes the plugin's code through as its answer code, with no content.
        channel.openMiniGame(answer("mini"));

        assertEquals("mini 7", codes.get(codes.size() - 1));
        assertNull(contents.get("mini"));
    }

    @Test
    public void realNameTypeIsSetOnTheUserAndReachesTheCallback() {
        initChannel();
        // A login response first creates the user that the real-name type is set on.
        channel.onLoginRsp("{\"loginInfo\":{\"token\":\"tok-1\",\"uid\":\"uid-1\"}}");
        List<Integer> told = new ArrayList<>();
        EvdelixSdkApi.setmRealNameCallback(told::add);

        // Setting the type through the protocol updates the stored user and calls the real-name
        // callback once with the same value.
        UnionSdkInner.protocol.setUserRealNameType(2);

        assertEquals(2, EvdelixSdkApi.mUnionUserInfo.getUnion_realname_type());
        assertEquals(List.of(2), told);
    }

    @Test
    public void guideBroadcastOpensTheReader() {
        initChannel();

        // Android hands a receiver the context it was registered with, here the game's activity.
        Intent guide = new Intent(BroadcastConstant.HOST_BROADCAST.DL_SDK_SEND_MSG_OPEN_GUIDE);
        // Matching receivers are found on the application shadow by action and called directly, so
        // the intent reaches them synchronously.
        shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(guide.getAction()))
                .forEach(w -> w.broadcastReceiver.onReceive(activity, guide));

        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(BookMainActivity.class.getName(), reader.getComponent().getClassName());
        // The reader is started in game-jump mode.
        assertTrue(reader.getBooleanExtra("isGameJump", false));
    }

    @Test
    public void analyticsThroughTheProtocolReachAppLogAndGameReports() throws Exception {
        initChannel();

        // aid is passed as an int; AppLog's config holds it as the string "1001".
        UnionSdkInner.protocol.initAnalysis(app, new JSONObject().put("appName", "ywhcchwy").put("unionChannel", "xiyou").put("aid", 1001));
        UnionSdkInner.protocol.register("uid-9");
        UnionSdkInner.protocol.login("uid-9");

        assertEquals("1001", AppLog.config.aid);
        assertEquals("xiyou", AppLog.config.channel);
        // register and login each add one report carrying the uid.
        assertTrue(GameReportHelper.events.containsAll(List.of("register: uid-9, true", "login: uid-9, true")));
    }
}
