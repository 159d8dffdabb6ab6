/*
 * Groups push entries, each a time with its users, under one device serial and platform user id.
 * Serializing it succeeds only if the list and every element in it can be serialized.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninPushItems implements Serializable {
	private String DevSn;
	private String PlatformUserId;

	private List<SigninPushItem> PushItems;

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

	public List<SigninPushItem> getPushItems() {
		return PushItems;
	}

	public void setPushItems(List<SigninPushItem> pushItems) {
		PushItems = pushItems;
	}
}
