package com.evdelix.net_retry;

/**
 * One request that must reach the server: a JSON body posted to url, tried at most maxTryCount
 * times. id is its row in EvdelixRetryDb once stored (0 while not stored).
 */
public class EvdelixRetryModel {
    /**
     * This is 0 until the model is stored, and -1 if the insert failed.
     */
    private long id;
    private final String url;
    private final String params;
    private final int maxTryCount;
    /**
     * Tries made in this process only; the count is not stored.
     */
    private int tryCount;
    /**
     * The field is volatile, so the worker thread sees a change made on another thread.
     */
    private volatile boolean destroy;

    public EvdelixRetryModel(String url, String params, int maxTryCount) {
        this.url = url;
        this.params = params;
        this.maxTryCount = maxTryCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public int getMaxTryCount() {
        return maxTryCount;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    /**
     * A destroyed model is no longer wanted: it is neither stored nor sent.
     */
    public boolean isDestroy() {
        return destroy;
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }
}
