/*
 * Contract for push handlers: init with the push's custom content first, then dealReceive on
 * arrival or dealClick on click.
 */
package com.baidu.push;

import android.content.Context;

import org.json.JSONObject;

public interface NotificationClickReceiver {
	public abstract void init(Context context, JSONObject customContent);
	public abstract void dealClick();
	public abstract void dealReceive();

    public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.homca.CLICK";
}
