package com.evdelix.net_retry.callback;

import com.evdelix.net_retry.EvdelixRetryModel;

/**
 * The outcome of a queued request, told from the queue's worker thread.
 */
public interface IRetryListener {
    /** The server took the request; result is its answer. */
    void onSuccess(EvdelixRetryModel model, String result);

    /** The request was given up: its tries ran out, or the before-listener refused it. */
    void onFail(EvdelixRetryModel model, String message);
}
