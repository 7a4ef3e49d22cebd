/*
 * Holds listeners until initialization succeeds. addUnionCallBack queues each listener while
 * isInit is false, and onSuccess sets the flag, calls every queued listener with null, then
 * empties the queue.
 */
package com.evdelix.plugin_core.callback;

import com.evdelix.core.interfaces.UnionCallBack;

import java.util.ArrayList;
import java.util.List;

public class PluginInitCallback implements UnionCallBack {

    private volatile boolean isInit = false;
    List<UnionCallBack> unionCallBacks = new ArrayList<>();

    public synchronized void addUnionCallBack(UnionCallBack unionCallBack){
        if (isInit){
            // After success, a new listener is answered at once on the caller's thread, with null
            // rather than the original result.
            unionCallBack.onSuccess(null);
        }else {
            unionCallBacks.add(unionCallBack);
        }
    }

    @Override
    public synchronized void onSuccess(Object result) {
        isInit = true;
        if (unionCallBacks.size() > 0){
            for (UnionCallBack unionCallBack : unionCallBacks) {
                unionCallBack.onSuccess(null);
            }
            unionCallBacks.clear();
        }
    }

    @Override
    public void onFailure(String code) {

    }
}
