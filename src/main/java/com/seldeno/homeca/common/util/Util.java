/*
 * Reports whether the device has a connected active network, according to ConnectivityManager.
 */
package com.seldeno.homeca.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state check used by the tasks before they call a server.
 */
public class Util {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, or no active network at all, gives false.
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
