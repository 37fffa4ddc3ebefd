/*
 * Stand-in for the WeChat SDK's WXMediaMessage (no registry serves it): a shared card with its
 * title, description, thumbnail and web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public final WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
