/*
 * Describes a client's push registration: app id, account, push user and channel ids, a push
 * on/off flag, and a client type.
 */
package com.seldeno.homeca.common.bean;

public class ClientPush {
	
	public String AppId;
	/**
	 * Every new instance starts at 2, and only setClientType or a direct field write changes it.
	 */
	public int ClientType = 2;
	public String Account;
	public String PushUserId;
	public String PushChannelId;
	public boolean IsPush;
	/**
	 * The fields are public, so these accessors and direct field writes share the same storage;
	 * isPush and setPush work on IsPush.
	 */
	public boolean isPush() {
		return IsPush;
	}
	public void setPush(boolean isPush) {
		IsPush = isPush;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public int getClientType() {
		return ClientType;
	}
	public void setClientType(int clientType) {
		ClientType = clientType;
	}
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getPushUserId() {
		return PushUserId;
	}
	public void setPushUserId(String pushUserId) {
		PushUserId = pushUserId;
	}
	public String getPushChannelId() {
		return PushChannelId;
	}
	public void setPushChannelId(String pushChannelId) {
		PushChannelId = pushChannelId;
	}
	
	
	

}
