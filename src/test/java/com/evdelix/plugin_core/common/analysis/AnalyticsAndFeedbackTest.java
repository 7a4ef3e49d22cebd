/*
 * Exercises the analytics and feedback integrations through SDK classes whose static fields the
 * assertions read: the click event posted to the SDK server, Umeng start-up with event and error
 * reporting keyed by metadata, routing of host-analysis protocol calls to the partner named in
 * metadata, and Pgyer shake feedback. setUp clears the Umeng key, channel, events and errors
 * because those statics persist between tests in one process.
 */
package com.evdelix.plugin_core.common.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.support.MetaData;
import com.evdelix.support.SdkServerData;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndFeedbackTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this reset, a key set by an earlier test would make the no-key case record
        // events.
        UMConfigure.appKey = null;
        UMConfigure.channel = null;
        MobclickAgent.events.clear();
        MobclickAgent.errors.clear();
    }

    @Test
    public void clickEventReachesTheServerWithItsTimeAndThePublicParameters() throws Exception {
        // Taken in seconds to match create_time, and taken before the call so the filter skips
        // same-named events from earlier runs. The check below then bounds the timestamp from
        // above.
        long before = System.currentTimeMillis() / 1000;
        HostAnalysisManager.onEvent(app, "dl_sdk_test_click");

        // Narrows the server's recorded requests on the click path to this event name, sent at or
        // after the time captured in before.
        List<JSONObject> clicks = SdkServerData.awaitEvents("/v2/appDevice/getClickData",
                e -> "dl_sdk_test_click".equals(e.optString("event")) && e.optLong("create_time") >= before);
        assertEquals(1, clicks.size());
        JSONObject click = clicks.get(0);
        assertTrue(click.getLong("create_time") <= System.currentTimeMillis() / 1000);
        assertEquals(app.getPackageName(), click.getString("package_name"));
        // Channel and device package come from the public parameters attached to each click.
        assertEquals("xiyou", click.getString("channel"));
        assertEquals(app.getPackageName(), click.getJSONObject("device").getString("package_name"));
    }

    @Test
    public void umengStartsWithTheKeyAndChannelAndSendsEventsOnlyWithAKey() {
        UmengProxyImpl umeng = UmengProxyImpl.newInstance();
        // With no UMENG_APPKEY metadata, init leaves the key unset and onEvent records nothing.
        umeng.init(app);
        umeng.onEvent(app, "without_key", null);
        assertNull(UMConfigure.appKey);
        assertTrue(MobclickAgent.events.isEmpty());

        // Adding the key and calling init again on the same instance is enough. The expected
        // channel joins xiyou and 1.0 with an underscore.
        MetaData.put(app, "UMENG_APPKEY", "um-key-1");
        umeng.init(app);
        umeng.onEvent(app, "with_key", null);

        assertEquals("um-key-1", UMConfigure.appKey);
        assertEquals("xiyou_1.0", UMConfigure.channel);
        assertEquals(List.of("with_key"), MobclickAgent.events);
    }

    @Test
    public void errorReportCarriesTheFailureAndTheFourEnvironmentEntries() throws Exception {
        MetaData.put(app, "UMENG_APPKEY", "um-key-1");
        UmengProxyImpl umeng = UmengProxyImpl.newInstance();
        umeng.init(app);

        // Reports a failed request with its URL, the code 500 and a message.
        umeng.reportFailureError("https://game.sdkhost.example/x", 500, "boom");

        JSONObject report = new JSONObject(MobclickAgent.errors.get(0));
        // There are five keys: the error text plus the four environment objects channel_platform,
        // game, device and other.
        assertEquals(5, report.length());
        String error = report.getString("error");
        assertTrue(error, error.contains("url:https://game.sdkhost.example/x") && error.contains("error_msg:boom") && error.contains("error_code:500"));
        assertEquals("xiyou", report.getJSONObject("channel_platform").getString("channel"));
        assertEquals("100001", report.getJSONObject("channel_platform").getString("app_id"));
        assertEquals(app.getPackageName(), report.getJSONObject("game").getString("package_name"));
        assertTrue(report.getJSONObject("device").has("model"));
        assertTrue(report.getJSONObject("other").has("time"));
    }

    @Test
    public void tagPicksThePartnerAndTheProtocolsEventsReachItWithTheirValues() {
        // The protocol comes from ProxyImpl rather than from a partner built directly, so routing
        // by tag is part of what is checked.
        IHostAnalysisProtocol host = new ProxyImpl().getHostAnalysisProtocol();
        PayInfo pay = new PayInfo();
        UnionUserInfo user = new UnionUserInfo();
        // The tag uc selects the partner whose calls are recorded under UcHostPartners.
        MetaData.put(app, "ANALYSIS_SDK_TYPE", "uc");
        StandInHostPartners.calls.clear();

        host.init(app);
        host.active(app, true);
        host.register("user-1");
        host.payComplete(pay, user);
        host.createRole();
        host.upgrade(3);
        host.onExit();

        // Every protocol call arrives once, in order, with its arguments passed through unchanged.
        assertEquals(List.of(List.of("UcHostPartners", "init", app), List.of("UcHostPartners", "active", app, true),
                List.of("UcHostPartners", "register", "user-1"), List.of("UcHostPartners", "payComplete", pay, user),
                List.of("UcHostPartners", "createRole"), List.of("UcHostPartners", "upgrade", 3),
                List.of("UcHostPartners", "onExit")), StandInHostPartners.calls);

        // Changing the tag to gdt and calling init again reroutes the later calls. The expected
        // GdtHostPartners register entry carries no user id.
        MetaData.put(app, "ANALYSIS_SDK_TYPE", "gdt");
        StandInHostPartners.calls.clear();
        host.init(app);
        host.register("user-2");
        host.upgrade(4);
        assertEquals(List.of(List.of("GdtHostPartners", "init", app), List.of("GdtHostPartners", "register"),
                List.of("GdtHostPartners", "upgrade", 4)), StandInHostPartners.calls);
    }

    @Test
    public void shakeFeedbackCarriesTheUidAndKeepsItsSwitch() {
        PgyFeebackManager feedback = PgyFeebackManager.getInstance();
        // register installs crash reporting and feedback with a shake threshold of 1000, and adds
        // no uid until one is given.
        feedback.register(app);
        assertTrue(PgyCrashManager.registered);
        assertEquals(1000, PgyerFeedbackManager.registered.shakingThreshold);
        assertFalse(PgyerFeedbackManager.registered.moreParams.containsKey("用户uid"));

        // Adds the uid, the mapped app id and the SDK version as extra feedback parameters.
        feedback.feebackByActivity(app, "uid-42");
        assertEquals("uid-42", PgyerFeedbackManager.registered.moreParams.get("用户uid"));
        assertEquals("100001", PgyerFeedbackManager.registered.moreParams.get("映射app_id"));
        assertEquals("1.0", PgyerFeedbackManager.registered.moreParams.get("sdk版本号"));

        // Switching off raises the threshold to 95000 instead of unregistering, and keeps the
        // extra parameters. It also stores false under SHAKE_SWITCH_KEY; the default of true in
        // the read means a missing key would fail the check.
        feedback.feebackSwitch(false);
        assertEquals(95000, PgyerFeedbackManager.registered.shakingThreshold);
        assertEquals("uid-42", PgyerFeedbackManager.registered.moreParams.get("用户uid"));
        assertFalse(PreferenceUtil.getBoolean(app, PgyFeebackManager.SHAKE_SWITCH_KEY, true));

        // While the switch is off, feebackByActivity must not register a new feedback manager.
        PgyerFeedbackManager switchedOff = PgyerFeedbackManager.registered;
        feedback.feebackByActivity(app, "uid-43");
        assertSame(switchedOff, PgyerFeedbackManager.registered);
    }
}
