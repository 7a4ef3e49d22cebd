package com.evdelix.union.dl_base.utils;

/**
 * Outcome of a permission request made through PermissionTools.
 */
public interface IPermissionCallback {
    /**
     * Called from the game's permission results through PermissionTools.
     */
    void onPermissionSuccess();

    void onPermissionFail();
}
