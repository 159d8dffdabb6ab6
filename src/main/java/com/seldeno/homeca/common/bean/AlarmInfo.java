/*
 * Holds one alarm record as a bean. Its fields are filled either one by one through setters or all
 * at once from a JSON string through the loadJSON method it inherits. getAlarmType turns the
 * numeric Rea value into one of three R.string constants for display. Every other member is a
 * plain getter or setter with no checks.
 */
package com.seldeno.homeca.common.bean;

import com.seldeno.homeca.gd.R;

public class AlarmInfo extends SerializableE {
	private String UserCelId = null, ContactName = null, ContactPhone = null,
			Address = null, Guid = null;
	/**
	 * AlertInSystem starts true and both other flags start false, so a record built by the
	 * no-argument constructor reports these values until a setter or a JSON load changes them.
	 */
	private Boolean AlertInSystem = true, IsExprieAlarm = false;
	private String Uid = null, UserName = null, Password = null;
	private Integer Rea = null, Io = null;
	private String SenderIp = null, SendTime = null;
	private Boolean IsRead = false;
	private Integer Id = null;

	public AlarmInfo() {
		super();
	}

	public int getAlarmType() {
		int type_res;
		// A null Rea is mapped to 0 so the switch never unboxes null. Any value other than 1 or 2
		// falls to other_alarm: Rea 5 gives R.string.other_alarm, while Rea 2 gives
		// R.string.out_alarm.
		switch (Rea == null ? 0 : Rea) {
		case 1:
			type_res = R.string.moving_alarm;
			break;
		case 2:
			type_res = R.string.out_alarm;
			break;
		default:
			type_res = R.string.other_alarm;
			break;
		}
		return type_res;
	}

	public AlarmInfo(String JSONData) {
		super();
		// Field initializers have already run when loadJSON is called here, so whatever it writes
		// overrides those defaults.
		this.loadJSON(JSONData);
	}

	public String getUserCelId() {
		return UserCelId;
	}

	public void setUserCelId(String userCelId) {
		UserCelId = userCelId;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public Boolean getAlertInSystem() {
		return AlertInSystem;
	}

	public void setAlertInSystem(Boolean alertInSystem) {
		AlertInSystem = alertInSystem;
	}

	public Boolean getIsExprieAlarm() {
		return IsExprieAlarm;
	}

	public void setIsExprieAlarm(Boolean isExprieAlarm) {
		IsExprieAlarm = isExprieAlarm;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public Integer getRea() {
		return Rea;
	}

	public void setRea(Integer rea) {
		Rea = rea;
	}

	public Integer getIo() {
		return Io;
	}

	public void setIo(Integer io) {
		Io = io;
	}

	public String getSenderIp() {
		return SenderIp;
	}

	public void setSenderIp(String senderIp) {
		SenderIp = senderIp;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public Boolean getIsRead() {
		return IsRead;
	}

	public void setIsRead(Boolean isRead) {
		IsRead = isRead;
	}

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}
}
