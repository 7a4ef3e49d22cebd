package com.evdelix.net_retry.callback;

import com.evdelix.net_retry.EvdelixRetryModel;

/**
 * Asked before each try of a queued request.
 */
public interface IRetryBeforeListener {
    /**
     * @return true to send the request now, false to give it up
     */
    boolean onRetryBefore(EvdelixRetryModel model);
}
