/*
 * Lists the users registered under one device serial; the list is stored and returned as the same
 * reference and is null until set.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninUsers implements Serializable {
	private String DevSn;
	private List<SigninUser> UserInfo;

	public String getDevSn() {
		return DevSn;
	}

	public void setDevSn(String devSn) {
		DevSn = devSn;
	}

	public List<SigninUser> getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(List<SigninUser> userInfo) {
		UserInfo = userInfo;
	}
}
