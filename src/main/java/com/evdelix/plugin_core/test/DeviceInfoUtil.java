/*
 * Collects a snapshot of device and app details once, in the constructor, and renders it as a flat
 * JSON object string in toString. The constructor fills each field from Build, the secure settings
 * provider, NetworkUtils and the DeviceInfo singleton. The root flag comes from looking for an su
 * binary and running a shell listing of it. Values never change after construction, so toString
 * always reports what was true when the object was built.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfoUtil {

    private final Context context;

    /**
     * 1 when an executable su binary was found at construction, otherwise 0; written unquoted into
     * the JSON.
     */
    private int isRoot;
    private String deviceName;
    private String cpuType;
    private String model;
    private String brand;
    private String osVer;
    private String sdkVer;
    private String netType;
    private String packageName;
    private String androidId;

    public DeviceInfoUtil(Context context) {
        this.context = context;
        // Spawns up to two shell processes, so building this object is not cheap and should stay
        // off the main thread where possible.
        this.isRoot = isRoot();
        this.deviceName = getDeviceName();
        this.cpuType = Build.CPU_ABI;
        this.model = Build.MODEL;
        // Only brand is guarded against a null manufacturer; model is copied as-is.
        this.brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // Holds the numeric API level, for example "33", not the release name.
        this.osVer = String.valueOf(Build.VERSION.SDK_INT);
        this.androidId = getAndroidId(context);
        this.netType = NetworkUtils.getCurrentNetworkType(context);
        this.packageName = context.getPackageName();
        // Read once here, so a later change to the DeviceInfo SDK version does not reach this
        // object.
        this.sdkVer = DeviceInfo.getInstance().getSdkVer();
    }


    /**
     * Checks /system/bin/su first and then /system/xbin/su; if the xbin one qualifies the result
     * is 1 regardless of the first check, otherwise the bin result is kept.
     */
    private int isRoot() {
        int root = new File("/system/bin/su").exists() && isCanExecute("/system/bin/su") ? 1 : 0;
        return new File("/system/xbin/su").exists() && isCanExecute("/system/xbin/su") ? 1 : root;
    }

    /**
     * Runs "ls -l" on the path and inspects the owner-execute slot of the permission string: for
     * "-rwsr-xr-x" or "-rwxr-xr-x", index 3 is 's' or 'x', giving true. Any IOException or
     * unexpected output gives false, and the process is always destroyed.
     */
    private static boolean isCanExecute(String filePath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = bufferedReader.readLine();
            // The length check keeps charAt(3) in range when ls prints an error or a short line.
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * If the model already begins with the manufacturer (case-sensitive), only the model is used;
     * otherwise they are joined, so manufacturer "acme" with model "X1" gives "Acme X1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * returns "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * Never returns null: a missing ANDROID_ID becomes "".
     */
    public String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @Override
    public String toString() {

        // Keys the class does not collect are written as empty strings, is_root is the only bare
        // number, and os_type is the constant "android"; field values are placed between quotes
        // exactly as stored.
        String sdkContext =
                "{\"android_imei\":"
                        + "\"" + "" + "\""
                        + ",\"imsi\":"
                        + "\"" + "" + "\""
                        + ",\"is_root\":"
                        + isRoot
                        + ",\"mac\":"
                        + "\"" + "" + "\""
                        + ",\"ios_idfa\":"
                        + "\"" + "" + "\""
                        + ",\"device_name\":"
                        + "\"" + deviceName + "\""
                        + ",\"screen_height\":"
                        + "\"" + "" + "\""
                        + ",\"cpu_type\":"
                        + "\"" + cpuType + "\""
                        + ",\"model\":"
                        + "\"" + model + "\""
                        + ",\"brand\":"
                        + "\"" + brand + "\""
                        + ",\"user_agent\":"
                        + "\"" + "" + "\""
                        + ",\"oaid\":"
                        + "\"" + "" + "\""
                        + ",\"virtual_code\":"
                        + "\"" + "" + "\""
                        + ",\"screen_width\":"
                        + "\"" + "" + "\""
                        + ",\"os_ver\":"
                        + "\"" + osVer + "\""
                        + ",\"device_id\":"
                        + "\"" + "" + "\""
                        + ",\"battery_level\":"
                        + "\"" + "" + "\""
                        + ",\"net_type\":"
                        + "\"" + netType + "\""
                        + ",\"android_adv_id\":"
                        + "\"" + "" + "\""
                        + ",\"orientation_sensor\":"
                        + "\"" + "" + "\""
                        + ",\"screen_brightness\":"
                        + "\"" + "" + "\""
                        + ",\"inner_ip\":"
                        + "\"" + "" + "\""
                        + ",\"wifi_name\":"
                        + "\"" + "" + "\""
                        + ",\"bluetooth\":"
                        + "\"" + "" + "\""
                        + ",\"os_type\":"
                        + "\"" + "android" + "\""
                        + ",\"package_name\":"
                        + "\"" + packageName + "\""
                        + ",\"android_id\":"
                        + "\"" + androidId + "\""
                        + ",\"sdk_ver\":"
                        + "\"" + sdkVer + "\""
                        + "}";
        return sdkContext;
    }
}
