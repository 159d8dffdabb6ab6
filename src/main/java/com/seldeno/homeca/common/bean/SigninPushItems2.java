/*
 * Flat form of the push data: one device serial, platform user id and push time, with that time's
 * users held directly rather than as a list of time entries, as SigninPushItems keeps them. Every
 * field stays null until set, and the list is stored and returned as the same reference.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninPushItems2 implements Serializable {
	private String DevSn;
	private String PlatformUserId;
	private String PushTime;

	private List<SigninPushUser> PushUsers;

	public String getDevSn() {
		return DevSn;
	}

	public void setDevSn(String devSn) {
		DevSn = devSn;
	}

	public String getPlatformUserId() {
		return PlatformUserId;
	}

	public void setPlatformUserId(String platformUserId) {
		PlatformUserId = platformUserId;
	}

	public String getPushTime() {
		return PushTime;
	}

	public void setPushTime(String pushTime) {
		PushTime = pushTime;
	}

	public List<SigninPushUser> getPushUsers() {
		return PushUsers;
	}

	public void setPushUsers(List<SigninPushUser> pushUsers) {
		PushUsers = pushUsers;
	}
}
