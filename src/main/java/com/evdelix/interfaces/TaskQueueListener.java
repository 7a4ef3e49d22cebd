package com.evdelix.interfaces;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tasks until result comes, then runs them with it; tasks added after that run at once.
 */
public class TaskQueueListener {
    private final List<IUpdateApi.CommonListener<JSONObject>> mTasks = new ArrayList<>();
    private boolean mHasResult;
    private JSONObject mResult;

    public synchronized void addTask(IUpdateApi.CommonListener<JSONObject> task) {
        // Once a result has come, a task runs at once on the caller's thread with the stored
        // result, even when that result is null.
        if (mHasResult) {
            task.result(mResult);
        } else {
            mTasks.add(task);
        }
    }

    public synchronized void result(JSONObject result) {
        // mHasResult is set before the loop, so a task that calls addTask runs that new task at
        // once instead of changing mTasks mid-iteration.
        mHasResult = true;
        mResult = result;
        for (IUpdateApi.CommonListener<JSONObject> task : mTasks) {
            task.result(result);
        }
        // Later addTask calls run at once, so mTasks stays empty. A second result only replaces
        // the one stored for later tasks.
        mTasks.clear();
    }
}
