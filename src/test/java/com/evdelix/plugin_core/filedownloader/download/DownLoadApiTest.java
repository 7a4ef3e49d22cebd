/*
 * Drives DownLoadApi end to end against files placed in the SDK server directory. A download
 * stopped partway resumes with an HTTP range starting at the kept bytes and then installs. A
 * package-added broadcast deletes the downloaded package and reports it installed, and
 * InstallUtils either launches a package or toasts. File names are random UUIDs so downloads from
 * different tests do not collide.
 */
package com.evdelix.plugin_core.filedownloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evdelix.plugin_core.filedownloader.download.install.InstallUtils;
import com.evdelix.support.SdkServerData;
import com.evdelix.support.Waiter;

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
import java.util.Random;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DownLoadApiTest {
    private Application app;
    private Activity activity;
    /**
     * This is a singleton, so its state carries across tests; setUp repeats only init.
     */
    private final DownLoadApi downloads = DownLoadApi.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloads.init(app);
    }

    /** Puts a game package on the server and answers its URL. */
    private String serve(String name, byte[] content) throws Exception {
        // The returned URL mirrors this relative path under games/, which is how the served file
        // is located.
        File file = new File(SdkServerData.dir(), "games/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return "https://game.sdkhost.example/games/" + name;
    }

    private byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable for a given size but varied, so a
        // byte-for-byte compare catches a misplaced range.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private File downloaded(String name) {
        // The finished file takes the package name inside the download directory. Partial data
        // goes to the same path with .tmp appended.
        return new File(downloads.getDownloadDir(app), name);
    }

    @Test
    public void stoppedDownloadResumesFromThePartialFileAndInstalls() throws Exception {
        String name = UUID.randomUUID() + ".apk";
        byte[] game = randomBytes(2_000_000);
        String url = serve(name, game);
        String md5 = "md5-" + name;

        downloads.startDownLoad(app, md5, url);
        // Stops right after starting. The wait below still expects bytes to land, so stop halts
        // the transfer after some data has been written.
        downloads.stop(md5);
        File partial = new File(downloaded(name).getPath() + ".tmp");
        Waiter.until(() -> partial.length() > 0);
        // Lets the stopped transfer settle so that kept is the final partial length and not a
        // snapshot of a file still growing.
        Thread.sleep(300);
        long kept = partial.length();
        // At 2,000,000 bytes the file is large enough for the stop to land before the end.
        assertTrue(kept > 0 && kept < game.length);
        // The package name is not installed, so progress reflects the file state rather than
        // INSTALLED.
        assertTrue(downloads.getProgress(app, md5, "com.example.none", name) < DownLoadApi.DOWNLOADED);

        downloads.startDownLoad(app, md5, url);
        Waiter.until(() -> downloads.getProgress(app, md5, "com.example.none", name) == DownLoadApi.DOWNLOADED);
        assertArrayEquals(game, Files.readAllBytes(downloaded(name).toPath()));
        // Exactly one request asked for data from kept onward, proving the restart resumed instead
        // of starting over. For example, if 524288 bytes were kept, the request was bytes=524288-.
        assertEquals(1, SdkServerData.awaitEvents("/games/" + name, e -> ("bytes=" + kept + "-").equals(e.optString("range"))).size());

        InstallUtils.install(md5, name, activity);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(downloaded(name).getPath(), install.getData().getPath());

        // A name with no downloaded file produces a toast instead of an installer intent.
        InstallUtils.install(md5, "missing.apk", activity);
        assertEquals("安装包不存在，请重新下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageAddedBroadcastRemovesTheInstalledPackage() throws Exception {
        byte[] plugin;
        // Uses a real APK from the assets so the downloaded file is a valid package.
        try (InputStream in = app.getAssets().open("evdelix_sdk.apk")) {
            plugin = in.readAllBytes();
        }
        String name = UUID.randomUUID() + ".apk";
        String md5 = "md5-" + name;
        downloads.startDownLoad(app, md5, serve(name, plugin));
        Waiter.until(() -> downloaded(name).exists());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.evdelix.core";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The package is installed in the shadow package manager before the broadcast, so the
        // installed check in getProgress sees it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.evdelix.core")));

        Waiter.until(() -> !downloaded(name).exists());
        assertEquals(DownLoadApi.INSTALLED, downloads.getProgress(app, md5, "com.evdelix.core", name));
    }

    @Test
    public void openAppLaunchesAnInstalledPackageAndToastsForAMissingOne() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.MainActivity";
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // openApp looks up the launch activity with a MAIN/LAUNCHER query limited to the package,
        // so the shadow must answer exactly that intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);

        InstallUtils.openApp(activity, "com.example.game");
        assertEquals("com.example.game.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        InstallUtils.openApp(activity, "com.example.missing");
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
    }
}
