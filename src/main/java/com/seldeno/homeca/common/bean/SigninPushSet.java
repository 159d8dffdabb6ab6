/*
 * Pairs one push time with a single user push setting, where SigninPushSet2 holds a list of them;
 * both fields are null until set.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SigninPushSet implements Serializable {
	private String PushTime;
	private SigninPushUser PushSettings;

	public String getPushTime() {
		return PushTime;
	}

	public void setPushTime(String pushTime) {
		PushTime = pushTime;
	}

	public SigninPushUser getPushSettings() {
		return PushSettings;
	}

	public void setPushSettings(SigninPushUser pushSettings) {
		PushSettings = pushSettings;
	}
}
