/*
 * Host-facing entry point for the plugin SDK, kept entirely in static state: the plugin loader,
 * the current Activity, the logged-in user and the device oaid. init only registers the guide
 * receiver and loads the plugin apk; the loader must still be set through setDexClassLoader before
 * any reflective call can reach the inner class. initSdk and setLogoutCallBack queue their work on
 * pluginInitCallback and act only when it reports success. Lifecycle methods skip their reflective
 * work while no loader is set. Several calls also forward to local helpers: downloads,
 * WXLoginUtil, the user-center client and dialog, and the analysis proxy.
 */
package com.evdelix.plugin_core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.book.BookMainActivity;
import com.evdelix.plugin_core.callback.PluginInitCallback;
import com.evdelix.plugin_core.callback.RealNameCallback;
import com.evdelix.plugin_core.common.BroadcastConstant;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.evdelix.plugin_core.test.PluginManager;
import com.evdelix.plugin_core.user_center.DialogManger;
import com.evdelix.plugin_core.user_center.UserCenterChromeClient;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.WXLoginUtil;
import com.evdelix.plugin_core.utils.XmlUtils;

import dalvik.system.DexClassLoader;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Static facade for the host. Most calls look up com.evdelix.core.UnionSdkInner through the plugin
 * DexClassLoader and invoke a static method of the same name reflectively. Failures are only
 * printed, so a call made before the loader is set does nothing visible.
 */
public class EvdelixSdkApi {

    /**
     * Set only by onCreate to the Activity passed in; getContext and onActivityResult read it, so
     * both see null before the first onCreate.
     */
    private static Context mContext;
    /**
     * Plugin loader from setDexClassLoader; the lifecycle methods skip their work while it is
     * null, while the other reflective calls still try and only print the failure.
     */
    private static DexClassLoader mDexClassLoader;
    /**
     * Registered by init; a repeat init registers another receiver and this field keeps only the
     * last one.
     */
    private static BookBroadcastReceiver bookBroadcastReceiver;
    private static RealNameCallback mRealNameCallback;
    /**
     * Collects the callbacks added by initSdk and setLogoutCallBack; their reflective work runs
     * only from its onSuccess.
     */
    public static PluginInitCallback pluginInitCallback = new PluginInitCallback();

    /**
     * Set by onLoginRsp before the reflective call, so it holds the user even when forwarding
     * fails.
     */
    public static UnionUserInfo mUnionUserInfo;//用户信息
    /**设备标识符
     * */
    public static String oaid = "0";



