/*
 * Stand-in for the WeChat open SDK's BaseReq (a sign-in service, not rebuilt here).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
