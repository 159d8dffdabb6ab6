// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (served by no registry).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the IWXAPI. There is no WeChat app here: the API behaves as with WeChat installed (every
 * call succeeds) and keeps what it was given in the two lists below, in order, for tests to read.
 */
public class WXAPIFactory {

    /** The app ids registered through registerApp. */
    public static final List<String> registeredAppIds = new CopyOnWriteArrayList<String>();
    /** The responses sent through sendResp. */
    public static final List<BaseResp> sentResps = new CopyOnWriteArrayList<BaseResp>();

    /**
     * Context, appId and checkSignature are ignored here, unlike the real factory, which keeps
     * appId and can check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppIds.add(id);
                return true;
            }

            @Override
            public boolean sendResp(BaseResp resp) {
                sentResps.add(resp);
                return true;
            }
        };
    }
}
