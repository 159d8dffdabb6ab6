/*
 * Pairs a push time with a list of user push settings; unlike SigninPushSet, it does not implement
 * Serializable.
 */
package com.seldeno.homeca.common.bean;

import java.util.List;

public class SigninPushSet2 {
	private String PushTime;
	private List<SigninPushUser> PushSettings;

	public String getPushTime() {
		return PushTime;
	}

	public void setPushTime(String pushTime) {
		PushTime = pushTime;
	}

	public List<SigninPushUser> getPushSettings() {
		return PushSettings;
	}

	public void setPushSettings(List<SigninPushUser> pushSettings) {
		PushSettings = pushSettings;
	}
}
