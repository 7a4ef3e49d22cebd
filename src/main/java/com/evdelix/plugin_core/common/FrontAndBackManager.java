/*
 * Detects when the app as a whole moves between foreground and background, and announces each
 * change as a broadcast. initManager registers lifecycle callbacks on the Application, and a
 * counter of started activities rises on each start and falls on each stop. The foreground action
 * is sent when the counter leaves zero, and the background action when it drops to zero or below.
 * Nothing is tracked until initManager is called.
 */
package com.evdelix.plugin_core.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.plugin_core.utils.LogUtil;

public class FrontAndBackManager {

    private Application mContext;
    /**
     * Static, so the count is shared by every manager instance; calling initManager more than once
     * registers extra callbacks that each adjust it.
     */
    private static int mForegoundCount = 0;

    public FrontAndBackManager(Application context) {
        mContext = context;
    }

    /**
     * 通过广播的形式发送消息
     * action = "dl_sdk_send_msg_background"
     * action = "dl_sdk_send_msg_foreground"
     */
    private void sendMessage(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        mContext.sendBroadcast(intent);
    }


    public void initManager() {
        mContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Starting a second activity while one is visible (count 1 → 2) sends nothing.
                if (mForegoundCount == 0) {
                    //从后台进入前台
                    LogUtil.e("FrontAndBackManager 进入前台");
                    sendMessage(BroadcastConstant.HOST_BROADCAST.DL_SDK_SEND_MSG_FOREGROUND);
                }
                mForegoundCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mForegoundCount--;
                if (mForegoundCount <= 0) {
                    //从前台到后台
                    LogUtil.e("FrontAndBackManager 进入后台");
                    sendMessage(BroadcastConstant.HOST_BROADCAST.DL_SDK_SEND_MSG_BACKGROUND);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
