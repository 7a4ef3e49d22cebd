/*
 * Confirmation dialog for logging out, built from resources looked up by name in the host app's
 * package. The constructor inflates the layout, finds the confirm, cancel and logo views, lets the
 * SDK switch settings decide the logo, and logs the view event. onCreate attaches that view and
 * wires the two buttons. Confirm logs an event, runs UserCenterCallback.logout, and closes both
 * this dialog and the user center dialog held by DialogManger; cancel logs an event, closes this
 * dialog and makes the activity visible.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;

public class LogoutDialog extends AlertDialog {

    private Activity mActivity;

    public final String VIEW_LOGOUT = "view_logout";
    public final String CLICK_LOGOUT_CANCEL = "click_logout_cancel";
    public final String CLICK_LOGOUT_CONFIRM = "click_logout_confirm";

    private final View view;
    private TextView tv_comfir;
    private TextView tv_cancel;

    /**
     * The context must be an Activity because it is cast to one. The style, layout and view ids
     * are resolved by name through getIdentifier, so those resource names must exist in the host
     * package.
     */
    public LogoutDialog(Context context) {
        super(context, context.getResources().getIdentifier("logoutDialog", "style", context.getPackageName()));
        mActivity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(context.getResources().getIdentifier("evdelix_uc_dialog_logout", "layout", context.getPackageName()), null);
        tv_comfir = view.findViewById(context.getResources().getIdentifier("tv_comfir", "id", context.getPackageName()));
        tv_cancel = view.findViewById(context.getResources().getIdentifier("tv_cancel", "id", context.getPackageName()));
        View logoImage = view.findViewById(context.getResources().getIdentifier("evdelix_logo", "id", context.getPackageName()));
        HostSdkSwitchManager.getSdkSwitchInstance(mActivity).showLogoInLogoutPage(logoImage);

        // Logged when the dialog is constructed, so the count includes dialogs that
        // DialogManger.showLogoutDialog drops without showing.
        UmengProxyImpl.newInstance().onEvent(mActivity, VIEW_LOGOUT, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Taps outside the dialog are ignored, so only the buttons or the back key close it.
        setCanceledOnTouchOutside(false);
        tv_comfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengProxyImpl.newInstance().onEvent(mActivity, CLICK_LOGOUT_CONFIRM, null);

                UserCenterCallback.logout(mActivity, "注销成功");

                dismiss();
                // Relies on DialogManger already holding a user center dialog. It is dismissed
                // directly, so its dismiss listener, if set, runs.
                DialogManger.getUserCenterDialog().dismiss();
            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengProxyImpl.newInstance().onEvent(mActivity, CLICK_LOGOUT_CANCEL, null);
                dismiss();
                mActivity.setVisible(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
