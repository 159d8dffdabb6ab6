/*
 * Holds account sign-in data with plain accessors. saveSet stores four of its fields through
 * ServiceForAccount.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;

public class BusinessUserInfo {
	private String Password;
	private String MobilePhone;
	private String VerifyCode;
	private String checkPassword;
	private String checkAccount;
	
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getVerifyCode() {
		return VerifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		VerifyCode = verifyCode;
	}
	public String getCheckPassword() {
		return checkPassword;
	}
	public void setCheckPassword(String checkPassword) {
		this.checkPassword = checkPassword;
	}
	public String getCheckAccount() {
		return checkAccount;
	}
	public void setCheckAccount(String checkAccount) {
		this.checkAccount = checkAccount;
	}
	
	/**
	 * save the set
	 * @param context
	 */
	public void saveSet(Context context){
		// A new ServiceForAccount is made from the given Context on each call. It writes
		// MobilePhone, Password, checkAccount and checkPassword under fixed keys. VerifyCode is
		// not saved, and fields never set are passed as null.
		ServiceForAccount serviceForCount = new ServiceForAccount(context);
		serviceForCount.saveKeyValue("BUSSINESS_NAME", this.MobilePhone);
		serviceForCount.saveKeyValue("BUSSINESS_PWD", this.Password);
		serviceForCount.saveKeyValue("BUSSINESS_CHECKACCOUNT", this.checkAccount);
		serviceForCount.saveKeyValue("BUSSINESS_CHECKPWD", this.checkPassword);
	}
	
}
