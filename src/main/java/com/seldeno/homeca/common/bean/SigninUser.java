/*
 * Record for one user registered on a device: numeric ids, type and mode codes held as ints, and
 * the card number and name held as strings. Int fields read 0 and string fields read null until
 * set, so a 0 cannot be told apart from a value that was never supplied.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SigninUser implements Serializable {
	private int UserId;
	private int UserData;
	private int ExtendParam;
	private int UserType;
	/**
	 * Held as text, so any leading zeros in the card number survive.
	 */
	private String CardNo;
	private String UserName;
	private int VerifyMode;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getUserData() {
		return UserData;
	}

	public void setUserData(int userData) {
		UserData = userData;
	}

	public int getExtendParam() {
		return ExtendParam;
	}

	public void setExtendParam(int extendParam) {
		ExtendParam = extendParam;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getCardNo() {
		return CardNo;
	}

	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getVerifyMode() {
		return VerifyMode;
	}

	public void setVerifyMode(int verifyMode) {
		VerifyMode = verifyMode;
	}

}
