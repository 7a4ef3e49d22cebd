/*
 * Action strings used in host broadcasts; FrontAndBackManager sends the foreground and background
 * actions through Application.sendBroadcast when the app changes state.
 */
package com.evdelix.plugin_core.common;

public class BroadcastConstant {
    public static class HOST_BROADCAST {

        public static final String DL_SDK_SEND_MSG_OPEN_GUIDE = "dl_sdk_send_msg_open_guide";
        /**
         * 进入前台
         */
        public static final String DL_SDK_SEND_MSG_FOREGROUND = "dl_sdk_send_msg_foreground";
        /**
         * 进入后台
         */
        public static final String DL_SDK_SEND_MSG_BACKGROUND = "dl_sdk_send_msg_background";


    }
}
