/*
 * Pairs one push time string with the list of users to notify at that time. The list is kept as
 * given and is null until set.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninPushItem implements Serializable {
	private String PushTime;
	private List<SigninPushUser> PushUsers;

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
