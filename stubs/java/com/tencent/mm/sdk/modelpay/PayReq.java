/*
 * Stand-in for the WeChat SDK's PayReq (no registry serves it): a WeChat pay request with the
 * fields the server's prepay order gives.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
