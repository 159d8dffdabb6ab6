/*
 * Wraps the app's default SharedPreferences to store and read string settings under keys such as
 * the constants declared here. Reads return an empty string for a missing key. saveAcount and
 * saveKeyValue both write with a synchronous commit, and only saveKeyValue reports whether that
 * commit succeeded.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class ServiceForAccount {
	
	public static final String AlARMTIME = "ALARMTIME";
	/**
	 * Assigned once in the constructor, and every method goes through it.
	 */
	private SharedPreferences mSharedPre = null;

	public static final String CODERATE = "coderate";
	public static final String SHOWTIME = "showtime";
	public static final String SHOWSHAEE = "showshare";
	public static final String ORGANIZATION = "organization";
	public static final String CAMERAINFO = "camerainfo";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_CAMERASN = "camerasn";
	public static final String KEY_CheckAccount = "check_account";
	public static final String KEY_CheckPass = "check_pass";
	public static final String KEY_CheckLoginAuto = "check_login_auto";
	public static final String KEY_CAMERATYPE = "camera_type";
	public static final String SERVICETYPE = "servicttype";
	public static final String SHORTCUT = "shortcut";
	public static final String LOGIN_TYPE = "login_type";
	public static final String WIFIMAC = "wifiMac";
	public static final String ALIPAY = "ALIPAY";
	public static final String BESTPAY = "BESTPAY";
	public static final String IMSI = "imsi";
	public static final String IMEI = "imei";
	public static final String BUSSINESS_NAME = "BUSSINESS_NAME";
	public static final String BUSSINESS_PWD = "BUSSINESS_PWD";
	public static final String BUSSINESS_CHECKACCOUNT = "BUSSINESS_CHECKACCOUNT";
	public static final String BUSSINESS_CHECKPWD = "BUSSINESS_CHECKPWD";
	public static final String WEIXINACC = "WEIXINACC";

	/**
	 * Uses the default preferences file of the context's package, so every instance reads and
	 * writes the same store.
	 */
	public ServiceForAccount(Context context) {
		mSharedPre = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns every stored entry keyed by name, including non-string values written elsewhere.
	 */
	public Map<String, ?> getAllAccount() {
		return mSharedPre.getAll();
	}

	/**
	 * A missing key gives "" rather than null; a key that holds a non-string value makes getString
	 * throw ClassCastException.
	 */
	public String getValueByKey(String key) {
		return mSharedPre.getString(key, "");
	}

	public void saveAcount(String key, String value) {
		SharedPreferences.Editor edit = mSharedPre.edit();
		edit.putString(key, value);
		// commit writes to disk on the calling thread before returning, and its success result is
		// dropped here.
		edit.commit();
	}

	public void saveAllAccount(Map<String, ?> accounts) {
		SharedPreferences.Editor edit = mSharedPre.edit();
	}

	public boolean saveKeyValue(String key, String value) {
		SharedPreferences.Editor edit = mSharedPre.edit();
		edit.putString(key, value);
		// Returns false when the commit failed to write.
		return edit.commit();
	}

	/**
	 * Removes every entry in the shared default store, not only the keys listed in this class.
	 */
	public void clear() {
		SharedPreferences.Editor edit = mSharedPre.edit();
		edit.clear();
		edit.commit();
	}

}
