/*
 * Routes analytics calls to one partner implementation, chosen by the ANALYSIS_SDK_TYPE value that
 * init reads from the app's XML config. Each protocol method checks useGdtSdk, useBaiduSdk and
 * useUcSdk, and the matching getter creates the partner by reflection on first use and caches it
 * in a field. mAnalysisType holds a single string, so at most one branch runs per call; if init
 * was never called, the type is null and every call does nothing. init also starts the Umeng proxy
 * whatever the type.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.XmlUtils;

public class HostAnalysisProxyImpl implements IHostAnalysisProtocol {
    private static final String ANALYSIS_SDK_TYPE= "ANALYSIS_SDK_TYPE";
    private static final String GDT = "gdt";
    private static final String BAIDU = "baidu";
    private static final String UC = "uc";
    /**
     * Singleton built on the first newInstance call; synchronization keeps two threads from
     * building separate copies.
     */
    private static HostAnalysisProxyImpl mInstance;
    private String mAnalysisType;
    private IHostAnalysisPartners mGdtPartners;
    private IHostAnalysisPartners mBaiduPartners;
    private IHostAnalysisPartners mUcPartners;

    public static synchronized HostAnalysisProxyImpl newInstance() {
        if (mInstance == null)
            mInstance = new HostAnalysisProxyImpl();
        return mInstance;
    }

    @Override
    public void init(Context context) {
        // The type must be read before the partner calls below. An unknown or missing value
        // matches none of gdt, baidu or uc, so only the Umeng init runs.
        mAnalysisType = XmlUtils.getXmlTagWithKey(context, ANALYSIS_SDK_TYPE);
        try {
            if (useGdtSdk()) {
                getGdtPartners().init(context);
            }
            if (useBaiduSdk()){
                getBaiduPartners().init(context);
            }
            if (useUcSdk()){
                getUcPartners().init(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UmengProxyImpl.newInstance().init(context);
    }

    @Override
    public void login(String... params) {
    }

    @Override
    public void active(Context context, boolean ... params) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().active(context,params);
            }
            if (useUcSdk()){
                getUcPartners().active(context,params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(String... params) {
        try {
            if (useGdtSdk()) {
                // The gdt partner's register takes no arguments, so params are dropped for it.
                getGdtPartners().register();
            }
            if (useBaiduSdk()){
                getBaiduPartners().register(params);
            }
            if (useUcSdk()){
                getUcPartners().register(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity context) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().onPause(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity context) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().onResume(context);
            }
            if (useBaiduSdk()){
                getBaiduPartners().onResume(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payComplete(PayInfo payInfo, UnionUserInfo unionUserInfo) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().payComplete(payInfo, unionUserInfo);
            }
            if (useBaiduSdk()){
                getBaiduPartners().payComplete(payInfo, unionUserInfo);
            }
            if (useUcSdk()){
                getUcPartners().payComplete(payInfo,unionUserInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createRole() {
        // createRole, upgrade, onExit and onRequestPermissionsResult have no try/catch, so a
        // partner exception here reaches the caller.
        if (useUcSdk()){
            getUcPartners().createRole();
        }
    }

    @Override
    public void upgrade(int level) {
        if (useUcSdk()){
            getUcPartners().upgrade(level);
        }
        if (useGdtSdk()){
            getGdtPartners().upgrade(level);
        }
    }

    @Override
    public void onExit() {
        if (useUcSdk()){
            getUcPartners().onExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (useBaiduSdk()){
            getBaiduPartners().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps each AnalysisType to a fixed class name and builds that class through its public no-arg
     * constructor. If the class is absent or construction fails, the message is logged and null is
     * returned, as it also is for a null type.
     */
    public static IHostAnalysisPartners productPartners(AnalysisType type) {
        // 按类型通过反射创建对应的统计实现
        Object instance = null;
        if (type == AnalysisType.GDT) {
            try {
                instance = Class.forName("com.evdelix.plugin_core.common.analysis.GdtHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            return (IHostAnalysisPartners) instance;
        } else if (type == AnalysisType.UC){
            try {
                instance = Class.forName("com.evdelix.plugin_core.common.analysis.UcHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            return (IHostAnalysisPartners) instance;
        }else if (type == AnalysisType.BAIDU){
            try {
                instance = Class.forName("com.evdelix.plugin_core.common.analysis.BaiduHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            return (IHostAnalysisPartners) instance;
        }
        return null;
    }

    public IHostAnalysisPartners getGdtPartners() {
        // A null result from productPartners is stored too, so the reflection is retried on every
        // later call.
        if(mGdtPartners == null){
            mGdtPartners = productPartners(AnalysisType.GDT);
        }
        return mGdtPartners;
    }
    private IHostAnalysisPartners getBaiduPartners() {
        if(mBaiduPartners == null){
            mBaiduPartners = productPartners(AnalysisType.BAIDU);
        }
        return mBaiduPartners;
    }
    private IHostAnalysisPartners getUcPartners() {
        if(mUcPartners == null){
            mUcPartners = productPartners(AnalysisType.UC);
        }
        return mUcPartners;
    }


    /*判断调用广点通还是.......*/
    public boolean useBaiduSdk() {
        // The comparison is exact and case-sensitive, with the constant first so a null type gives
        // false.
        return BAIDU.equals(mAnalysisType);
    }
    public boolean useGdtSdk() {
        return GDT.equals(mAnalysisType);
    }
    public boolean useUcSdk(){
        return UC.equals(mAnalysisType);
    }


    /**
     * Selects which class productPartners loads. It is separate from the lowercase config strings
     * that the use*Sdk checks compare against.
     */
    public enum AnalysisType {
        GDT, BAIDU,UC
    }
}
