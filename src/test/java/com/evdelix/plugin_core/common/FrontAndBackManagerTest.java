/*
 * Checks under Robolectric that the application's activity tracking sends one foreground broadcast
 * when the first activity starts, and one background broadcast only when the last started activity
 * stops. Each test starts from a zeroed static started-activity count, which is reset by
 * reflection. It reads the broadcasts that the shadow application recorded, in the order they were
 * sent.
 */
package com.evdelix.plugin_core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evdelix.plugin_core.UnionApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrontAndBackManagerTest {

    @Before
    public void resetSharedCount() throws Exception {
        // The started-activity count is static, so activities that other tests left started
        // would count here too.
        Field count = FrontAndBackManager.class.getDeclaredField("mForegoundCount");
        // setAccessible lets the write go through whatever access the field declares. Passing null
        // as the target works only because the field is static.
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    /**
     * Collects the action of every recorded broadcast in sending order, so assertions compare
     * whole sequences and a duplicate broadcast would fail them.
     */
    private List<String> broadcasts(Application app) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void firstStartGoesForegroundAndLastStopGoesBackground() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcasts come from the custom application class, so the assertions below only mean
        // something if Robolectric built that class.
        assertTrue(app instanceof UnionApplication);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Two activities have started but there is a single foreground broadcast. The count went
        // 0→1→2 and only the first step sends one.
        assertEquals(List.of(BroadcastConstant.HOST_BROADCAST.DL_SDK_SEND_MSG_FOREGROUND), broadcasts(app));

        first.pause().stop();
        // The count goes 2→1, so the app is still in the foreground and nothing new is sent.
        assertEquals(1, broadcasts(app).size());
        // The count goes 1→0, which produces the background broadcast.
        second.pause().stop();
        assertEquals(List.of(BroadcastConstant.HOST_BROADCAST.DL_SDK_SEND_MSG_FOREGROUND,
                BroadcastConstant.HOST_BROADCAST.DL_SDK_SEND_MSG_BACKGROUND), broadcasts(app));
    }
}
