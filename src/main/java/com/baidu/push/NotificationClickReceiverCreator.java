/*
 * Turns a push's custom-content JSON into a handler by reflection. MsgType is taken as a simple
 * class name in this package, so "TrapNotify" loads com.baidu.push.TrapNotify, which needs a
 * public no-argument constructor. The new instance gets the whole JSON through init. Bad JSON, a
 * missing MsgType, or an unknown or uninstantiable class is logged and falls back to
 * NotificationDoNothing, so a returned value is never null.
 */
package com.baidu.push;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiverCreator {
	public static final String TAG = NotificationClickReceiverCreator.class.getSimpleName();
	/**
	 * json:
	 * 
	 * { "MsgType": "AlarmNotification", "Action": "open", "CameraIn":
	 * "...", "UserName": "..." }
	 * 
	 * @param context
	 * @param message
	 *            the message received
	 * @return the receiver named by MsgType, or a NotificationDoNothing
	 */
	public static NotificationClickReceiver createNotificationClickReceiver(Context context,
			String message) {
		NotificationClickReceiver result = null;

        try {
            JSONObject jsonMessage = new JSONObject(message);
            String msgType = jsonMessage.getString("MsgType");
            // Resolved from this class, so handler classes must live in its own package.
            String packageName = NotificationClickReceiverCreator.class.getPackage().getName();
            Class<?> clazz = Class.forName(packageName + "." + msgType);

            result = (NotificationClickReceiver) clazz.newInstance();
            result.init(context, jsonMessage);
        } catch (JSONException e) {
            Log.d(TAG, "parse message as json exception " + e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

		if (result == null) {
			result = new NotificationDoNothing();
		}
		return result;
	}
}
