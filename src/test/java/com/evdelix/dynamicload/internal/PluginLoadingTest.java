/*
 * Tests the plugin loader against the APK bundled in the app's assets. It checks that the APK
 * loads and shares core classes with the host. It checks how user-centre calls behave before and
 * after the plugin's class loader is set. It also checks that init callbacks queued while init
 * completes on another thread are each answered exactly once. setUp copies the asset into the
 * files directory, so each test loads it from a real file path.
 */
package com.evdelix.dynamicload.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.callback.PluginInitCallback;
import com.evdelix.plugin_core.user_center.UserCenterCallback;
import com.evdelix.utils.DLUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PluginLoadingTest {
    private Application app;
    private File plugin;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        plugin = new File(app.getFilesDir(), "evdelix_app_plugin.apk");
        try (InputStream in = app.getAssets().open("evdelix_sdk.apk")) {
            // REPLACE_EXISTING lets the copy succeed when the target file is already there.
            Files.copy(in, plugin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void bundledPluginLoadsAndResolvesItsCoreAndAFileThatIsNoApkDoesNot() throws Exception {
        DLPluginPackage loaded = DLPluginManager.getInstance(app).loadApk(plugin.getPath());

        // assertSame, not assertEquals: the plugin's loader must return the very Class object the
        // test itself uses, so objects of that type can pass between host and plugin without cast
        // failures.
        assertSame(UnionSdkInner.class, loaded.classLoader.loadClass("com.evdelix.core.UnionSdkInner"));
        assertEquals("com.evdelix.core", DLUtils.getPackageInfo(app, plugin.getPath()).packageName);

        File notAnApk = new File(app.getFilesDir(), "broken.apk");
        Files.writeString(notAnApk.toPath(), "not an apk");
        // A file named .apk with no APK content must make loadApk return null rather than throw.
        assertNull(DLPluginManager.getInstance(app).loadApk(notAnApk.getPath()));
    }

    @Test
    public void userCentreReachesThePluginOnlyOnceItsLoaderIsSet() throws Exception {
        // Clearing the loader first puts the user centre in its not-yet-loaded state, whatever an
        // earlier test left.
        UserCenterCallback.setDexClassLoader(null);
        UnionSdkInner.calls.clear();
        UnionSdkInner.signInAccount = "account-9";

        // Without a loader each call falls back to an empty answer, and nothing is recorded in
        // UnionSdkInner.calls.
        assertEquals("", UserCenterCallback.getUnionUserInfo());
        UserCenterCallback.openVipWindow(app);
        assertTrue(UserCenterCallback.getDeviceInfo().isEmpty());
        assertTrue(UnionSdkInner.calls.isEmpty());

        UserCenterCallback.setDexClassLoader(DLPluginManager.getInstance(app).loadApk(plugin.getPath()).classLoader);

        assertEquals("account-9", new JSONObject(UserCenterCallback.getUnionUserInfo()).getString("userAccount"));
        UserCenterCallback.openVipWindow(app);
        UserCenterCallback.realNameCallback(app, 1);
        assertEquals(List.of("openVipWindow", "realNameCallback:1"), UnionSdkInner.calls);
        assertTrue(UserCenterCallback.getDeviceInfo().containsKey("net_type"));
    }

    @Test
    public void callsQueuedWhileThePluginInitEndsOnAnotherThreadAreEachAnsweredOnce() throws Exception {
        // The race between adding and answering depends on timing, so it is repeated 50 times to
        // make a lost or doubled answer likely to show.
        for (int round = 0; round < 50; round++) {
            PluginInitCallback init = new PluginInitCallback();
            AtomicInteger answered = new AtomicInteger();
            UnionCallBack call = new UnionCallBack() {
                public void onSuccess(Object data) {
                    answered.incrementAndGet();
                }

                public void onFailure(String message) {
                }
            };
            CountDownLatch adding = new CountDownLatch(1);
            Thread game = new Thread(() -> {
                for (int i = 0; i < 20000; i++) {
                    init.addUnionCallBack(call);
                    // The latch opens after the 101st add, so onSuccess runs while the other
                    // thread is still adding; callbacks added both before and after it must be
                    // answered, 20000 in all.
                    if (i == 100) {
                        adding.countDown();
                    }
                }
            });
            game.start();
            adding.await();
            init.onSuccess(null);
            game.join();
            assertEquals(20000, answered.get());
        }
    }
}
