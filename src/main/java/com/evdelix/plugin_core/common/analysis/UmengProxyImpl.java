/*
 * Wraps the Umeng analytics SDK in a lazily created singleton. init reads the app key and SDK name
 * from HostSdkSwitchManager and builds a channel from the name plus SDK_VERSION in the config
 * JSON. It initializes Umeng only when a key is present, and records that result in umengOpen.
 * onEvent is gated by umengOpen, while the resume, pause, page and error-report calls go to
 * MobclickAgent regardless. Error reports combine the failure details with device, game and
 * channel information into one JSON string. init must run first, because later calls use the
 * stored mContext.
 */
package com.evdelix.plugin_core.common.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.plugin_common_classes.protocol.IUmengProtocol;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.test.NetworkUtils;
import com.evdelix.plugin_core.test.ServiceInfo;
import com.evdelix.plugin_core.test.TimeUtils;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class UmengProxyImpl implements IUmengProtocol {

    public static final String INSTALL_SUCCESS = "install_success";
    public static final String DOWNLOAD_SUCCESS = "download_success";


    private Context mContext;
    private String umengAppkey;
    private String umengChannel;
    private boolean umengOpen = false;
    /**
     * Sorted by key; entries are only ever put, never removed.
     */
    private static TreeMap infoMap = new TreeMap();
    private static UmengProxyImpl mInstance;

    private UmengProxyImpl() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized UmengProxyImpl newInstance() {
        if (mInstance == null)
            mInstance = new UmengProxyImpl();
        return mInstance;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        umengAppkey = HostSdkSwitchManager.getSdkSwitchInstance(context).getSdkUmAppKey();
        // Example: a name of "demo" and SDK_VERSION "1.2" give the channel "demo_1.2"; a missing
        // config gives "demo_".
        umengChannel = HostSdkSwitchManager.getSdkSwitchInstance(context).getSdkName()+"_"+getPluginVersion(context);
        LogUtil.d("Um:" + HostSdkSwitchManager.getSdkSwitchInstance(context).getSdkName() + "==>" + HostSdkSwitchManager.getSdkSwitchInstance(context).getSdkUmAppKey());
        // An empty or null key leaves umengOpen false and skips all Umeng setup, which also turns
        // off onEvent.
        umengOpen = !TextUtils.isEmpty(umengAppkey);
        if (umengOpen) {
            UMConfigure.init(context, umengAppkey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            LogUtil.d("youmeng proxy 初始化init");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            // Used only for the log line below; entries stay null if the lookup failed.
            String[] testDeviceInfo = getTestDeviceInfo(context);
            LogUtil.d("youmeng device id =" + testDeviceInfo[0] + " mac = " + testDeviceInfo[1] + " umengChannel = " + umengChannel);
        }
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
        LogUtil.d("youmeng proxy onResume");
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
        LogUtil.d("youmeng proxy onPause");
    }

    /**
     * 事件上报
     */
    @Override
    public void onEvent(Context context, String eventId, Map<String, String> map) {
        if (umengOpen) {
            // Only the event id is sent; the map argument is not forwarded.
            MobclickAgent.onEvent(mContext, eventId);
            LogUtil.d("youmeng proxy event_id " + eventId);
        }
    }

    /**
     * @param url           请求失败地址
     * @param errorCode     错误码
     * @param errorMsg      错误描述
     */

    @Override
    public void reportFailureError(String url, int errorCode, String errorMsg) {
        // Each line ends in CRLF. For example, url "u", message "m" and code 500 start the text as
        // "url:u\r\nerror_msg:m\r\nerror_code:500\r\n".
        StringBuffer sb = new StringBuffer();
        sb.append("url:" + url + "\r\n");
        sb.append("error_msg:" + errorMsg + "\r\n");
        sb.append("error_code:" + errorCode + "\r\n");
        sb.append("new_type:" + NetworkUtils.getCurrentNetworkType(mContext) + "\r\n");
        sb.append("error_time:" + TimeUtils.getDateAndTime() + "\r\n");
        // The failure built into sb goes into the report with the four environment entries.
        // infoMap is static, so every report overwrites the same keys.
        infoMap.put("error", sb.toString());
        infoMap.put("other", ServiceInfo.getOthers());
        infoMap.put("channel_platform", ServiceInfo.getChannelPlatForm(mContext));
        infoMap.put("device", ServiceInfo.getDeviceInfo());
        infoMap.put("game", ServiceInfo.getGameInfo(mContext));
        JSONObject errorData = new JSONObject(infoMap);
        MobclickAgent.reportError(mContext, errorData.toString());
        LogUtil.d("youmeng proxy reportError: errorData=" + errorData.toString());
    }

    @Override
    public void onPageStart(String s) {
        MobclickAgent.onPageStart(s);
    }

    @Override
    public void onPageEnd(String s) {
        MobclickAgent.onPageEnd(s);
    }

    @Override
    public void setSessionContinueMillis(long number) {
        MobclickAgent.setSessionContinueMillis(30000);
        LogUtil.d("youmeng proxy setSessionContinueMillis");
    }


    /**
     * Returns a two-element array of device id and MAC. A null context, or an exception from
     * either DeviceConfig call, leaves both entries null, because they are assigned only after
     * both calls succeed.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] result = new String[2];
        if (context != null) {
            try {
                String devId = DeviceConfig.getDeviceIdForGeneral(context);
                String mac = DeviceConfig.getMac(context);

                result[0] = devId;
                result[1] = mac;
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * optString gives "" when SDK_VERSION is absent, and a null config also yields "".
     */
    private String getPluginVersion(Context context) {
        JSONObject configJsonObject = ConfigUtils.getConfigJson(context);
        if (configJsonObject != null) {
            return configJsonObject.optString("SDK_VERSION");
        }
        return "";
    }
}
