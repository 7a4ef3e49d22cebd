/*
 * Tracks the user center dialog and the logout dialog in static fields shared across the process,
 * so at most one of each is held.
 */
package com.evdelix.plugin_core.user_center;

/**
 * 这个类用来管理 dialog 保证用户不会因为一点击不同的按钮而出现两个 dialog
 */

public class DialogManger {

    private static UserCenterDialog userCenterDialog;
    private static LogoutDialog logoutDialog;

    /**
     * Dismisses the previous dialog after clearing its dismiss listener, so replacing it does not
     * run that listener; the new dialog is stored but not shown.
     */
    public static void setUserCenterDialog(UserCenterDialog userCenterDialog) {
        if (DialogManger.userCenterDialog != null) {
            DialogManger.userCenterDialog.setOnDismissListener(null);
            DialogManger.userCenterDialog.dismiss();
        }
        DialogManger.userCenterDialog = userCenterDialog;
    }

    /**
     * Dismisses without running the dismiss listener but keeps the reference, so
     * getUserCenterDialog still returns it.
     */
    public static void hideUserCenterDialog() {
        if(userCenterDialog!=null){
            userCenterDialog.setOnDismissListener(null);
            userCenterDialog.dismiss();
        }
    }

    public static void showLogoutDialog(LogoutDialog logoutDialog) {
        // A new dialog is stored and shown only when none is showing; otherwise the passed dialog
        // is dropped unshown.
        if (DialogManger.logoutDialog == null || !DialogManger.logoutDialog.isShowing()) {
            DialogManger.logoutDialog = logoutDialog;
            logoutDialog.show();
        }
    }

    /**
     * Null until setUserCenterDialog has been called.
     */
    public static UserCenterDialog getUserCenterDialog() {
        return DialogManger.userCenterDialog;
    }

}
