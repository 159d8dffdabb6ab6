/*
 * Reads the Wi-Fi gateway address from the DHCP lease the system holds.
 */
package com.seldeno.homeca.common.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Wi-Fi network facts of the phone.
 */
public class NetworkHelper {

	/**
	 * Dotted address of the Wi-Fi gateway from DHCP, e.g. "192.168.1.1"; "" without DHCP info.
	 */
	public static String getGateWay(Context context) {
		// The application context is used to get the Wi-Fi service.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null)
			return "";
		// formatIpAddress turns the packed int gateway into dotted-quad text.
		return Formatter.formatIpAddress(dhcpInfo.gateway);
	}
}
