/*
 * Stand-in for the ad-attribution partners (gdt, baidu, uc) that a build ships with their ad SDKs,
 * which this one does not have: each partner keeps the calls it was given with their values.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StandInHostPartners implements IHostAnalysisPartners {
    /** Each call that reached a partner: the partner's class name, the method, then its values. */
    public static final List<List<Object>> calls = new ArrayList<>();

    private void keep(String method, Object... values) {
        List<Object> call = new ArrayList<>(Arrays.asList(getClass().getSimpleName(), method));
        call.addAll(Arrays.asList(values));
        calls.add(call);
    }

    @Override
    public void init(Context context) {
        keep("init", context);
    }

    @Override
    public void active(Context context, boolean... isUpdate) {
        List<Object> values = new ArrayList<>();
        values.add(context);
        for (boolean update : isUpdate) {
            values.add(update);
        }
        keep("active", values.toArray());
    }

    @Override
    public void register(String... params) {
        keep("register", (Object[]) params);
    }

    @Override
    public void onPause(Activity activity) {
        keep("onPause", activity);
    }

    @Override
    public void onResume(Activity activity) {
        keep("onResume", activity);
    }

    @Override
    public void payComplete(PayInfo payInfo, UnionUserInfo userInfo) {
        keep("payComplete", payInfo, userInfo);
    }

    @Override
    public void createRole() {
        keep("createRole");
    }

    @Override
    public void upgrade(int level) {
        keep("upgrade", level);
    }

    @Override
    public void onExit() {
        keep("onExit");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        keep("onRequestPermissionsResult", activity, requestCode, Arrays.asList(permissions), Arrays.toString(grantResults));
    }
}
