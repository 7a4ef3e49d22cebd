/*
 * Contract through which the host reports events to an analytics backend: startup and activation,
 * login and registration, role creation, level-ups, completed payments, activity pause and resume,
 * exit and permission results.
 */
package com.evdelix.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;

public interface IHostAnalysisProtocol {
    void init(Context context);

    void active(Context context, boolean... isUpdate);

    void login(String... str);

    void register(String... str);

    void onPause(Activity activity);

    void onExit();

    void createRole();
    void upgrade(int level);
    void payComplete(PayInfo payInfo, UnionUserInfo userInfo);

    void onResume(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
