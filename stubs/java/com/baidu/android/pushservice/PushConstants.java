// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushConstants (served by no registry).
package com.baidu.android.pushservice;

/**
 * Login types for PushManager.startWork.
 */
public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
