/*
 * Stand-in for the WeChat SDK's WXWebpageObject (no registry serves it): the web page of a shared
 * card.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
