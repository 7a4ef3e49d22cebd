/*
 * Manages the plugin APK that the host loads at run time, choosing between the copy bundled in
 * assets, a downloaded update and the cached active copy in the app files directory. loadPluginApk
 * must run first because it sets the static paths every other method uses, and it clears caches
 * after an app or bundled SDK upgrade. It then asks the recall service, and either outcome ends in
 * syncPluginApk, which checks a downloaded update against the MD5 stored in preferences, copies
 * the chosen APK to the active path and hands it to initPlugin. initPlugin loads the APK and
 * publishes its class loader. A failed copy or load clears everything and tries once more with the
 * bundled plugin.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.evdelix.dynamicload.internal.DLPluginPackage;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.user_center.UserCenterCallback;
import com.evdelix.plugin_core.utils.ApkUtils;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.utils.DLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理
 */
public class PluginManager {


    /**
     * Preference key for an "old&new" version pair string; PluginRecallManager reads it to decide
     * whether to ask about a recall.
     */
    public static final String EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW = "evdelix_sdk_plugin_version_old_and_new";
    private static final String EVDELIX_APP_CACHE_VERSION_CODE = "evdelix_app_cache_version_code";      //游戏app 版本号
    private static final String EVDELIX_SDK_CACHE_VERSION_CODE = "evdelix_sdk_cache_version_code";  //插件sdk 版本号
    private static String SDK_PLUGIN_IN_ASSETS = "evdelix_sdk.apk";
    private static String sCacheApkName = "evdelix_app_plugin.apk";
    /**
     * Empty until loadPluginApk sets them, so calling sync, delete or init earlier works on empty
     * paths.
     */
    private static String sPluginApk = "", sPluginApkDir = "", sUpdatePluginApk = "";
    private static final String updatePluginName = "evdelix_update_plugin.apk";

    /**
     * 加载插件
     */
    public static boolean loadPluginApk(Context context) {
        LogUtil.d("start load plugin==>>" + System.currentTimeMillis());
        // Active plugin and downloaded update live side by side in one subfolder of the app files
        // directory.
        sPluginApkDir = context.getFilesDir().getAbsolutePath() + File.separator + "evdelix";
        sPluginApk = sPluginApkDir + File.separator + sCacheApkName;
        sUpdatePluginApk = sPluginApkDir + File.separator + updatePluginName;
        File gamePluginApkDir = new File(sPluginApkDir);
        if (!gamePluginApkDir.exists()) {
            gamePluginApkDir.mkdir();
        }
        //用包里的插件
        if (checkOverrideUpdatePlugin(context)) {//覆盖安装
            LogUtil.d("覆盖安装...版本更新, 用包里的插件");
            clearCachePlugin(context);
        }
        // With no downloaded update on disk, the stored update config and version pair are cleared
        // and the DeviceInfo SDK version is reset.
        if (!FileUtils.fileExsit(sUpdatePluginApk)) {
            clearCachePluginPf(context);
            DeviceInfo.getInstance().intSdkVer();
        }
        // The real load happens later in the recall and update callbacks, so the returned true
        // only means the process was started.
        requestRecall(context);
        return true;
    }


    /**
     * 同步更过的插件apk文件
     */
    public static boolean syncPluginApk(Context context) {
        return syncPluginApk(context, false);
    }

