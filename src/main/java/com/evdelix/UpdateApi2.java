/*
 * Checks a server for a newer package of the running app and, when the reply qualifies, probes
 * whether its download URL honours byte ranges and then shows an update dialog. checkUpdate
 * captures the storage permission and the installed version, posts them with the channel id, and
 * stores the JSON reply in updateRequestResult. canUpdate reads that shared state, so showUpdate
 * can only pass after checkUpdate's request has succeeded. When the reply does not qualify, the
 * download directories are emptied instead. showUpdate hands a task to taskListener, which
 * initDownloadManager signals with the reply right after showing the dialog.
 */
package com.evdelix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.interfaces.IUpdateApi;
import com.evdelix.interfaces.TaskQueueListener;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.utils.PackageInfoUtil;
import com.evdelix.utils.PreferenceUtil;
import com.evdelix.view.UpdateDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新版更新接口
 */

public class UpdateApi2 implements IUpdateApi {

    private int packageVersionCode = 0;//当前安装app的版本号
    private String packageVersionName = "";//当前安装app的版本名称

    private JSONObject updateRequestResult = null;//更新接口返回的数据

    /**
     * Set once per checkUpdate call and never re-checked by canUpdate, so a permission granted
     * later only counts after checkUpdate runs again.
     */
    private boolean hasStoragePermission = false;//当前是否拥有存储权限

    /**
     * Joins showUpdate and the async download setup: showUpdate adds tasks here, and
     * initDownloadManager calls result with the reply once the dialog exists.
     */
    private TaskQueueListener taskListener = new TaskQueueListener();

    /**
     * Null until initDownloadManager's onPostExecute runs; showUpdate and onDestroy both check for
     * null before using it.
     */
    private UpdateDialog updateDialog;

