package com.seldeno.homeca.gd.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * Incoming Yixin messages are accepted and ignored, since the handler body is empty.
 */
public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage ym) {
	}
}
