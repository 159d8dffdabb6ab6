// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq (served by no registry).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * A request between WeChat and the app. In a Bundle (an intent's extras) the transaction is kept
 * under KEY_TRANSACTION.
 */
public abstract class BaseReq {

    public static final String KEY_TRANSACTION = "wx_req_transaction";

    public String transaction;

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_TRANSACTION, transaction);
    }
}
