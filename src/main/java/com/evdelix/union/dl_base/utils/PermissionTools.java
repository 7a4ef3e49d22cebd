/*
 * Requests Android runtime permissions and reports the outcome to one callback per request code.
 * Each request method first checks the permissions already held and calls onPermissionSuccess at
 * once if every one is granted; otherwise requestPermission stores the callback under its request
 * code and asks the system. The result reaches a callback only when the host activity forwards its
 * own onRequestPermissionsResult to this class, which looks the callback up by code.
 */
package com.evdelix.union.dl_base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限申请
 */

public class PermissionTools {
    /**
     * Lazily created by getInstance under a class lock.
     */
    private static PermissionTools mInstance;

    /**
     * Each request code is distinct, so onRequestPermissionsResult can tell which request a result
     * belongs to and pick its callback.
     */
    private final static int READ_PHONE_REQUEST_CODE = 555542168;

    private final static int GPS_REQUEST_CODE = 555542169;

    private final static int STORAGE_REQUEST_CODE = 555542170;

    private PermissionTools() {
    }

    /**
     * 单例模式
     */
    public static PermissionTools getInstance() {
        if (mInstance == null) {
            synchronized (PermissionTools.class) {
                if (mInstance == null) {
                    mInstance = new PermissionTools();
                }
            }
        }

        return mInstance;
    }

    /**
     * Holds one callback per request code; a new request with the same code replaces the earlier
     * one, and entries stay in the map after the result arrives.
     */
    private Map<Integer, IPermissionCallback> mCallbacks =
            new HashMap<Integer, IPermissionCallback>();

    /**
     * 请求读取电话权限
     */
    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        // Skips the system dialog when the permission is already held and answers synchronously
        // through onPermissionSuccess.
        if (!checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            requestPermission(activity, permissions, READ_PHONE_REQUEST_CODE, callback);
        } else {
            callback.onPermissionSuccess();
        }
    }

    /**
     * 请求读写权限
     */
    public void requestStoragePermission(Activity activity, IPermissionCallback callback) {
        // Both storage permissions must be held to skip the request; if either is missing, both
        // are asked for together.
        if (checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            callback.onPermissionSuccess();
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermission(activity, permissions, STORAGE_REQUEST_CODE, callback);
        }
    }

    /**
     * 请求GPS权限
     */
    public void requestGpsPermission(Activity activity, IPermissionCallback callback) {
        if (checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            callback.onPermissionSuccess();
        } else {
            // Asks for coarse and fine location together; success later needs every entry in the
            // result to be granted.
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermission(activity, permissions, GPS_REQUEST_CODE, callback);
        }
    }

    /**
     * 请求权限
     */
    public void requestPermission(Activity activity, String[] permissions,
                                  int requestCode,
                                  IPermissionCallback callback) {
        //初始化Callback
        mCallbacks.put(requestCode, callback);
        //请求权限
        ActivityCompat.requestPermissions(activity, permissions,
                requestCode);
    }

    /**
     * 处理权限请求结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        // Request codes other than these three, including any passed to requestPermission
        // directly, fall to default, and no callback runs.
        switch (requestCode) {
            case READ_PHONE_REQUEST_CODE: {
                IPermissionCallback callback = mCallbacks.get(READ_PHONE_REQUEST_CODE);
                // Only the first result is checked here, as only one permission is asked for.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onPermissionSuccess();
                    }
                } else {
                    // An empty grantResults, as when the request is interrupted, also ends here as
                    // a failure.
                    if (callback != null) {
                        callback.onPermissionFail();
                    }
                }
            }
            break;
            case GPS_REQUEST_CODE: {
                IPermissionCallback callback = mCallbacks.get(GPS_REQUEST_CODE);
                if (isAllGranted(grantResults)) {
                    if (callback != null) {
                        callback.onPermissionSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionFail();
                    }
                }
            }
            break;
            case STORAGE_REQUEST_CODE: {
                IPermissionCallback callback = mCallbacks.get(STORAGE_REQUEST_CODE);
                if (isAllGranted(grantResults)) {
                    if (callback != null) {
                        callback.onPermissionSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionFail();
                    }
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * 申请的权限是否全部授予
     */
    private boolean isAllGranted(int[] grantResults) {
        // Any entry other than PERMISSION_GRANTED fails the check, so {GRANTED, DENIED} gives
        // false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array gives false, so an interrupted request counts as a failure rather than as
        // all granted.
        return grantResults.length > 0;
    }

    /**
     * 检验是否有权限
     */
    public boolean checkPermission(Activity activity, String permission) {
        int result = ActivityCompat.checkSelfPermission(activity, permission);
        return (result == PackageManager.PERMISSION_GRANTED);
    }
}
