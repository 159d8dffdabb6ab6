/*
 * Wraps the system WifiManager: startScan asks for a scan, getWifiApList reads the results and
 * remembers the non-hidden access points in aps, and connectConfiguration picks one of them by its
 * position in that returned list. getWifiApList therefore has to run before connectConfiguration,
 * and an index is only meaningful against the list from its latest call.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own Wi-Fi: scan, the access points found, and joining one of them. The
 * SCAN_RESULTS_AVAILABLE_ACTION broadcast tells when a scan is done.
 */
public class WLanManager {
	private final WifiManager wifiManager;
	/** The access points of the last getWifiApList, in its order. */
	private List<ScanResult> aps = new ArrayList<ScanResult>();

	public WLanManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Turns Wi-Fi on if needed and starts a scan; false when it could not start. */
	public boolean startScan() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		return wifiManager.startScan();
	}

	/** The access points found (hidden ones left out): "ssid", "level" (dBm, integer string), "capabilities". */
	public List<Map<String, Object>> getWifiApList() {
		List<ScanResult> results = wifiManager.getScanResults();
		// aps is replaced rather than cleared and receives exactly the entries added to list, so
		// both share the same indices.
		aps = new ArrayList<ScanResult>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (results != null) {
			for (ScanResult sr : results) {
				if (TextUtils.isEmpty(sr.SSID)) {
					continue;
				}
				aps.add(sr);
				HashMap<String, Object> ap = new HashMap<String, Object>();
				ap.put("ssid", sr.SSID);
				// The signal level is stored as a string, so -55 becomes "-55".
				ap.put("level", String.valueOf(sr.level));
				ap.put("capabilities", sr.capabilities);
				list.add(ap);
			}
		}
		return list;
	}

	/**
	 * Joins the access point at index of the last list: through its saved configuration, or, for
	 * an open one, a new configuration. False for a secured one the phone has no configuration of.
	 */
	public boolean connectConfiguration(int index) {
		// An index outside the last list, or any index before the first getWifiApList call, throws
		// IndexOutOfBoundsException.
		ScanResult sr = aps.get(index);
		// Configured networks keep their SSID in double quotes, so the scan SSID is quoted before
		// it is compared or stored.
		String ssid = "\"" + sr.SSID + "\"";
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				if (ssid.equals(c.SSID)) {
					// Passing true also disables the other configured networks, so the phone
					// attaches to this one.
					return wifiManager.enableNetwork(c.networkId, true);
				}
			}
		}
		String cap = sr.capabilities == null ? "" : sr.capabilities;
		// A capability string naming WEP, PSK or EAP needs a key or credentials that this method
		// cannot supply.
		if (cap.contains("WEP") || cap.contains("PSK") || cap.contains("EAP")) {
			return false;
		}
		WifiConfiguration c = new WifiConfiguration();
		c.SSID = ssid;
		c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int id = wifiManager.addNetwork(c);
		// addNetwork returns -1 on failure; the network is then not enabled and false is returned.
		return id != -1 && wifiManager.enableNetwork(id, true);
	}
}
