package com.evdelix.plugin_core.configs;

import android.content.Context;
import android.view.View;

import com.evdelix.plugin_core.BuildConfig;
import com.evdelix.plugin_core.utils.ResourceUtils;
import com.evdelix.plugin_core.utils.XmlUtils;

/**
 * What differs between the SDK's builds: its type is BuildConfig.FLAVOR_type; its settings come
 * from the manifest's meta-data.
 */
public class HostSdkSwitchManager {
    /** The plugin SDK's type in update requests (2 would be the ysdk build). */
    private static final int UPDATE_SDK_TYPE = 1;
    private static final HostSdkSwitchManager sInstance = new HostSdkSwitchManager();
    private Context mContext;

    private HostSdkSwitchManager() {
    }

    /**
     * The settings are read through the context given last.
     */
    public static synchronized HostSdkSwitchManager getSdkSwitchInstance(Context context) {
        // Uses the application context so the singleton holds no activity. This is the only way to
        // reach sInstance, so mContext is set before any getter reads it.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public int getUpdateSdkType() {
        return UPDATE_SDK_TYPE;
    }

    /**
     * The Umeng app key, from the meta-data UMENG_APPKEY; "" without one.
     */
    public String getSdkUmAppKey() {
        return XmlUtils.getXmlTagWithKey(mContext, "UMENG_APPKEY");
    }

    public String getSdkName() {
        return BuildConfig.FLAVOR_type;
    }

    /**
     * The user-centre layout of this build, "<type>_activity_usercenter".
     */
    public int getUserCenterId(Context context) {
        // With a type of "x", this looks up the layout "x_activity_usercenter".
        return ResourceUtils.getLayoutId(context, getSdkName() + "_activity_usercenter");
    }

    public void showLogoInLogoutPage(View logo) {
        // The logo may be null, for a layout that has none.
        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
        }
    }

    public String getUserCenterWebViewDefaultTitle() {
        return "用户中心";
    }
}
