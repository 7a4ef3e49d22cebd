/*
 * Checks the server for a newer plugin package and downloads it into app-private storage.
 * checkUpdate posts the switch manager's update SDK type, and on a response whose ret is 1 it
 * reads the content's md5, sdk_version and url. checkPlugin then records that md5 and version in
 * preferences and decides whether a download is needed. downloadNewPlugin fetches the file and
 * keeps it only after an md5 and signature check. The caller's callback gets onSuccess only after
 * a download is accepted; every other outcome, including an already current plugin, reaches
 * onFailure with an empty message.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新插件管理器
 */
public class PluginUpdateManager {

    /**
     * Preference key under which saveCachePluginFile stores a JSON object holding fileMd5 and
     * sdk_version from the latest server offer.
     */
    public static final String EVDELIX_SDK_PLUGIN_UPDATE_CONFIG = "evdelix_sdk_plugin_update_config";

    /**
     * 最新的 evdelix_update_plugin.apk 存在这个目录
     */
    private static final String UPDATE_PLUGIN_END_DIR_PATH = "evdelix";
    /**
     * 最新的 evdelix_update_plugin.apk 存在这个目录下的名称
     */
    private static final String UPDATE_PLUGIN_NAME = "evdelix_update_plugin.apk";

    private static final String SDK_HOST_VERSION = "1";

    private static final int SDK_TYPE = 1;

    private static final int YSDK_TYPE = 2;

    private static PluginUpdateManager mInstance;

