package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;

/**
 * One ad-attribution partner (gdt, baidu or uc) that HostAnalysisProxyImpl forwards to. The
 * partner classes are loaded by name; a build ships them with their ad SDKs.
 */
public interface IHostAnalysisPartners {
    void init(Context context);

    /**
     * isUpdate is varargs, so callers may leave it out and an implementation must accept an empty
     * array.
     */
    void active(Context context, boolean... isUpdate);

    /**
     * The count and order of params are set by the caller; this interface fixes none.
     */
    void register(String... params);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void payComplete(PayInfo payInfo, UnionUserInfo userInfo);

    void createRole();

    void upgrade(int level);

    void onExit();

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
