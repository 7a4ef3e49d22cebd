/*
 * Models wait in a static DelayQueue that a single daemon worker takes from in due order.
 * addRetryModel only enqueues, so nothing is sent until start has run; models added earlier simply
 * wait. Each try and each finish asks EvdelixRetryManager for its listeners and row deletion, and
 * the result listener is called on the worker thread. All models of the process share this one
 * thread and are tried one at a time.
 */
package com.evdelix.net_retry.http;

import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.net_retry.callback.IRetryBeforeListener;
import com.evdelix.net_retry.callback.IRetryListener;
import com.evdelix.plugin_core.utils.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * The retry queue's worker: one thread posts each queued model's params as JSON to its url. A
 * failed try is queued again after RETRY_PAUSE_MILLIS until the model's tries run out. On success
 * or when it is given up, the model's stored row is deleted.
 */
public class HttpImpl {
    static final long RETRY_PAUSE_MILLIS = 2000;
    private static final DelayQueue<Entry> sQueue = new DelayQueue<>();
    private static Thread sWorker;

    /**
     * The synchronized null check lets repeated calls start at most one worker. An interrupt ends
     * the loop, and since sWorker stays set, a later start does not begin another.
     */
    public static synchronized void start() {
        if (sWorker != null) {
            return;
        }
        sWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        tryOnce(sQueue.take().model);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "evdelix-retry");
        // A daemon thread, so a worker blocked in take does not keep the process alive.
        sWorker.setDaemon(true);
        sWorker.start();
    }

    public static void addRetryModel(EvdelixRetryModel model) {
        // Zero delay makes the first try due at once, behind any entries that are already due
        // earlier.
        sQueue.put(new Entry(model, 0));
    }

    private static void tryOnce(EvdelixRetryModel model) {
        // A model destroyed while queued is dropped silently: its row is not deleted and no
        // listener is told.
        if (model.isDestroy()) {
            return;
        }
        EvdelixRetryManager manager = EvdelixRetryManager.getInstance();
        IRetryBeforeListener before = manager.getRetryBeforeListener();
        if (before != null && !before.onRetryBefore(model)) {
            finish(model, false, "refused before the try");
            return;
        }
        // The count rises before the post. With maxTryCount 3, after the third failure 3 < 3 is
        // false and the model is given up, having waited 2000 ms before each of the two retries.
        model.setTryCount(model.getTryCount() + 1);
        String message;
        try {
            message = post(model);
            finish(model, true, message);
            return;
        } catch (Exception e) {
            // valueOf turns a null exception message into the text "null".
            message = String.valueOf(e.getMessage());
        }
        if (model.getTryCount() < model.getMaxTryCount()) {
            sQueue.put(new Entry(model, RETRY_PAUSE_MILLIS));
        } else {
            finish(model, false, message);
        }
    }

    private static void finish(EvdelixRetryModel model, boolean success, String message) {
        EvdelixRetryManager manager = EvdelixRetryManager.getInstance();
        manager.deleteTask(model.getId());
        IRetryListener listener = manager.getRetryListener();
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess(model, message);
        } else {
            listener.onFail(model, message);
        }
    }

    /**
     * Posts the model's params and answers the body; anything but a 200 answer throws.
     */
    private static String post(EvdelixRetryModel model) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(model.getUrl()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(String.valueOf(model.getParams()).getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                return FileUtils.readText(in);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static class Entry implements Delayed {
        final EvdelixRetryModel model;
        final long due;

        Entry(EvdelixRetryModel model, long delayMillis) {
            this.model = model;
            this.due = System.currentTimeMillis() + delayMillis;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(due - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Only Entry objects are ever put in the queue, so the cast holds; ordering by due
            // time decides which entry take hands out first.
            return Long.compare(due, ((Entry) other).due);
        }
    }
}
