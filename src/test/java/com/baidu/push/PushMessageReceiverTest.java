/*
 * Drives the push receiver with broadcasts shaped like the push service's. A bind result carries
 * channel, user and app ids as JSON content, and a message carries custom content that names the
 * camera. The first test checks that the ids land in default preferences and reach the server only
 * after login, and again at once when the channel changes. The second test checks which messages
 * become notifications and what a click on them starts. Each broadcast is followed by idling the
 * main looper, because receivers run there and would not have run yet when the asserts read their
 * effects.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.seldeno.homeca.gd.HomecaApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import stubs.server.Alarms;

/** Push broadcasts as the push service sends them: the binding, and messages shown as notices. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest extends ServerTestBase {

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Runs the receiver, and anything it posts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bind(String channel, String appId) {
        Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        bind.putExtra("method", "method_bind");
        bind.putExtra("error_msg", 0);
        // content is JSON as bytes, with the ids under response_params; user_id is always u-7, so
        // the tests vary only the channel and the app id.
        bind.putExtra("content", ("{\"response_params\":{\"channel_id\":\"" + channel + "\",\"user_id\":\"u-7\",\"appid\":\""
                + appId + "\"}}").getBytes());
        broadcast(bind);
    }

    private void message(String title, JSONObject custom) throws Exception {
        // title and description become the notification's title and text; custom_content carries
        // the fields the receiver checks.
        JSONObject m = new JSONObject().put("title", title).put("description", "Motion seen").put("custom_content", custom);
        broadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", m.toString()));
    }

    @Test
    public void bindingIsStoredAndSentOnceLoggedIn() throws Exception {
        bind("ch-42", "app-1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("ch-42", prefs.getString("channel_id", null));
        assertEquals("u-7", prefs.getString("user_id", null));
        assertEquals("app-1", prefs.getString("app_id", null));
        Alarms alarms = Alarms.of(state());
        assertTrue("sent without a session", alarms.pushBindings.isEmpty());

        login("K13800000001", "pass1111");
        // The app starts the upload from its login path, so the test calls the same step after its
        // own login.
        HomecaApplication.instance.precessBaiduTask(); // as HomecaApplication.login does
        // The upload runs off the main thread: poll up to 400 times at 25 ms, about 10 s, stopping
        // once a binding arrives.
        for (int i = 0; i < 400 && alarms.pushBindings.isEmpty(); i++) {
            Thread.sleep(25);
        }
        // The server keeps bindings by account; the body carries the stored ids plus the account
        // and the push flag.
        JsonObject sent = alarms.pushBindings.get("K13800000001");
        assertNotNull(sent);
        assertEquals("ch-42", sent.get("PushChannelId").getAsString());
        assertEquals("u-7", sent.get("PushUserId").getAsString());
        assertEquals("app-1", sent.get("AppId").getAsString());
        assertEquals("K13800000001", sent.get("Account").getAsString());
        assertTrue(sent.get("IsPush").getAsBoolean());

        bind("ch-43", "app-1"); // a new channel while logged in goes out at once
        // Compares by reference: the loop ends once the server holds a new object for the account,
        // which the re-bind must cause within about 10 s.
        for (int i = 0; i < 400 && alarms.pushBindings.get("K13800000001") == sent; i++) {
            Thread.sleep(25);
        }
        assertEquals("ch-43", alarms.pushBindings.get("K13800000001").get("PushChannelId").getAsString());
    }

    @Test
    public void messageWithCameraBecomesNoticeWhoseClickIsDealt() throws Exception {
        bind("ch-42", "app-1");
        ShadowNotificationManager notices = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        login("K13800000001", "pass1111");
        // Three messages: a complete one, one without CameraIn, and one for another app id. Only
        // the second is dropped, so shown holds the first and the third, in that order.
        message("Alarm", new JSONObject().put("MsgType", "AlarmNotification").put("AppId", "app-1")
                .put("CameraIn", "CAM0001").put("UserName", "K13800000001"));
        message("No camera", new JSONObject().put("MsgType", "AlarmNotification").put("AppId", "app-1"));
        message("Other app", new JSONObject().put("MsgType", "AlarmNotification").put("AppId", "app-2")
                .put("CameraIn", "CAM0001"));
        List<Notification> shown = notices.getAllNotifications();
        assertEquals(2, shown.size()); // the one without a camera is dropped
        Notification n = shown.get(0);
        assertEquals("Alarm", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Motion seen", n.extras.getString(Notification.EXTRA_TEXT));
        // Auto-cancel removes the notice once it is tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        PendingIntent click = n.contentIntent;
        // The click is a broadcast back into the app rather than a direct activity start, so the
        // receiver chooses what to open.
        assertTrue(shadowOf(click).isBroadcastIntent());
        Intent sent = shadowOf(click).getSavedIntent();
        assertEquals(NotificationClickReceiver.ACTION_RECEIVER_NOTIFICATION_CLICK, sent.getAction());
        // The custom content travels as a JSON string extra, so the camera id reaches the click
        // handler.
        assertEquals("CAM0001", new JSONObject(sent.getStringExtra("extra_extra_custom_content")).getString("CameraIn"));
        // Resolving the intent checks that the manifest routes the click to PushMessageReceiver.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(sent, 0);
        assertEquals(PushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);

        click.send(); // the app is running: the alarm's camera opens in live video
        Intent video = null;
        // The activity starts after asynchronous work: poll up to 100 times at 50 ms, idling the
        // looper each round so posted steps run.
        for (int i = 0; i < 100 && video == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(VideoActivity_.class.getName(), video.getComponent().getClassName());
        // The camera is also made the app's current camera.
        assertEquals("CAM0001", HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());

        shown.get(1).contentIntent.send(); // another app's message: no dealer for its click
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the click on the app-2 message started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
