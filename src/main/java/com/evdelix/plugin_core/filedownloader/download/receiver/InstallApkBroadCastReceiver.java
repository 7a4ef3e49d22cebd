/*
 * Listens for package broadcasts and, only when the action is ACTION_PACKAGE_ADDED, asks
 * InstallUtils to delete the downloaded installer file using the given context; any other action
 * is only logged.
 */
package com.evdelix.plugin_core.filedownloader.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdelix.plugin_core.filedownloader.download.install.InstallUtils;
import com.evdelix.plugin_core.utils.LogUtil;

public class InstallApkBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(" 安装 onReceive");
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
            LogUtil.d("安装完成");
            InstallUtils.rmoveInstalledFile(context);
        }
    }
}
