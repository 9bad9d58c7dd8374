package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's text content of a message.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
