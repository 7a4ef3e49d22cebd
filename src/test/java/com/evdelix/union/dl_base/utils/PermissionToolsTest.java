/*
 * Checks that PermissionTools asks the activity for storage, phone-state or location permissions,
 * and that the result reaches the IPermissionCallback as one success or fail. The result goes
 * through a game channel's onRequestPermissionsResult with the recorded request code.
 * Robolectric's ShadowActivity records each request instead of showing a dialog, so each test
 * reads the request back and answers it itself. A permission that is already held is expected to
 * be answered at once, with no request made.
 */
package com.evdelix.union.dl_base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionToolsTest {
    private Activity activity;
    /**
     * Each callback appends a token, so the string shows how many answers arrived and in what
     * order, for example "fail;fail;" for two denials.
     */
    private final StringBuilder outcomes = new StringBuilder();
    private final IPermissionCallback callback = new IPermissionCallback() {
        @Override
        public void onPermissionSuccess() {
            outcomes.append("success;");
        }

        @Override
        public void onPermissionFail() {
            outcomes.append("fail;");
        }
    };

    /** A game channel as the dispatcher holds it; the calls under test are SingleSDK's own. */
    private final SingleSDKChannelAPI.SingleSDK channel = new SingleSDKChannelAPI.SingleSDK() {
        // These calls get empty bodies since no test uses them. onRequestPermissionsResult is left
        // as SingleSDK defines it, and that is the code these tests run.
        public void init(Activity a, boolean isDebug, IDispatcherCb cb) { }
        public void logout(Activity a, IDispatcherCb cb) { }
        public void buy(Activity a, String orderId, String roleId, String roleName, String roleLevel, String serverId,
                        String serverName, String productName, String productId, String productDesc, int amount,
                        int totalCharge, String notifyUrl, String extend, IDispatcherCb cb) { }
        public void exit(Activity a, IDispatcherCb cb) { }
        public void onConfigurationChanged(Activity a, Configuration c) { }
        public void onSaveInstanceState(Activity a, Bundle b) { }
        public void openMiniGame(IDispatcherCb cb) { }
        public void openUserCenter(Activity a, IDispatcherCb cb) { }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can take permission
        // requests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void storageRequestIsAnsweredThroughTheGamesPermissionResult() {
        PermissionTools.getInstance().requestStoragePermission(activity, callback);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request alone must not answer; the callback waits for the result.
        assertEquals("", outcomes.toString());

        // The recorded request code ties this result to the pending storage callback. Both grants
        // give a single success.
        channel.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("success;", outcomes.toString());
    }

    @Test
    public void deniedPhoneAndLocationRequestsFail() {
        PermissionTools.getInstance().requestReadPhonePermission(activity, callback);
        ShadowActivity.PermissionsRequest phone = shadowOf(activity).getLastRequestedPermission();
        // Both requests are made before either is answered, so each result must find its own
        // callback by its request code.
        PermissionTools.getInstance().requestGpsPermission(activity, callback);
        ShadowActivity.PermissionsRequest gps = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, phone.requestedPermissions);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, gps.requestedPermissions);

        // One denial among the grants is enough for fail. The location result is given first, the
        // reverse of the request order.
        channel.onRequestPermissionsResult(activity, gps.requestCode, gps.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // An empty result array, which Android gives when a request is interrupted, is expected to
        // count as a denial too.
        channel.onRequestPermissionsResult(activity, phone.requestCode, phone.requestedPermissions, new int[0]);
        assertEquals("fail;fail;", outcomes.toString());
    }

    @Test
    public void heldPermissionAnswersAtOnceWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        PermissionTools.getInstance().requestGpsPermission(activity, callback);

        assertEquals("success;", outcomes.toString());
        // Null means the activity never received a request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
