// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (served by no registry).
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * startWork is accepted and recorded; no push service runs, so no bind result or message is
 * broadcast by itself (the push service's broadcasts are PushMessageReceiver's input).
 */
public class PushManager {

    /** The login type and key of the last startWork, null before any. */
    public static Integer startedLoginType;
    public static String startedApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        startedLoginType = loginType;
        startedApiKey = apiKey;
    }
}
