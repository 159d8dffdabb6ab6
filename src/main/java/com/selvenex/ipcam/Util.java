/*
 * Makes one HTTP GET to the DDNS server, reads the plain-text reply into a key map, and copies the
 * known keys into a new VideoInfo, numeric ones through number. Any exception on the way, a
 * malformed number included, is logged and turns the whole result into null. The connection is
 * closed in finally on every path.
 */
package com.selvenex.ipcam;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks a camera's DDNS server where and how to reach the camera.
 * <p>
 * Wire: {@code GET http://<ddnsServer>/ddns/query?name=<ddnsName>}; a camera the server knows
 * and that is online answers 200, text/plain, one {@code key=value} a line (split at the
 * first '='): {@code name, ip, port, webport, rtmpport, user, pass, status, devicetype,
 * factorytype, linktype}; numbers in decimal, a missing number is 0. Anything else (404 for an
 * unknown or offline camera) means no answer.
 */
public class Util {
	private static final String TAG = "ipcam.Util";

	/**
	 * The camera's credentials, address, ports and type ids, with ddnsServer set to the server
	 * asked; null when the server gives no answer.
	 */
	public static VideoInfo getVideoInfoByDDNS(String ddnsName, String ddnsServer) {
		HttpURLConnection conn = null;
		try {
			// ddnsName is URL-encoded so characters such as spaces or '&' cannot break the query
			// string; ddnsServer is inserted as is, so it may carry a port.
			URL url = new URL("http://" + ddnsServer + "/ddns/query?name="
					+ URLEncoder.encode(ddnsName, "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			// The connect and read steps may each wait up to 10 s; a timeout is caught below and
			// gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			Map<String, String> p = new HashMap<String, String>();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null; ) {
					int i = line.indexOf('=');
					// i > 0 skips lines without '=' and lines with an empty key; a repeated key
					// keeps its last value, and a value keeps any further '=' characters.
					if (i > 0) {
						p.put(line.substring(0, i), line.substring(i + 1));
					}
				}
			} finally {
				in.close();
			}
			VideoInfo vi = new VideoInfo();
			// An answer without a name line falls back to the name that was asked for.
			vi.setDdnsname(p.containsKey("name") ? p.get("name") : ddnsName);
			vi.setIp(p.get("ip"));
			vi.setPort(number(p, "port"));
			vi.setWebPort(number(p, "webport"));
			vi.setRtmpPort(number(p, "rtmpport"));
			vi.setUsername(p.get("user"));
			vi.setPassword(p.get("pass"));
			vi.setStatus(number(p, "status"));
			vi.setDeviceTypeId(number(p, "devicetype"));
			vi.setFactoryTypeId(number(p, "factorytype"));
			vi.setLinkTypeId(number(p, "linktype"));
			vi.setDdnsServer(ddnsServer);
			return vi;
		} catch (Exception e) {
			Log.w(TAG, "DDNS query for " + ddnsName + " at " + ddnsServer + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static int number(Map<String, String> p, String key) {
		String v = p.get(key);
		// Surrounding whitespace is trimmed, so " 8080" parses as 8080; a non-numeric value
		// throws, and the caller then returns null.
		return v == null || v.length() == 0 ? 0 : Integer.parseInt(v.trim());
	}
}
