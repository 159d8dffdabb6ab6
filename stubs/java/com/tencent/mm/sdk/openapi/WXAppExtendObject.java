// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAppExtendObject (served by no registry).
package com.tencent.mm.sdk.openapi;

/**
 * App data in a message: extInfo is handed back to the app when the message is opened.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
