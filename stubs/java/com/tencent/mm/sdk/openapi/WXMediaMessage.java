// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage (served by no registry).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A message for WeChat: title, description, a thumbnail (PNG bytes) and a media object.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }

    /** The content a message carries. */
    public interface IMediaObject {
    }
}
