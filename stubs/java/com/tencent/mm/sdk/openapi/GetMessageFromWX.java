// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.GetMessageFromWX (served by no registry).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * WeChat asks the app for a message (Req); the app answers with one (Resp).
 */
public final class GetMessageFromWX {

    private GetMessageFromWX() {
    }

    public static class Req extends BaseReq {

        public Req() {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }
    }

    public static class Resp extends BaseResp {

        public WXMediaMessage message;
    }
}
