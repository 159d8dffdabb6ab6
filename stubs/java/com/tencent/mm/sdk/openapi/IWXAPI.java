// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (served by no registry).
package com.tencent.mm.sdk.openapi;

/**
 * The app's handle on WeChat: registers the app id, sends replies to WeChat's requests.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendResp(BaseResp resp);
}
