/*
 * Keeps the server host, port and web-app path as mutable statics, builds base URLs from them, and
 * caches the phone's device id.
 */
package com.seldeno.homeca.common.bean;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.selvenex.ipcam.ServerConfig;

public class HomecaServerConfig extends ServerConfig{
	
	public static String authenticationIp = "homeserver.example";
	public static int authenticationPort = 80;
	public static String authenticationWebApp = "/telecom-web";
	public static String ip = "homeserver.example";
	public static String webApp = "/telecom-web";
	public static int port = 80;
	public static String serial = null;
	public static String dcim = "/mnt/sdcard/DCIM";
	
	public static String getAuthenticationUrl(){
		// Joins scheme, host, colon, port and path with no separator between port and path, so
		// webApp must start with a slash.
		return "http://"+authenticationIp+":"+authenticationPort+authenticationWebApp;
	}
	
	public static String getUrl(){
		return "http://" + ip + ":" + port + webApp;
	}
	
	public static String getPhoneSerial(){
		return serial;
	}
	
	public static void setPhoneSerial(String phoneSerial){
		serial = phoneSerial;
	}
	
	public static String getPhoneSerial(Activity activity){
		// The device id is fetched once and cached in serial; if TelephonyManager returns null,
		// the next call asks again.
		if(serial == null){
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);   
	        serial = tm.getDeviceId();
		}
        
		return serial;
	}
}