    /**
     * Releases loginListener at once, before the request is sent, so the caller never waits on the
     * update check; the dialog appears later from the network callback.
     */
    @Override
    public void checkUpdate(final Activity activity, final CommonListener loginListener) {

        // 去掉登录流程中监听器
        loginListener.result(null);

        // Below API 23 storage permission is granted at install, so only newer versions query it
        // at runtime.
        hasStoragePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        try {
            // If the lookup fails, the version stays at 0 and "" and the request still goes out
            // with those values.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            packageVersionCode = packageInfo.versionCode;
            packageVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 请求更新接口
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_channel_id", PackageInfoUtil.getEvdelixPkgId(activity)); // 必须参数:渠道id
        params.put("package_version_name", packageVersionName); // 必须参数:package_version_name的值
        params.put("package_version_code", String.valueOf(packageVersionCode)); // 必须参数:当前安装app的版本号versionCode

        // onSuccess stores the reply before calling canUpdate, because canUpdate reads
        // updateRequestResult rather than taking the reply as an argument.
        RequestManager.request("https://api.example/v1/zgx/sdkVersionUpdateInfo", params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) { // 返回值为json格式
                Log.e("_update_", "===>\n" + result.toString());
                updateRequestResult = result;
                if (canUpdate(activity, true)) {
                    initDownloadManager(activity, result);
                } else {
                    // A reply that does not qualify, including when permission is missing, empties
                    // both download directories and drops any earlier partial download.
                    clearDownloadDir(activity);
                }
            }

            // Nothing is stored on failure, so updateRequestResult stays null and later canUpdate
            // calls return false.
            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
    }

    /**
     * 能否执行更新操作
     *
     * @param showToast 当有权限问题时候是否弹出Toast提示
     */
    private boolean canUpdate(Activity activity, boolean showToast) {
        // Permission is checked first, so without it the reply is never read and the toast is the
        // only feedback.
        if (!hasStoragePermission) {
            //要拥有操作文件的权限
            if (showToast) {
                Toast.makeText(activity, "请打开存储权限，否则无法执行更新操作", Toast.LENGTH_LONG).show();
            }
            return false;
        }

        if (updateRequestResult != null) {
            // A reply with no update_level counts as OFF.
            int updateLevel = updateRequestResult.optInt("update_level", DLConstants.UpdateLevel.OFF.value);
            String remoteVersionCode = updateRequestResult.optString("version_code");
            String pkgUrl = updateRequestResult.optString("pkg_url");
            String fileMd5 = updateRequestResult.optString("file_md5");
            String versionName = updateRequestResult.optString("version_name");
            String newVersion = updateRequestResult.optString("version_code");
            boolean updateOff = updateLevel == DLConstants.UpdateLevel.OFF.value;//是否关闭更新
            // Only at the NEW_VERSION level does a match against the stored TMP_LOCAL_VERSION
            // preference block the update; other levels ignore that stored value.
            boolean upversionNew = updateLevel == DLConstants.UpdateLevel.NEW_VERSION.value && remoteVersionCode.equals(PreferenceUtil.getString(activity, "TMP_LOCAL_VERSION"));//是否为忽略的版本
            // Example: with installed code 12, version_code "12" or "13" passes, "11" fails and
            // logs below, and a non-numeric value parses to -1 and fails.
            boolean upversionBig = getIntValueFromString(remoteVersionCode, -1) >= packageVersionCode;//下发版本>=当前安装版本
            // Besides the level and version checks, every string field read above must be
            // non-empty.
            if (!updateOff && !upversionNew && upversionBig && !TextUtils.isEmpty(pkgUrl) && !TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(versionName)) {
                return true;
            } else {
                if (!upversionBig) {
                    //如果下发版本小于当前安装版本
                    LogUtil.e("_update_:下发版本低于已安装版本");
                }
            }
        }

        return false;
    }

    /**
     * 清空下载目录
     */
    private void clearDownloadDir(Activity activity) {
        // Only the direct entries of each directory are deleted and the directories themselves
        // remain; listFiles returns null on an I/O error, which the null check skips.
        File defaultDownloadDir = new File(FileHelper.getFileDefaultPath());
        File tempDownloadDir = new File(FileHelper.getTempDirPath());
        LogUtil.e(FileHelper.getFileDefaultPath() + "==>" + defaultDownloadDir.exists());
        LogUtil.e(FileHelper.getTempDirPath() + "==>" + tempDownloadDir.exists());
        if (defaultDownloadDir.exists() && defaultDownloadDir.isDirectory()) {
            File[] downloadFiles = defaultDownloadDir.listFiles();
            if (downloadFiles == null || downloadFiles.length == 0) {
            } else {
                for (File downloadFile : downloadFiles) {
                    downloadFile.delete();
                }
            }
        }
        if (tempDownloadDir.exists() && tempDownloadDir.isDirectory()) {
            File[] downloadFiles = tempDownloadDir.listFiles();
            if (downloadFiles == null || downloadFiles.length == 0) {
            } else {
                for (File downloadFile : downloadFiles) {
                    downloadFile.delete();
                }
            }
        }
    }


    @Override
    public void showUpdate(final Activity activity, final CommonListener loginListener) {
        // Passes showToast false so a missing permission stays silent here; the toast is left to
        // the checkUpdate path.
        if (canUpdate(activity, false)) {
            // The task is given to taskListener; initDownloadManager calls taskListener.result
            // right after creating and showing updateDialog.
            taskListener.addTask(new CommonListener<JSONObject>() {
                @Override
                public void result(JSONObject jsonObject) {
                    // While the dialog is open, loginListener is released only when it is
                    // dismissed; a dialog already closed releases it at once.
                    if (updateDialog != null) {
                        if (updateDialog.isShowing()) {
                            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    loginListener.result(null);
                                }
                            });
                        } else {
                            loginListener.result(null);
                        }
                    }
                }
            });
        } else {
            loginListener.result(null);
        }
    }


    @Override
    public void onDestroy(Context context) {
        if (updateDialog != null) {
            // Forwards the activity's destruction to the dialog; nothing happens before the dialog
            // exists.
            updateDialog.onActivityDestroy();
        }
    }


    private void initDownloadManager(final Activity activity, final JSONObject params) {
        if (params == null) {
            return;
        }
        final String pkg_url = params.optString("pkg_url");
        if (TextUtils.isEmpty(pkg_url)) {
            return;
        }

        // The probe runs in doInBackground because Android forbids network I/O on the main thread;
        // onPostExecute then builds the dialog on the main thread.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    URL url = new URL(pkg_url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Asks for the first 20 bytes only. A server that honours Range answers with
                    // exactly 20, while one that ignores it reports the whole file, e.g. 5242880,
                    // so the test is false; an unknown length of -1 also gives false.
                    connection.setRequestProperty("Range", "bytes=0-19");
                    // getContentLength opens the connection itself, so no explicit connect call is
                    // needed.
                    int contentLength = connection.getContentLength();
                    boolean isSupportBreakPoint = contentLength == 20;
                    connection.disconnect();
                    return isSupportBreakPoint;
                } catch (Exception e) {
                    // Any error, such as a malformed URL, is treated as no range support rather
                    // than stopping the dialog.
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean isSupportBreakPoint) {
                super.onPostExecute(isSupportBreakPoint);
                LogUtil.e("_update_===>\n" + "isSupportBreakPoint：" + isSupportBreakPoint);
                // The whole reply and the range result go to the dialog.
                updateDialog = new UpdateDialog(activity, params, isSupportBreakPoint);
                updateDialog.show();
                //注册结束
                taskListener.result(params);
            }
        }.execute();

    }

    /**
     * Returns defValue for null or non-numeric text; canUpdate passes -1, so such a version fails
     * the >= check against any installed code of 0 or more.
     */
    private int getIntValueFromString(String value, int defValue) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return defValue;
        }
    }
}
