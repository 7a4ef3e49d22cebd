/*
 * Stand-in for the Ipaynow SDK's result receiver (a billing service, not rebuilt here).
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams response);
}
