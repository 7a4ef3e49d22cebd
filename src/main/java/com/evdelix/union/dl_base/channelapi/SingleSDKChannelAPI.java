package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.PermissionTools;

import org.json.JSONObject;

/**
 * Channel API for a game that has a single channel SDK.
 */
public class SingleSDKChannelAPI {

    /**
     * What the union dispatcher calls on a channel. A channel implements the abstract calls and
     * calls super where it overrides a concrete one.
     */
    public abstract static class SingleSDK {
        /** The account that signed in last. */
        protected DLUserInfo dLUserInfo;
        /** Set by login: told of a logout that started inside the SDK. */
        protected IAccountActionListener accountActionListener;
        /** The app's channel id, set by login. */
        protected String mChannelId;

        public abstract void init(Activity activity, boolean isDebug, IDispatcherCb callback);

        public void login(Activity activity, IDispatcherCb callback, IAccountActionListener accountActionListener) {
            // Overrides must call super. Otherwise the listener and mChannelId stay null.
            this.accountActionListener = accountActionListener;
            // The channel id is read again from the activity on every login.
            mChannelId = ChannelUtils.getChannal(activity);
        }

        public abstract void logout(Activity activity, IDispatcherCb callback);

        public abstract void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                                 String serverId, String serverName, String productName, String productId,
                                 String productDesc, int amount, int totalCharge, String notifyUrl, String extend,
                                 IDispatcherCb callback);

        public abstract void exit(Activity activity, IDispatcherCb callback);

        /**
         * The game hands on the login answer of its own server; true means it was taken.
         */
        public boolean onLoginRsp(String userInfo) {
            // By default every answer is taken. A channel that needs to check the answer overrides
            // this.
            return true;
        }

        /**
         * Keeps the role under "dl_roleInfo", where the user centre reads it.
         */
        public void uploadUserData(Activity activity, JSONObject roleInfo) {
            // Each call overwrites the role stored before, so only the last one is kept. roleInfo
            // must not be null.
            PreferenceUtil.putString(activity, "dl_roleInfo", roleInfo.toString());
        }

        /**
         * This hook and the lifecycle hooks below do nothing by default. A channel overrides only
         * the ones its SDK needs.
         */
        public void onApplicationEvent(int eventCode, Object... objects) {
        }

        public void onResume(Activity activity, IDispatcherCb callback) {
        }

        public void onPause(Activity activity) {
        }

        public void onStart(Activity activity) {
        }

        public void onStop(Activity activity) {
        }

        public void onDestroy(Activity activity) {
        }

        public void onRestart(Activity activity) {
        }

        /**
         * Unlike the other lifecycle hooks, this one and onSaveInstanceState are abstract, so
         * every channel must implement them, even if empty.
         */
        public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public abstract void onSaveInstanceState(Activity activity, Bundle outState);

        /**
         * The game's permission results reach the callbacks that PermissionTools stored.
         */
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // An override that skips super leaves PermissionTools requests without an answer.
            PermissionTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public abstract void openMiniGame(IDispatcherCb cb);

        public abstract void openUserCenter(Activity activity, IDispatcherCb cb);
    }
}