    /**
     * The receiver is registered and the load-start event reported before the plugin apk is
     * loaded, so both happen even when loading fails; the return value is loadPluginApk's result.
     * The log mode is settled before the load step runs.
     */
    public static boolean init(Context context){

        LogUtil.d("plugin init start time:" + System.currentTimeMillis());

        bookBroadcastReceiver = new BookBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.HOST_BROADCAST.DL_SDK_SEND_MSG_OPEN_GUIDE);
        context.registerReceiver(bookBroadcastReceiver, filter);
        HostAnalysisManager.onEvent(context, HostAnalysisManager.DL_SDK_START_LOAD_PLUGIN);
        setDebugMode(context);
        return PluginManager.loadPluginApk(context);
    }





    /**设置debug模式
     */
    private static void setDebugMode(boolean isDebug) {
        if (isDebug) {
            LogUtil.d("UnionSDK had open debug model");
            LogUtil.enableLog();
        } else {
            LogUtil.d("UnionSDK had close debug model");
            LogUtil.disableLog();
        }
    }

    /**
     * 根据meta-data或本地配置决定是否开启debug模式
     */
    private static void setDebugMode(Context context) {
        // Debug is on when either the EVDELIX_DEBUG meta-data or the stored show_debug_log flag is
        // true; with both false, for example a fresh install without the meta-data, logging is
        // turned off.
        setDebugMode(XmlUtils.getBooleanMetaData(context, "EVDELIX_DEBUG")
                || PreferenceUtil.getBoolean(context, "show_debug_log", false));
    }

    /**
     * 接口注册，请调用此方法
     */
    public static void registerSdkProtocol(ISdkProtocol iSdkProtocol) {
        // There is no null check on the loader here; with a null loader Class.forName searches
        // only the bootstrap loader, the lookup fails and the error is only printed. The same
        // holds for login, showFloatWindow, setPackageName, logout, pay, onLoginRsp,
        // uploadUserData, onActivityResult and exit.
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("registerSdkProtocol", ISdkProtocol.class);
            method.invoke(null, iSdkProtocol);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public static void onCreate(Activity activity, Bundle bundle) {

        try {
            // Stored before the loader check, so the Activity is kept even when the plugin is not
            // loaded yet.
            mContext = activity;
            if (mDexClassLoader != null) {
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onCreate",Activity.class,Bundle.class);
                method.invoke(null,activity,bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 登陆
     */
    public static void login(Context mContext, UnionCallBack unionCallBack) {

        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("login",Context.class,UnionCallBack.class);
            method.invoke(null, mContext, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showFloatWindow(){
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("showFloatWindow");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setPackageName(String packageName){
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("setPackageName",String.class);
            method.invoke(null, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 登出
     */
    public static void logout(Context mContext, UnionCallBack unionCallBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("logout",Context.class,UnionCallBack.class);
            method.invoke(null, mContext, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public static void pay(Context mContext, PayInfo payInfo, UnionCallBack unionCallBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("pay",Context.class,PayInfo.class,UnionCallBack.class);
            method.invoke(null, mContext, payInfo, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the download API, starts the oaid lookup and initializes the analysis proxy, in that
     * order; none of it uses the plugin loader.
     */
    public static void onApplicationCreate(Context context) {
        LogUtil.e("onApplicationCreate");
        DownLoadApi.getInstance().init(context);

        initOaid(context);

        HostAnalysisProxyImpl.newInstance().init(context);
    }

    /**
     * 获取oaid
     */
    private static void initOaid(Context context) {
        // Runs only above API 26 (O), so on API 26 and below oaid stays "0" and nothing is written
        // to preferences.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            try {
                /*初始化SDK (必须)*/
                JLibrary.InitEntry(context);
                /*支持OID功能才能调用获取OID*/
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {
                        // An unsupported device or a null supplier leaves oaid unchanged, normally
                        // "0", but that value is still written to the oaid preference below.
                        if (idSupplier != null && idSupplier.isSupported()) {
                            LogUtil.d("oaid isSupported = " + idSupplier.isSupported());
                            oaid = idSupplier.getOAID();
                        }
                        LogUtil.d("oaid = " + oaid);
                        PreferenceUtil.putString(context, "oaid", oaid);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录成功后上报用户信息
     */
    public static void onLoginRsp(Context context, UnionUserInfo userInfo) {
        mUnionUserInfo = userInfo;
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onLoginRsp",Context.class,UnionUserInfo.class);
            method.invoke(null,context, userInfo);
            // Feedback is registered only when the forwarded call succeeded, since an exception
            // there skips this line.
            PgyFeebackManager.getInstance().feebackByActivity(context,userInfo.getUnion_user_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void uploadUserData(Activity activity, JSONObject jsonObject) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("uploadUserData",Activity.class,JSONObject.class);
            method.invoke(null,activity, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收回调，并转发给用户中心
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onActivityResult",int.class,int.class,Intent.class);
            method.invoke(null,requestCode,resultCode,data);
            // Shares the try with the reflective call, so if the inner class cannot be reached the
            // chrome client is not notified; it is obtained with mContext, which only onCreate
            // sets.
            UserCenterChromeClient.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so an open user-center dialog gets the result even when forwarding
        // failed.
        if (DialogManger.getUserCenterDialog() != null) {
            DialogManger.getUserCenterDialog().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void exit(Context mContext, ExitCallBack exitCallBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("exit",Context.class,ExitCallBack.class);
            method.invoke(null,mContext,exitCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume(Activity activity) {

        try {
            if (mDexClassLoader!=null){
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onResume",Activity.class);
                method.invoke(null,activity);
                // WXLoginUtil resumes only after the inner onResume returns, and not at all while
                // the loader is null.
                WXLoginUtil.getInstance().onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart(Activity activity) {

        try {
            if (mDexClassLoader!=null){
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onStart",Activity.class);
                method.invoke(null,activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(Activity activity) {

        try {
            if (mDexClassLoader!=null){
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onStop",Activity.class);
                method.invoke(null,activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Activity activity) {

        try {
            if (mDexClassLoader!=null){
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onPause",Activity.class);
                method.invoke(null,activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(Activity activity) {

        try {
            if (mDexClassLoader!=null){
                // Downloads are shut down before the inner onDestroy, and only when the loader is
                // set.
                DownLoadApi.getInstance().onDestroy();
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onDestroy",Activity.class);
                method.invoke(null,activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRestart(Activity activity) {

        try {
            if (mDexClassLoader!=null){
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onRestart",Activity.class);
                method.invoke(null,activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (mDexClassLoader != null) {
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("onRequestPermissionsResult", Activity.class, int.class, String[].class,int[].class);
                method.invoke(null, activity,requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try and the loader check, so the analysis proxy sees every permission
        // result.
        HostAnalysisProxyImpl.newInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    /**
     *  调用小游戏
     */
    public static void openMiniGame(Activity activity, UnionCallBack<Integer> unionCallBack) {

        try {
            if (mDexClassLoader!=null){
                Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = aClass.getMethod("openMiniGame",Activity.class,UnionCallBack.class);
                method.invoke(null,activity,unionCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    private static DexClassLoader getDexClassLoader() {
        return mDexClassLoader;
    }

    public static RealNameCallback getRealNameCallback(){
        return mRealNameCallback;
    }


    /**
     * Any broadcast that matches init's filter opens BookMainActivity with an empty string and
     * true; the intent's content is not read.
     */
    private static class BookBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            BookMainActivity.actionStart(context,"",true);
        }
    }

    /**
     * Nothing runs now: the work is queued on pluginInitCallback and, on success, posted to the
     * main looper. There the channel id is read, ProxyImpl is registered and the config JSON is
     * set, and only then is init invoked with the caller's callBack. An exception at any step
     * skips the rest, and callBack is not called from here. A failure report is ignored.
     */
    public static void initSdk(final Context context, final UnionCallBack callBack){
        pluginInitCallback.addUnionCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String channelId = ChannelUtils.getChannal(context);
                            registerSdkProtocol(new ProxyImpl());
                            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                            Method setSdkConfig = aClass.getMethod("setSdkConfig", JSONObject.class);
                            setSdkConfig.invoke(null, ConfigUtils.getConfigJson(context));
                            Method initSdk = aClass.getMethod("init", Context.class, String.class, UnionCallBack.class);
                            initSdk.invoke(null, context, channelId, callBack);
                            LogUtil.e("====>" + "initSdk");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("====>" + e.getMessage());
                        }
                    }
                });

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Must be called before the reflective methods can reach UnionSdkInner; calls made earlier are
     * not replayed.
     */
    public static void setDexClassLoader(DexClassLoader dexClassLoader){
        EvdelixSdkApi.mDexClassLoader = dexClassLoader;
    }

    public static void setLogoutCallBack(final UnionCallBack callBack){
        // Queued like initSdk, but the reflective call runs on whatever thread delivers onSuccess,
        // with no post to the main looper.
        pluginInitCallback.addUnionCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                try {
                    Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                    Method method = aClass.getMethod("setLogoutCallBack",UnionCallBack.class);
                    method.invoke(null,callBack);
                    LogUtil.e("====>" + "set logoutCallback");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("====>" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public static void setmRealNameCallback(RealNameCallback mRealNameCallback) {
        EvdelixSdkApi.mRealNameCallback = mRealNameCallback;
    }
}
