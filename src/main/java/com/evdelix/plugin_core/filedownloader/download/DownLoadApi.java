package com.evdelix.plugin_core.filedownloader.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.evdelix.plugin_core.filedownloader.download.receiver.InstallApkBroadCastReceiver;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads other games for the user-centre page. A package is kept in the download folder under
 * the last part of its URL, and as "<name>.tmp" while it downloads, so that a stopped download
 * resumes from what it has.
 */
public class DownLoadApi {
    /** getProgress: nothing of the package is downloaded yet. */
    public static final int NOT_DOWNLOADED = -1;
    /** getProgress: the package is downloaded and can be installed. */
    public static final int DOWNLOADED = 100;
    /** getProgress: the package is installed on the device. */
    public static final int INSTALLED = 101;

    private static final DownLoadApi sInstance = new DownLoadApi();
    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();
    private Context mContext;

    public static DownLoadApi getInstance() {
        return sInstance;
    }

    /**
     * Prepares the download folder and registers the receiver that removes downloaded packages
     * once they are installed; once per application.
     */
    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Runs on every call, so a removed folder is made again even when init is repeated.
        getDownloadDir(appContext).mkdirs();
        // The receiver is already registered for this application; registering again would add a
        // second one.
        if (mContext == appContext) {
            return;
        }
        mContext = appContext;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, so the filter matches nothing without
        // this scheme.
        filter.addDataScheme("package");
        appContext.registerReceiver(new InstallApkBroadCastReceiver(), filter);
    }

    public File getDownloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        return new File(base == null ? context.getFilesDir() : base, "evdelix_games");
    }

    /**
     * Downloads url in the background; a download of that md5 that runs already goes on.
     */
    public void startDownLoad(Context context, String md5, String url) {
        // A stopped or finished task is replaced, and the new one downloads into the same .tmp
        // file.
        Task running = mTasks.get(md5);
        if (running != null && !running.stopped) {
            return;
        }
        File dir = getDownloadDir(context);
        dir.mkdirs();
        // The file name is the URL after its last '/', so ".../dl/game.apk" gives "game.apk". A
        // URL without '/' is used whole.
        final Task task = new Task(url, new File(dir, url.substring(url.lastIndexOf('/') + 1)));
        mTasks.put(md5, task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, "evdelix-game-download").start();
    }

    /**
     * Only raises the flag. The download ends at its next progress report, and its .tmp file is
     * kept.
     */
    public void stop(String md5) {
        Task task = mTasks.get(md5);
        if (task != null) {
            task.stopped = true;
        }
    }

    /**
     * INSTALLED when packageName is installed; while a download of md5 runs or stands stopped,
     * its percent (0 to 99); DOWNLOADED when the file name is downloaded; else 0 for a partial
     * file and NOT_DOWNLOADED for none.
     *
     * @param name the package's file name, the last part of its URL
     */
    public int getProgress(Context context, String md5, String packageName, String name) {
        try {
            // Checked first, so an installed package reads INSTALLED even while its file is still
            // in the folder.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return INSTALLED;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            // not installed
        }
        Task task = mTasks.get(md5);
        // A task that stopped without finishing still has done false, so its last percent is
        // returned. A finished task falls through to the file check.
        if (task != null && !task.done) {
            return task.percent;
        }
        File file = new File(getDownloadDir(context), name);
        if (file.exists()) {
            return DOWNLOADED;
        }
        // A .tmp file with no task in this process reads as 0 percent.
        return new File(file.getPath() + ".tmp").exists() ? 0 : NOT_DOWNLOADED;
    }

    /**
     * Whether the download folder holds a downloaded package.
     */
    public boolean getDownloaded(Context context) {
        File[] files = getDownloadDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only finished packages count, since downloads in progress end in ".tmp".
                if (file.getName().endsWith(".apk")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops every download.
     */
    public void onDestroy() {
        for (Task task : mTasks.values()) {
            task.stopped = true;
        }
    }

    private static class Task {
        final String url;
        final File file;
        volatile boolean stopped;
        volatile boolean done;
        volatile int percent;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
        }

        void run() {
            File temp = new File(file.getPath() + ".tmp");
            try {
                boolean whole = FileUtils.download(url, temp, true, new FileUtils.DownloadListener() {
                    @Override
                    public boolean onProgress(long have, long total) {
                        // Capped at 99 so that 100 (DOWNLOADED) comes only from the renamed file.
                        // For example, 450 of 500 bytes gives 90, and an unknown total (0 or less)
                        // gives 0.
                        percent = total > 0 ? (int) Math.min(99, have * 100 / total) : 0;
                        // Answers false once stopped is set; this is how stop() reaches the
                        // running download.
                        return !stopped;
                    }
                });
                // An incomplete download keeps its .tmp file for the next start.
                if (!whole) {
                    return;
                }
                // done is true only when the rename succeeds; otherwise getProgress keeps
                // reporting the last percent.
                done = temp.renameTo(file);
            } catch (Exception e) {
                LogUtil.e("download " + url + ": " + e);
            } finally {
                // Always set at the end, so startDownLoad can start this md5 again.
                stopped = true;
            }
        }
    }
}
