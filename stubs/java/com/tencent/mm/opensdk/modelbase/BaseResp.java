/*
 * Stand-in for the WeChat open SDK's BaseResp (a sign-in service, not rebuilt here).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 when the user agreed. */
    public int errCode;
}
