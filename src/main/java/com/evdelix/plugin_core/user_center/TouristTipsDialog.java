package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells a guest player how long they may still play.
 */
public class TouristTipsDialog extends AlertDialog {

    public TouristTipsDialog(Activity activity) {
        super(activity);
        // With a null listener, the button only closes the dialog.
        setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }

    /**
     * @param minutes the playing time left, in minutes
     */
    public void setCanPlayTime(int minutes) {
        // minutes is shown as given, with no rounding or check for negatives.
        setMessage("您当前为游客模式，剩余可游戏时间 " + minutes + " 分钟，实名认证后可继续游戏。");
    }
}
