/*
 * Fallback handler returned when a push names no usable type: it ignores its content and the
 * arrival, and a click only writes a debug log line.
 */
package com.baidu.push;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class NotificationDoNothing implements NotificationClickReceiver {
	public static final String TAG = NotificationDoNothing.class.getSimpleName();
	
	@Override
	public void dealReceive() {
	}

	@Override
	public void dealClick() {
        Log.d(TAG, "dealClick notification message");
	}

	@Override
	public void init(Context context, JSONObject customContent) {
	}

}
