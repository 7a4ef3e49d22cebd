package com.evdelix.plugin_core.test;

import android.content.Context;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.common.SdkUtils;
import com.evdelix.plugin_core.utils.ApkUtils;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Map;

/**
 * The SDK's HTTP client: posts a JSON body with RequestTask and downloads with DownloadTask;
 * both answer on the main thread.
 */
public class BHttpUtil {
    private final Context mContext;

    public BHttpUtil(Context context) {
        // Holds the application context only, so a client never keeps an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * A client for the context's application; it keeps no state of its own.
     */
    public static BHttpUtil getInstance(Context context) {
        return new BHttpUtil(context);
    }

    /**
     * Posts params, with what appendParams adds for the first three flags, as JSON; the answer's
     * body reaches onSuccess as a String. The last flag (encrypt the body) is set by no caller.
     */
    public void post(String url, Map params, boolean isPublicParams, boolean isOaid, boolean isTime,
                     boolean isEncrypt, UnionCallBack callBack) {
        // appendParams writes into the caller's map, so the caller's params gain the added keys.
        String body = new Gson().toJson(appendParams(params, isPublicParams, isOaid, isTime));
        new RequestTask(url, body, callBack).execute();
    }

    public void download(String url, String localPath, UnionCallBack callBack) {
        new DownloadTask(url, new File(localPath), callBack).execute();
    }

    /**
     * Adds to params: with isPublicParams the device ("device"), app and channel information;
     * with isOaid the device's OAID; with isTime the time in seconds.
     */
    public Map appendParams(Map params, boolean isPublicParams, boolean isOaid, boolean isTime) {
        if (isPublicParams) {
            // Parsed into a JSON tree so that "device" is a nested object in the body rather than
            // a quoted string.
            params.put("device", JsonParser.parseString(new DeviceInfoUtil(mContext).toString()));
            params.put("package_name", mContext.getPackageName());
            params.put("version_code", ApkUtils.getVersionCode(mContext));
            params.put("sdk_version", DeviceInfo.getInstance().getSdkVer());
            params.put("channel", ChannelUtils.getChannal(mContext));
            params.put("app_id", SdkUtils.getAppId(mContext));
        }
        if (isOaid) {
            params.put("oaid", PreferenceUtil.getString(mContext, "oaid"));
        }
        if (isTime) {
            // Seconds, for example 1,700,000,000,123 ms gives 1,700,000,000.
            params.put("time", System.currentTimeMillis() / 1000);
        }
        return params;
    }
}
