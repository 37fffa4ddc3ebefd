/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (no registry serves it): hears requests and
 * answers the WeChat app sends back to the app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
