/*
 * Sets up Pgyer crash reporting and shake-to-open feedback, and tags each feedback with app and
 * SDK details. register stores the context, registers the crash manager, then rebuilds the
 * feedback builder only when the stored shake switch is on. feebackByActivity with a flag builds a
 * fresh builder, registers it and saves the flag. feebackSwitch does the same using the stored
 * context and uid, so register must run first or mContext is null. The uid is kept between calls,
 * so a later switch still attaches it.
 */
package com.evdelix.plugin_core.common.analysis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evdelix.plugin_core.common.SdkUtils;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyerFeedbackManager;

public class PgyFeebackManager {

    public static final String SHAKE_SWITCH_KEY = "shake_switch";
    Context mContext;
    PgyerFeedbackManager manager;
    PgyerFeedbackManager.PgyerFeedbackBuilder builder;
    String uid = "";

    private PgyFeebackManager() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonClassInstance {
        private static final PgyFeebackManager instance = new PgyFeebackManager();
    }

    public static PgyFeebackManager getInstance() {
        return SingletonClassInstance.instance;
    }


    public void register(Context context) {
        mContext = context;
        PgyCrashManager.register();
        // An empty user id means no uid parameter is attached until a later call supplies one.
        feebackByActivity(context,"");//保持摇动反馈按钮状态一致
    }

    public void feebackByActivity(Context context, String userId) {
        // Defaults to on. When the stored switch is off, nothing is rebuilt here, but the user id is
        // kept for a later feebackSwitch.
        uid = userId;
        boolean flag = PreferenceUtil.getBoolean(context, SHAKE_SWITCH_KEY, true);
        if (flag) {
            feebackByActivity(context, flag,userId);
        }
    }


    /**
     * Registers a builder with default settings, without the app details or threshold that
     * feebackByActivity sets.
     */
    public void feebackByDialog() {
        new PgyerFeedbackManager.PgyerFeedbackBuilder()
                .builder()
                .register();
    }


    public void feebackSwitch(boolean flag) {
        feebackByActivity(mContext, flag, uid);
    }

    public void feebackByActivity(Context context, boolean flag, String userId) {
        uid = userId;
        String version = XmlUtils.getXmlTagWithKey(context, "sdk_version");
        builder = new PgyerFeedbackManager.PgyerFeedbackBuilder()
                .setShakeInvoke(true)
                .setBarImmersive(true)
                .setDisplayType(PgyerFeedbackManager.TYPE.ACTIVITY_TYPE)
                .setMoreParam("sdk版本号", version)
                .setMoreParam("游戏名称", getAppName(context))
                .setMoreParam("游戏包名", getPackageName(context))
                .setMoreParam("游戏版本号", "" + getVersionCode(context))
                .setMoreParam("网盟标识", ChannelUtils.getChannal(context))
                .setMoreParam("映射app_id", SdkUtils.getAppId(context));
        if (!TextUtils.isEmpty(uid)) {
            builder.setMoreParam("用户uid", uid);
        }
        // The switch is applied as a shaking threshold, not by unregistering: on gives 1000, off
        // gives 95000, and the builder is registered either way.
        if (flag) {
            builder.setShakingThreshold(1000);
        } else {
            builder.setShakingThreshold(95000);
        }
        builder.builder().register();
        // Saving the flag lets the next register restore the same shake state.
        PreferenceUtil.putBoolean(mContext, SHAKE_SWITCH_KEY, flag);
    }

    /**
     * 获取应用名称
     *
     * @param context
     * @return
     */
    private synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // If the label is a literal rather than a resource, the id is 0, getString throws, and
            // the catch returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用版本号
     *
     * @param context
     * @return
     */
    private synchronized int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Falls back to 0 on any lookup failure.
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取应用包名
     *
     * @param context
     * @return
     */
    private synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
