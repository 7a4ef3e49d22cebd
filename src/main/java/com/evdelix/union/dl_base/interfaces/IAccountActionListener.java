package com.evdelix.union.dl_base.interfaces;

/**
 * Tells the game of a logout that started inside the SDK.
 */
public interface IAccountActionListener {
    /**
     * Stored by SingleSDK.login and kept for the channel to call.
     */
    void onAccountLogout();
}