    /**
     * The expected MD5 comes from the "fileMd5" field of the stored update config and stays empty
     * if the config is missing or not JSON. A matching update is copied over the active plugin
     * when their contents differ; a mismatching update is deleted and the active plugin is left as
     * it is; with no update and no active plugin, the bundled asset is copied. An IOException on
     * the first attempt clears all caches and retries once with retry true; a second failure
     * returns false.
     */
    public static boolean syncPluginApk(Context context, boolean retry) {
        try {
            File updateFile = new File(sUpdatePluginApk);
            File pluginFile = new File(sPluginApk);
            LogUtil.d("宿主.......插件已存在");
            String pluginIntegrityInfo = PreferenceUtil.getString(context, PluginUpdateManager.EVDELIX_SDK_PLUGIN_UPDATE_CONFIG);
            String pluginFileMd5 = "";
            try {
                if (!TextUtils.isEmpty(pluginIntegrityInfo)) {
                    JSONObject pluginIntegrityJsonObj = new JSONObject(pluginIntegrityInfo);
                    pluginFileMd5 = pluginIntegrityJsonObj.optString("fileMd5");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (updateFile.exists()) {
                LogUtil.d("宿主.......更新插件也存在");
                //检查更新包的插件是否合法
                String localPluginMd5 = FileUtils.getMd5ByFile(updateFile);
                LogUtil.d("更新 md5 匹配：localPluginMd5=" + localPluginMd5 + ",serverPluginMd5=" + pluginFileMd5);
                if (pluginFileMd5.equals(localPluginMd5)) {
                    LogUtil.d("本地md5 与服务器md5 匹配，插件合法");
                    //本地插件版本比对，是不是最新的插件
                    if (!FileUtils.compareMd5(pluginFile, updateFile)) {
                        LogUtil.d("宿主.......开始同步更新插件");
                        FileUtils.copyFile(updateFile, pluginFile);
                    } else {
                        LogUtil.d("宿主.......更新插件已经同步过了");
                    }
                } else {
                    updateFile.delete();
                    LogUtil.d("插件不合法，本地插件与服务器的md5不匹配");
                }
            } else if (!pluginFile.exists()) {//应用里面插件
                InputStream src = context.getAssets().open(SDK_PLUGIN_IN_ASSETS);
                FileUtils.copyFile(src, sPluginApk);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!retry) {
                // 复制失败时与插件不合法一样：清除插件，用包里的插件再试一次
                clearCachePlugin(context);
                retryAsynPlugin(context);
            }
            return false;
        }
        return initPlugin(context, retry);
    }

    /**
     * 判断是否已经覆盖安装了,并且升级期间是否升级了插件sdk
     *
     */
    private static Boolean checkOverrideUpdatePlugin(Context context) {
        // Returns true when the app versionCode rose (stored 5, current 6) or the bundled SDK
        // version is newer, and stores both current values so the same install returns false on
        // the next launch.
        Boolean isOverrideUpdatePlugin = false;
        int currentGameVersion = ApkUtils.getVersionCode(context);
        int oldGameVersion = PreferenceUtil.getInt(context, EVDELIX_APP_CACHE_VERSION_CODE);
        String oldPluginSdkVersion = PreferenceUtil.getString(context, EVDELIX_SDK_CACHE_VERSION_CODE);
        String currentPluginSdkVersion = getPluginVersion(context);
        LogUtil.d("checkOverrideUpdatePlugin " +
                "currentGameVersion:" + currentGameVersion + "," +
                "oldGameVersion:" + oldGameVersion + "," +
                "oldPluginSdkVersion:" + oldPluginSdkVersion + "," +
                "currentPluginSdkVersion:" + currentPluginSdkVersion);
        if (currentGameVersion > oldGameVersion || isUseNewPlugin(currentPluginSdkVersion, oldPluginSdkVersion)) {
            isOverrideUpdatePlugin = true;
            PreferenceUtil.putInt(context, EVDELIX_APP_CACHE_VERSION_CODE, currentGameVersion);
            PreferenceUtil.putString(context, EVDELIX_SDK_CACHE_VERSION_CODE, currentPluginSdkVersion);
        }
        return isOverrideUpdatePlugin;
    }

    /**
     * 插件sdk 是否需要更新
     */
    private static boolean isUseNewPlugin(String nowSdkversion, String cacheSdkversion) {
        try {
            String[] nowversion = nowSdkversion.split("\\.");
            String[] cacheversion = cacheSdkversion.split("\\.");
            int nowPluginversion = Integer.parseInt(nowversion[0]);
            int nowiversion = Integer.parseInt(nowversion[1]);
            int cachePluginversion = Integer.parseInt(cacheversion[0]);
            int cacheiversion = Integer.parseInt(cacheversion[1]);
            LogUtil.d("插件判断 pluginVersion =" + nowiversion + " cachePluginVersion = " + cacheiversion);
            if (nowPluginversion == cachePluginversion) {
                if (nowiversion <= cacheiversion) {
                    return false;
                }
            }
            LogUtil.d("使用新插件 nowSdkversion =" + nowSdkversion + " cacheSdkversion = " + cacheSdkversion);
            return true;
        } catch (Exception e) {
            LogUtil.d("版本号错误使用新插件 nowSdkversion =" + nowSdkversion + " cacheSdkversion = " + cacheSdkversion);
            return true;
        }
    }

    /**
     * A recall clears the caches and syncs, which falls back to the bundled plugin. With no
     * recall, the update check runs and sync happens whether the check succeeds or fails.
     */
    private static void requestRecall(final Context context) {
        LogUtil.d("plugin==>>请求撤回接口");
        PluginRecallManager.requestRecall(context, new UnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {//撤回插件
                LogUtil.d("plugin==>>撤回插件");
                clearCachePlugin(context);
                syncPluginApk(context);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("plugin==>>检查更新");
                PluginUpdateManager.checkUpdate(context, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        LogUtil.d("plugin==>>下载更新文件完成");
                        // 同步更新插件
                       syncPluginApk(context);
                    }

                    @Override
                    public void onFailure(String s) {
                        syncPluginApk(context);
                    }
                });
            }
        });
    }


    /**
     * Loads the active plugin through DLPluginManager. On success it publishes the class loader
     * and package name and fires pluginInitCallback. A null package clears the caches and, on the
     * first attempt, retries once through retryAsynPlugin. The method returns true on every path
     * that does not throw.
     */
    private static boolean initPlugin(Context context, boolean retry) {
        PluginItem plugin = new PluginItem();
        File pluginFile = new File(sPluginApk);
        plugin.pluginPath = pluginFile.getAbsolutePath();
        plugin.packageInfo = DLUtils.getPackageInfo(context, plugin.pluginPath);
        DLPluginPackage dlpp;
        //加载插件
        dlpp = DLPluginManager.getInstance(context).loadApk(plugin.pluginPath);
        if (dlpp == null) {
            LogUtil.d("加载的插件不合法, 清除插件");
            clearCachePlugin(context);
            if (retry) {
                // A second failure throws instead of retrying, which is what stops a retry loop.
                throw new RuntimeException("sdk plugin not legal");
            } else {
                retryAsynPlugin(context);
            }
        } else {
            //设置插件的classloader
            EvdelixSdkApi.setDexClassLoader(dlpp.classLoader);
            EvdelixSdkApi.setPackageName(plugin.packageInfo.packageName);
            UserCenterCallback.setDexClassLoader(dlpp.classLoader);
            EvdelixSdkApi.pluginInitCallback.onSuccess(null);
            LogUtil.d("plugin init end time:" + System.currentTimeMillis());
        }
        LogUtil.d("end load plugin==>>" + System.currentTimeMillis());
        return true;
    }


    /**
     * Removes both APK files and the update preferences, leaving nothing but the bundled asset to
     * fall back on.
     */
    private static void clearCachePlugin(Context context) {//移除旧插件
        LogUtil.d("clearCachePlugin");
        FileUtils.deleteFile(sPluginApk);
        FileUtils.deleteFile(sUpdatePluginApk);
        clearCachePluginPf(context);//移除不需要的更新缓存
    }

    public static void clearCachePluginPf(Context context) {
        PreferenceUtil.putString(context, PluginUpdateManager.EVDELIX_SDK_PLUGIN_UPDATE_CONFIG, "");
        PreferenceUtil.putString(context, EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW, "");//移除不需要的更新缓存
    }

    /**
     * 删除之前的插件
     */
    public static void deletePlugin() {
        FileUtils.deleteFile(sUpdatePluginApk);
        FileUtils.deleteFile(sPluginApk);
    }


    /**
     * 更新插件须与包里的插件由同一证书签名
     */
    public static boolean isSignedLikeBundled(Context context, File apk) {
        // The bundled APK is copied to the cache directory so its signer certificates can be read,
        // and the copy is deleted in finally. A null signer set or any IOException returns false;
        // otherwise the two certificate sets must be equal.
        File bundled = new File(context.getCacheDir(), SDK_PLUGIN_IN_ASSETS);
        try {
            FileUtils.copyFile(context.getAssets().open(SDK_PLUGIN_IN_ASSETS), bundled.getAbsolutePath());
            Set<Certificate> signers = ApkUtils.getSignerCertificates(bundled);
            return signers != null && signers.equals(ApkUtils.getSignerCertificates(apk));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bundled.delete();
        }
    }

    private static String getPluginVersion(Context context) {
        // Returns "" when the config JSON is unavailable, which isUseNewPlugin then treats as a
        // reason to use the new plugin.
        String sdkVersion = "";
        JSONObject config = ConfigUtils.getConfigJson(context);
        if (config != null) {
            sdkVersion = config.optString("SDK_VERSION");
        }
        return sdkVersion;
    }

    /**
     * 同步插件
     *
     * @param context
     */
    private static void retryAsynPlugin(Context context) {
        // Runs the second sync attempt directly on the calling thread, with retry true so that a
        // further failure does not retry again.
        syncPluginApk(context, true);
    }


    /**
     * Only pluginPath and packageInfo are filled in by this class.
     */
    public static class PluginItem {
        public String launcherActivityName;
        public String launcherServiceName;
        public PackageInfo packageInfo;
        public String pluginPath;
    }
}
