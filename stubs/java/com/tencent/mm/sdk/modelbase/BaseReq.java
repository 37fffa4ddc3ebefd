/*
 * Stand-in for the WeChat SDK's BaseReq (no registry serves it): a request to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
