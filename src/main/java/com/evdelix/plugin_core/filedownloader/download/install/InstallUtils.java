/*
 * Acts on the packages that DownLoadApi keeps in its download folder: it starts the installer for
 * one, launches an app that is installed, and deletes the packages whose app is installed now.
 */
package com.evdelix.plugin_core.filedownloader.download.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.utils.ApkUtil;

import java.io.File;

public class InstallUtils {

    /**
     * Starts the installer for the downloaded package; a toast when it is not downloaded.
     */
    public static void install(String md5, String fileName, Activity activity) {
        // The file is looked up by name in the folder that DownLoadApi.startDownLoad writes to, so
        // fileName is the last part of the download URL; a download still running is named
        // "<name>.tmp" and does not match.
        File file = new File(DownLoadApi.getInstance().getDownloadDir(activity), fileName);
        if (!file.exists()) {
            Toast.makeText(activity, "安装包不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // The installer is started with the intent that ApkUtil.getInstallIntent builds for the
        // file.
        activity.startActivity(ApkUtil.getInstallIntent(activity, file));
    }

    /**
     * Launches the installed package; a toast when it is not installed.
     */
    public static void openApp(Activity activity, String packageName) {
        // This is null when the package is not installed or has no launcher activity; both cases
        // get the same toast.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            Toast.makeText(activity, "应用未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(launch);
    }

    /**
     * Deletes the downloaded packages that are installed now.
     */
    public static void rmoveInstalledFile(Context context) {
        // listFiles gives null when the folder is missing or cannot be read, and then there is
        // nothing to delete.
        File[] files = DownLoadApi.getInstance().getDownloadDir(context).listFiles();
        if (files == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        for (File file : files) {
            // Null for a file that the package manager cannot parse as a package, such as a
            // partial download; such files are skipped.
            PackageInfo archive = packageManager.getPackageArchiveInfo(file.getPath(), 0);
            if (archive == null) {
                continue;
            }
            try {
                // This throws when the package is not installed, so the file is deleted only when
                // it is; any installed version counts, because versions are not compared.
                packageManager.getPackageInfo(archive.packageName, 0);
                file.delete();
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // kept until it is installed
            }
        }
    }
}
