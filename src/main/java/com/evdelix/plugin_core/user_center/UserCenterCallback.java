package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.Context;

import com.evdelix.plugin_core.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * What the user centre asks of the plugin. Each call goes by reflection to the plugin's
 * com.evdelix.core.UnionSdkInner through the loader that setDexClassLoader gave; before that, a
 * call does nothing and answers an empty value.
 */
public class UserCenterCallback {
    private static DexClassLoader mDexClassLoader;

    public static void setDexClassLoader(DexClassLoader dexClassLoader) {
        mDexClassLoader = dexClassLoader;
    }

    private static Object invoke(String name, Class<?>[] types, Object... args) {
        if (mDexClassLoader == null) {
            return null;
        }
        try {
            // Looked up on every call, so a loader set later applies to the next call. true runs
            // the class's static initialiser on first use.
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            // types must match the declared parameters exactly, for example int.class and not
            // Integer.class; otherwise the lookup fails and null is returned.
            Method method = aClass.getMethod(name, types);
            // A null receiver, so the plugin's methods must be static.
            return method.invoke(null, args);
        } catch (Exception e) {
            LogUtil.e("UserCenterCallback " + name + ": " + e);
            return null;
        }
    }

    /**
     * The signed-in user as JSON (accessToken, appId, userAccount, userId), or "".
     */
    public static String getUnionUserInfo() {
        Object info = invoke("getUnionUserInfo", new Class<?>[0]);
        return info == null ? "" : info.toString();
    }

    public static void realNameCallback(Context context, int code) {
        invoke("realNameCallback", new Class<?>[]{Context.class, int.class}, context, code);
    }

    public static void logout(Activity activity, String message) {
        invoke("logout", new Class<?>[]{Activity.class, String.class}, activity, message);
    }

    public static String getDebugInfo() {
        Object info = invoke("getDebugInfo", new Class<?>[0]);
        return info == null ? "" : info.toString();
    }

    /**
     * The plugin's device information, with "net_type"; empty before the plugin is loaded.
     */
    public static Map getDeviceInfo() {
        Object info = invoke("getDeviceInfo", new Class<?>[0]);
        // Anything that is not a Map becomes an empty map, so callers never get null.
        return info instanceof Map ? (Map) info : new HashMap();
    }

    public static void updateToken(Context context, String accessToken, String refreshToken) {
        invoke("updateToken", new Class<?>[]{Context.class, String.class, String.class}, context, accessToken, refreshToken);
    }

    public static void openVipWindow(Context context) {
        invoke("openVipWindow", new Class<?>[]{Context.class}, context);
    }
}
