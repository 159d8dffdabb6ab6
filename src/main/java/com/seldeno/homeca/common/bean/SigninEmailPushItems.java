/*
 * Groups the email push targets under one device serial and platform user id. The setter stores
 * the caller's list and the getter returns that same list, so changes on either side show through.
 * It stays null until set.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninEmailPushItems implements Serializable {
	private String DevSn;
	private String PlatformUserId;

	private List<SigninEmailPushItem> EmailPushItems;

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

	public List<SigninEmailPushItem> getEmailPushItems() {
		return EmailPushItems;
	}

	public void setEmailPushItems(List<SigninEmailPushItem> emailPushItems) {
		EmailPushItems = emailPushItems;
	}
}
