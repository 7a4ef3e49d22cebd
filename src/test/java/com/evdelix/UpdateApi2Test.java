/*
 * Robolectric tests of UpdateApi2 using package files placed under SdkServerData.dir() and the
 * requests SdkServerData records: each test places files, calls checkUpdate or showUpdate, then
 * waits through Waiter for a dialog, toast, file deletion or started activity. They cover a
 * resumed download ending in the installer intent, ignoring a version, the missing-permission
 * path, refusing an older version, and showUpdate holding its callback while a dialog is open.
 */
package com.evdelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.support.SdkServerData;
import com.evdelix.support.Waiter;
import com.evdelix.utils.PreferenceUtil;
import com.evdelix.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateApi2Test {
    private Application app;
    private Activity activity;
    private final List<String> login = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setup() drives a fresh activity through its lifecycle for each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File folder = new File(SdkServerData.dir(), "update");
        folder.mkdirs();
        // Empties the update folder so a package placed by one test is not served in the next.
        for (File file : folder.listFiles()) {
            file.delete();
        }
    }

    private void grantStorage() {
        // Without these grants checkUpdate takes the toast path that the permission test checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Puts an app package of that version on the server and answers its bytes. */
    private byte[] serve(String versionCode, String versionName) throws Exception {
        byte[] apk = new byte[60000];
        // Fixed seed: the same 60000 bytes every run, so the md5 and the 1000-byte partial prefix
        // are repeatable.
        new Random(7).nextBytes(apk);
        // Named code then name, as 2_2.0.apk; the first test hashes that same path.
        Files.write(new File(SdkServerData.dir(), "update/" + versionCode + "_" + versionName + ".apk").toPath(), apk);
        Files.writeString(new File(SdkServerData.dir(), "update/notes.txt").toPath(), "修复了已知问题");
        return apk;
    }

    private File leftover(String folder) throws Exception {
        // A stray file whose deletion the tests wait for to see a folder emptied.
        File file = new File(folder, "old.tmp");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private UpdateDialog awaitDialog() {
        // The dialog appears only after the check completes, so this waits instead of checking
        // once.
        Waiter.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private TextView text(Dialog dialog, String id) {
        return dialog.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    @Test
    public void newerPackageIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        grantStorage();
        byte[] apk = serve("2", "2.0");
        // The dialog names its temp and final files by this md5, so the partial below is found.
        String md5 = FileUtils.getMd5ByFile(new File(SdkServerData.dir(), "update/2_2.0.apk"));
        File partial = new File(FileHelper.getTempDirPath(), md5 + ".tmp");
        partial.getParentFile().mkdirs();
        // Seeds the first 1000 correct bytes as a partial download, so the request must ask for
        // bytes=1000- and the result must still match byte for byte.
        Files.write(partial.toPath(), java.util.Arrays.copyOf(apk, 1000));

        new UpdateApi2().checkUpdate(activity, r -> login.add("answered"));
        // checkUpdate answers its callback once, before the dialog is used.
        assertEquals(1, login.size());

        UpdateDialog dialog = awaitDialog();
        assertEquals("发现新版本 2.0", text(dialog, "file_name").getText().toString());
        assertEquals("修复了已知问题", text(dialog, "extra").getText().toString());
        text(dialog, "button").performClick();
        assertFalse(dialog.isShowing());

        List<Intent> started = new ArrayList<>();
        Waiter.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // add returns true, so the wait ends at the first started activity and keeps it.
            return next != null && started.add(next);
        });
        Intent install = started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File installed = new File(install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(installed.toPath()));
        // Exactly one counted range request for the package, starting after the seeded 1000 bytes.
        assertEquals(List.of("bytes=1000-"), rangesOf("/update/2_2.0.apk"));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("点击安装", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification ends at 100 percent with the install title once the download completes.
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    private List<String> rangesOf(String path) throws Exception {
        List<String> ranges = new ArrayList<>();
        // Events whose range is bytes=0-19 are left out; only the rest are collected.
        SdkServerData.awaitEvents(path, e -> !"bytes=0-19".equals(e.optString("range")))
                .forEach(e -> ranges.add(e.optString("range")));
        return ranges;
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() throws Exception {
        grantStorage();
        serve("3", "3.0");
        new UpdateApi2().checkUpdate(activity, r -> login.add("answered"));
        text(awaitDialog(), "cancel").performClick();
        // Ignoring stores the version code, not the name.
        assertEquals("3", PreferenceUtil.getString(app, "TMP_LOCAL_VERSION"));

        // The second check empties this folder, so the file's deletion marks when it has run.
        File leftover = leftover(FileHelper.getFileDefaultPath());
        new UpdateApi2().checkUpdate(activity, r -> login.add("answered"));
        Waiter.until(() -> !leftover.exists());
        // The second check still answers its callback, and the earlier dialog stays dismissed with
        // no new one shown.
        assertEquals(2, login.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutStoragePermissionAToastAndNoDialog() throws Exception {
        serve("2", "2.0");
        new UpdateApi2().checkUpdate(activity, r -> login.add("answered"));

        // Storage permissions are not granted here, so the check ends in this toast and no dialog.
        Waiter.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请打开存储权限，否则无法执行更新操作", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void olderRemoteVersionIsRefusedAndDownloadFoldersEmptied() throws Exception {
        grantStorage();
        // Version code 0 is older than the app, so no dialog is offered and both download folders
        // are emptied.
        serve("0", "0.9");
        File done = leftover(FileHelper.getFileDefaultPath());
        File temp = leftover(FileHelper.getTempDirPath());

        new UpdateApi2().checkUpdate(activity, r -> login.add("answered"));

        Waiter.until(() -> !done.exists() && !temp.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showUpdateWaitsForTheDialogOnlyWhenThereIsAnUpdate() throws Exception {
        grantStorage();
        new UpdateApi2().showUpdate(activity, r -> login.add("nothing to update"));
        // With no package on the server, showUpdate answers at once.
        assertEquals(List.of("nothing to update"), login);

        serve("4", "4.0");
        UpdateApi2 api = new UpdateApi2();
        api.checkUpdate(activity, r -> { });
        UpdateDialog dialog = awaitDialog();
        api.showUpdate(activity, r -> login.add("after the dialog"));
        // While the dialog from checkUpdate is open, showUpdate holds its callback.
        assertEquals(1, login.size());

        text(dialog, "cancel").performClick();
        // Dismissing through Ignore releases the held callback.
        Waiter.until(() -> login.size() == 2);
        assertEquals(List.of("nothing to update", "after the dialog"), login);
    }
}
