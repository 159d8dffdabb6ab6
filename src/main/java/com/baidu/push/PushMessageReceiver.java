/*
 * Three broadcasts drive it. A pass-through MESSAGE becomes a notification whose click intent
 * carries the custom_content JSON back to this same receiver. The RECEIVE bind result stores the
 * channel, user and app ids in default preferences. The click broadcast rebuilds a handler from
 * that JSON. Arrival and click both go through getDealer, so handlers run only for messages whose
 * AppId matches the stored app id.
 */
package com.baidu.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Baidu push broadcasts: pass-through messages are shown as
 * notifications, bind results are stored, and notification clicks are
 * dispatched to a NotificationClickReceiver.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	private static Map<String, Integer> notifyMap = new HashMap<String, Integer>();
    /**
     * Static, so it lasts only as long as the process; it serves as both the PendingIntent request
     * code and the notification id.
     */
    private static Integer notifyId = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);

		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString(
					"message_string");
			Log.i(TAG, "onMessage: " + message);

            try {
                JSONObject notification = new JSONObject(message);

                String title = notification.getString("title");
                String description = notification.getString("description");
                // From here on only custom_content is used. title and description must still be
                // present at the top level, or the catch drops the message.
                notification = notification.getJSONObject("custom_content"); // Override notification
                // Fails with JSONException when CameraIn is missing
                notification.getString("CameraIn");

				Intent notifyIntent = new Intent();
				notifyIntent.setAction(NotificationClickReceiver.ACTION_RECEIVER_NOTIFICATION_CLICK);
				notifyIntent.putExtra("extra_extra_custom_content", notification.toString());
				// A distinct request code per notification keeps the PendingIntents separate, so
				// FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier notification still
				// on screen.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notifyNotification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
						.setTicker(title).setContentTitle(title).setContentText(description)
						.setContentIntent(pendingIntent).build();
				
				//点击一次去除通知
				notifyNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				notifyNotification.defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
                // 每次通知完，通知ID递增一下，避免消息覆盖掉
                notificationManager.notify(notifyId, notifyNotification);
                ++notifyId;

                // Notification received event
                NotificationClickReceiver receiver = getDealer(context, notification.toString());
                if (receiver != null) {
                    receiver.dealReceive();
                }
            } catch (JSONException e) {
                Log.d(TAG, "parse message as json exception " + e);
            }
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            final String method = intent.getStringExtra("method");
            // Read as an int under the key "error_msg"; 0 means success and is also the default
            // when the extra is absent.
            int errorCode = intent.getIntExtra("error_msg", 0);
            String content = new String(intent.getByteArrayExtra("content"));

            Log.d(TAG, "onMessage: method : " + method);
            Log.d(TAG, "onMessage: result : " + errorCode);
            Log.d(TAG, "onMessage: content : " + content);

            if (method.equals("method_bind")) {
                //绑定成功
                if (errorCode == 0) {
                    try {
                        JSONObject jsonContent = new JSONObject(content);
                        // The app id arrives as "appid" but is stored as "app_id", the key
                        // getDealer reads.
                        JSONObject responseParams = jsonContent.getJSONObject("response_params");
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(context).edit();
                        editor.putString("channel_id", responseParams.getString("channel_id"));
                        editor.putString("user_id", responseParams.getString("user_id"));
                        editor.putString("app_id", responseParams.getString("appid"));
                        editor.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every bind result, whether or not the bind succeeded.
                HomecaApplication_.instance.precessBaiduTask();
            }
        } else if (intent.getAction().equals(NotificationClickReceiver.ACTION_RECEIVER_NOTIFICATION_CLICK)) {
            // The JSON string put into the PendingIntent at notification time comes back here
            // unchanged. The handler is created afresh from it, so nothing from the arrival-time
            // instance carries over.
            String customContent = intent.getExtras().getString("extra_extra_custom_content");
            NotificationClickReceiver receiver = getDealer(context, customContent);
            if(receiver != null) {
                receiver.dealClick();
            }
        } else if (intent.getAction().equals("com.seldeno.homca.gd.login")) {
		}
	}

    private NotificationClickReceiver getDealer(Context context, String customContent) {
        try {
            // validate the appid
            JSONObject jsonMessage = new JSONObject(customContent);
            String msgAppId = jsonMessage.getString("AppId");
            String appId = PreferenceManager.getDefaultSharedPreferences(context).getString("app_id", "");
            // Compared case-insensitively. A missing AppId or unparsable content also returns
            // null, so the caller skips dispatch.
            if(!appId.equalsIgnoreCase(msgAppId)) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }

        return NotificationClickReceiverCreator.createNotificationClickReceiver(context, customContent);
    }
}
