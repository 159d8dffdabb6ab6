// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp (served by no registry).
package com.tencent.mm.sdk.openapi;

/**
 * A reply to a BaseReq; it carries the transaction of the request it answers.
 */
public abstract class BaseResp {

    public String transaction;
}