    /**
     * Lazily creates the single instance under the class lock; the update work itself lives in the
     * static methods, so the instance carries no state.
     */
    public static synchronized PluginUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new PluginUpdateManager();
        }
        return mInstance;
    }

    private PluginUpdateManager() {

    }

    public void init() {

    }


    /**
     * Results arrive through BHttpUtil's callback rather than a return value; server error text
     * and parse problems are not passed on, so the caller only ever sees onFailure with an empty
     * string.
     */
    public static void checkUpdate(Context context, UnionCallBack callBack) {
        Map<String, Object> params = new HashMap();
        params.put("sdk_type", HostSdkSwitchManager.getSdkSwitchInstance(context).getUpdateSdkType());
        BHttpUtil.getInstance(context).post(Url.GET_PLUGIN_UPDATE_INFO, params, true, false, true, false, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject res = new JSONObject(data.toString());
                    LogUtil.d("checkUpdate:"+data);
                    // Only ret equal to 1 is treated as an update offer, and a missing ret
                    // defaults to -1 and fails. getJSONObject throws when content is absent, which
                    // lands in the JSONException branch.
                    if (res.optInt("ret", -1) == 1) {
                        JSONObject content = res.getJSONObject("content");
                        String md5 = content.optString("file_md5");
                        String hostSdkVersion = content.optString("sdk_version");
                        String downLoadUrl = content.optString("url");
                        // checkPlugin returns false when the same file is already on disk, and
                        // that case is reported to the caller through onFailure as well.
                        if (checkPlugin(context, downLoadUrl, md5, hostSdkVersion)) {
                            downloadNewPlugin(context, downLoadUrl, hostSdkVersion, md5, callBack);
                        } else {
                            callBack.onFailure("");
                        }
                    }else {
                        callBack.onFailure("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailure("");
                }
            }

            @Override
            public void onFailure(String error) {
                // 请求失败无所谓
                callBack.onFailure("");
            }
        });

    }


    /**
     * 校验插件是否需要更新
     *
     * @param context
     * @param downloadUrl    新插件下载链接
     * @param md5            新插件文件的md5
     * @param hostMaxVersion 该插件中包含的宿主最大版本
     * @return true 需要更新 false表示不需要更新
     */
    private static boolean checkPlugin(Context context, String downloadUrl, String md5, String hostMaxVersion) {
        //将更新插件的md5存下来
        saveCachePluginFile(context, md5, hostMaxVersion);
        // 有新插件
        LogUtil.d("requestPluginUpdate has new plugin:" + downloadUrl);
        // Resolves to filesDir/evdelix/evdelix_update_plugin.apk, the same path downloadNewPlugin
        // writes to, so the two must change together.
        String localUpdatePlugin = context.getFilesDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH + File.separator + UPDATE_PLUGIN_NAME;
        File file = new File(localUpdatePlugin);
        if (file.exists()) {
            LogUtil.d("插件已经存在");
            try {
                // The md5 comparison runs only when the server sent an md5; with an empty md5 an
                // existing file is neither compared nor deleted, and the method still returns
                // true.
                String fileMd5 = FileUtils.getMd5ByFile(file);
                //判断新插件跟本地存的md5是否一模一样
                if (!TextUtils.isEmpty(md5)) {
                    // A matching md5 means the plugin on disk is already current, so false skips
                    // the download; a mismatch deletes the stale file first, so the download
                    // writes to an empty path.
                    if (md5.equals(fileMd5)) {
                        LogUtil.d("插件已经存在 并且md5 一模一样");
                        return false;
                    } else {
                        LogUtil.d("插件已经存在 但是md5 不一样");
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                // An error while hashing or deleting is swallowed and falls through to true, so
                // the download is attempted anyway.
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 把更新插件的md5和maxHostSdkVersion存下来
     *
     * @param context
     * @param md5
     * @param maxVersion
     */
    private static void saveCachePluginFile(Context context, String md5, String maxVersion) {
        // Runs before any check or download, so the stored md5 and version describe the server's
        // latest offer even if the download later fails.
        try {
            JSONObject obj = new JSONObject();
            obj.put("fileMd5", md5);
            obj.put("sdk_version", maxVersion);
            PreferenceUtil.putString(context, PluginUpdateManager.EVDELIX_SDK_PLUGIN_UPDATE_CONFIG, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载最新插件包
     *
     * @param context
     * @param downloadUrl    新插件下载链接
     * @param maxHostversion 该插件中包含的宿主最大版本
     * @param md5            新插件文件的md5
     * @param callBack       下载结果
     */
    private static void downloadNewPlugin(Context context, String downloadUrl, String maxHostversion, String md5, UnionCallBack callBack) {
        LogUtil.d("start downloadNewPlugin");
        // Only a non-empty URL that does not start with http is rejected here. An empty URL goes
        // on to the download call, and https passes because it shares the prefix.
        if ((!TextUtils.isEmpty(downloadUrl)) && (!downloadUrl.startsWith("http"))) {
            LogUtil.d("url不合法");
            callBack.onFailure("");
            return;
        }

        final String localUpdatePlugin = context.getFilesDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH + File.separator + UPDATE_PLUGIN_NAME;
        //下载最新插件包
        BHttpUtil.getInstance(context).download(downloadUrl, localUpdatePlugin, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                File file = new File(localUpdatePlugin);
                if (file.exists()) {
                    String fileMd5 = FileUtils.getMd5ByFile(file);//下载后文件的md5
                    //md5 相同且与包里的插件同一签名才可加载
                    if (fileMd5.equals(md5) && PluginManager.isSignedLikeBundled(context, file)) {
                        // Stores the current SDK version and the plugin's host version joined by
                        // '&' under PluginManager's version key; for example, 2.0 and 2.1 give
                        // "2.0&2.1".
                        PreferenceUtil.putString(context, PluginManager.EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW, DeviceInfo.getInstance().getSdkVer() + "&" + maxHostversion);
                        LogUtil.d("downloadNewPlugin onSuccess");
                        callBack.onSuccess("");
                    } else {
                        file.delete();
                        callBack.onFailure("");
                    }
                } else {
                    // The download reported success but left no file at the target path.
                    LogUtil.d("downloadNewPlugin no exists");
                    callBack.onFailure("");
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.d("downloadNewPlugin onFail");
                callBack.onFailure("");
            }
        });
    }


}
