/*
 * Stand-in for the WeChat SDK's BaseResp (no registry serves it): the WeChat app's answer to a
 * request (errCode 0 is success).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
