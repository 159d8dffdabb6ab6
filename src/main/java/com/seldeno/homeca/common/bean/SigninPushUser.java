/*
 * Push setting for one sign-in user: a numeric user id, push type and push time, plus the full
 * SigninUser record. The UserId here and the value from User.getUserId() are stored separately,
 * and nothing keeps them equal.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SigninPushUser implements Serializable {
	private int UserId;
	private int PushType;
	private String PushTime;
	/**
	 * Null until set, so callers must check it before reading its fields.
	 */
	private SigninUser User;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getPushType() {
		return PushType;
	}

	public void setPushType(int pushType) {
		PushType = pushType;
	}

	public String getPushTime() {
		return PushTime;
	}

	public void setPushTime(String pushTime) {
		PushTime = pushTime;
	}

	public SigninUser getUser() {
		return User;
	}

	public void setUser(SigninUser user) {
		User = user;
	}

}
