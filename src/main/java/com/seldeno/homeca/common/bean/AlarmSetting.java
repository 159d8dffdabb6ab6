/*
 * Bean for one camera's alarm configuration: owner and camera identity, contact data, message and
 * voice numbers, copy-to-email and Wechat options, per-event alert switches and a daily alert
 * window. It is filled through setters, from JSON through the inherited loadJSON, or with fixed
 * starting values by the INIT_ADD constructor. AlertInSystem can be read and written under two
 * accessor pairs. It also implements Java Serializable, so instances can be written as a whole.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class AlarmSetting extends SerializableE implements Serializable {
	/**
	 * An explicit serialVersionUID keeps the stream identifier fixed; adding or removing fields
	 * still changes what is written.
	 */
	private static final long serialVersionUID = -272116342551427574L;
	/**
	 * All fields start null, unlike AlarmInfo, whose AlertInSystem defaults to true. They stay
	 * null until initAdd, a setter or a JSON load fills them.
	 */
	private String UserCelID = null, CameraIN = null, AgentID = null,
			DdnsURL = null, CameraNickName = null;
	private Boolean AlertInSystem = null;
	private String AlertServiceSartFrom = null, AlertServiceValidTo = null,
			AlertServiceJoinBy = null, ContactName = null, ContactPhone = null,
			Address = null, AlertCelNum = null, VoicePhoneNum = null;
	private Integer MessagePortID = null;
	private Boolean CopyAlertMsg = null;
	/**
	 * Ten separate message number slots with one getter and setter each. There is no list or
	 * index-based access, so code that handles them names each slot.
	 */
	private String MsgCelNum_1 = null, MsgCelNum_2 = null, MsgCelNum_3 = null,
			MsgCelNum_4 = null, MsgCelNum_5 = null, MsgCelNum_6 = null,
			MsgCelNum_7 = null, MsgCelNum_8 = null, MsgCelNum_9 = null,
			MsgCelNum_10 = null;
	private Boolean VoiceAlertInuse = null;
	private String VoiceAlertStartFrom = null, VoiceAlertEndBy = null;
	private Boolean CopyalertToEmail = null;
	private String AlertEmail = null;
	private Boolean CopyalertToWechat = null;
	private String AlertByWechat = null;
	/**
	 * Per-event alert switches. initAdd turns all seven on and leaves FaceImageAlert null.
	 */
	private Boolean MovingAlert = null, DoorOpenAlert = null,
			WindowOpenAlert = null, CurtainAlert = null, SmokeAlert = null,
			WateringAlert = null, GasAlert = null;
	private String AlertStartTime = null, AlertEndTime = null;
	public static final int INIT_ADD = 1;
	private Boolean FaceImageAlert = null;
	private Integer AlarmTime = null;

	public AlarmSetting() {
		super();
	}

	public AlarmSetting(int initType) {
		super();

		// Only INIT_ADD is handled; any other initType gives the same all-null object as the
		// no-argument constructor.
		switch (initType) {
		case INIT_ADD:
			initAdd();
			break;
		}
	}

	public AlarmSetting(String JSONData) {
		super();
		this.loadJSON(JSONData);
	}


	public Integer getAlarmTime() {
		return AlarmTime;
	}

	public void setAlarmTime(Integer alarmTime) {
		AlarmTime = alarmTime;
	}

	public Boolean getFaceImageAlert() {
		return FaceImageAlert;
	}

	public void setFaceImageAlert(Boolean faceImageAlert) {
		FaceImageAlert = faceImageAlert;
	}

	/**
	 * Sets the fixed values a new setting starts with: alerting on, a service validity window,
	 * message, email and Wechat copies off, voice alerts off, every event flag on and an alert
	 * window covering the whole day. Owner, camera, contact and number fields, AlertEmail,
	 * AlertByWechat and FaceImageAlert are left null for the caller to set.
	 */
	private void initAdd() {
		// init Fixed Value
		setAlertInSystem(true);
		setAlertServiceSartFrom("2013-01-01T00:00:00");
		setAlertServiceValidTo("2099-01-01T00:00:00");
		setAlertServiceJoinBy("102");
		setMessagePortID(0);
		setCopyAlertMsg(false);
		setVoiceAlertInuse(false);
		setVoiceAlertStartFrom("0001-01-01T00:00:00");
		setVoiceAlertEndBy("0001-01-01T00:00:00");
		setCopyalertToEmail(false);
		setCopyalertToWechat(false);
		setMovingAlert(true);
		setDoorOpenAlert(true);
		setWindowOpenAlert(true);
		setCurtainAlert(true);
		setSmokeAlert(true);
		setWateringAlert(true);
		setGasAlert(true);
		setAlertStartTime("00:00:00");
		setAlertEndTime("23:59:59");
		// DdnsURL becomes an empty string here rather than staying null.
		setDdnsURL("");
		setAlarmTime(0x00FFFFFF);
	}

	/**
	 * Reads the same field as getAlertInSystem. The Boolean may be null, so unboxing it in a
	 * condition can throw NullPointerException.
	 */
	public Boolean isAlarming() {
		return AlertInSystem;
	}

	/**
	 * Writes the same field as setAlertInSystem, so whichever of the two is called last decides
	 * the value.
	 */
	public void setAlarming(Boolean isAlarming) {
		this.AlertInSystem = isAlarming;
	}

	public String getUserCelID() {
		return UserCelID;
	}

	public void setUserCelID(String userCelID) {
		UserCelID = userCelID;
	}

	public String getCameraIN() {
		return CameraIN;
	}

	public void setCameraIN(String cameraIN) {
		CameraIN = cameraIN;
	}

	public String getAgentID() {
		return AgentID;
	}

	public void setAgentID(String agentID) {
		AgentID = agentID;
	}

	public String getDdnsURL() {
		return DdnsURL;
	}

	public void setDdnsURL(String ddnsURL) {
		DdnsURL = ddnsURL;
	}

	public String getCameraNickName() {
		return CameraNickName;
	}

	public void setCameraNickName(String cameraNickName) {
		CameraNickName = cameraNickName;
	}

	public Boolean getAlertInSystem() {
		return AlertInSystem;
	}

	public void setAlertInSystem(Boolean alertInSystem) {
		AlertInSystem = alertInSystem;
	}

	public String getAlertServiceSartFrom() {
		return AlertServiceSartFrom;
	}

	public void setAlertServiceSartFrom(String alertServiceSartFrom) {
		AlertServiceSartFrom = alertServiceSartFrom;
	}

	public String getAlertServiceValidTo() {
		return AlertServiceValidTo;
	}

	public void setAlertServiceValidTo(String alertServiceValidTo) {
		AlertServiceValidTo = alertServiceValidTo;
	}

	public String getAlertServiceJoinBy() {
		return AlertServiceJoinBy;
	}

	public void setAlertServiceJoinBy(String alertServiceJoinBy) {
		AlertServiceJoinBy = alertServiceJoinBy;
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

	public String getAlertCelNum() {
		return AlertCelNum;
	}

	public void setAlertCelNum(String alertCelNum) {
		AlertCelNum = alertCelNum;
	}

	public String getVoicePhoneNum() {
		return VoicePhoneNum;
	}

	public void setVoicePhoneNum(String voicePhoneNum) {
		VoicePhoneNum = voicePhoneNum;
	}

	public Integer getMessagePortID() {
		return MessagePortID;
	}

	/**
	 * Takes a primitive int while the field and getter use Integer, so this setter cannot put null
	 * back; passing a null Integer throws on unboxing.
	 */
	public void setMessagePortID(int messagePortID) {
		MessagePortID = messagePortID;
	}

	public Boolean getCopyAlertMsg() {
		return CopyAlertMsg;
	}

	/**
	 * The message-copy flag is independent of the MsgCelNum slots; setting a number does not turn
	 * it on.
	 */
	public void setCopyAlertMsg(Boolean copyAlertMsg) {
		CopyAlertMsg = copyAlertMsg;
	}

	public String getMsgCelNum_1() {
		return MsgCelNum_1;
	}

	public void setMsgCelNum_1(String msgCelNum_1) {
		MsgCelNum_1 = msgCelNum_1;
	}

	public String getMsgCelNum_2() {
		return MsgCelNum_2;
	}

	public void setMsgCelNum_2(String msgCelNum_2) {
		MsgCelNum_2 = msgCelNum_2;
	}

	public String getMsgCelNum_3() {
		return MsgCelNum_3;
	}

	public void setMsgCelNum_3(String msgCelNum_3) {
		MsgCelNum_3 = msgCelNum_3;
	}

	public String getMsgCelNum_4() {
		return MsgCelNum_4;
	}

	public void setMsgCelNum_4(String msgCelNum_4) {
		MsgCelNum_4 = msgCelNum_4;
	}

	public String getMsgCelNum_5() {
		return MsgCelNum_5;
	}

	public void setMsgCelNum_5(String msgCelNum_5) {
		MsgCelNum_5 = msgCelNum_5;
	}

	public String getMsgCelNum_6() {
		return MsgCelNum_6;
	}

	public void setMsgCelNum_6(String msgCelNum_6) {
		MsgCelNum_6 = msgCelNum_6;
	}

	public String getMsgCelNum_7() {
		return MsgCelNum_7;
	}

	public void setMsgCelNum_7(String msgCelNum_7) {
		MsgCelNum_7 = msgCelNum_7;
	}

	public String getMsgCelNum_8() {
		return MsgCelNum_8;
	}

	public void setMsgCelNum_8(String msgCelNum_8) {
		MsgCelNum_8 = msgCelNum_8;
	}

	public String getMsgCelNum_9() {
		return MsgCelNum_9;
	}

	public void setMsgCelNum_9(String msgCelNum_9) {
		MsgCelNum_9 = msgCelNum_9;
	}

	public String getMsgCelNum_10() {
		return MsgCelNum_10;
	}

	public void setMsgCelNum_10(String msgCelNum_10) {
		MsgCelNum_10 = msgCelNum_10;
	}

	public Boolean getVoiceAlertInuse() {
		return VoiceAlertInuse;
	}

	public void setVoiceAlertInuse(Boolean voiceAlertInuse) {
		VoiceAlertInuse = voiceAlertInuse;
	}

	public String getVoiceAlertStartFrom() {
		return VoiceAlertStartFrom;
	}

	/**
	 * Uses the same date-time text form as the service window fields; initAdd sets both voice
	 * bounds to the same value.
	 */
	public void setVoiceAlertStartFrom(String voiceAlertStartFrom) {
		VoiceAlertStartFrom = voiceAlertStartFrom;
	}

	public String getVoiceAlertEndBy() {
		return VoiceAlertEndBy;
	}

	public void setVoiceAlertEndBy(String voiceAlertEndBy) {
		VoiceAlertEndBy = voiceAlertEndBy;
	}

	public Boolean getCopyalertToEmail() {
		return CopyalertToEmail;
	}

	/**
	 * The email flag and AlertEmail are set separately; storing an address leaves the flag as it
	 * was.
	 */
	public void setCopyalertToEmail(Boolean copyalertToEmail) {
		CopyalertToEmail = copyalertToEmail;
	}

	public String getAlertEmail() {
		return AlertEmail;
	}

	public void setAlertEmail(String alertEmail) {
		AlertEmail = alertEmail;
	}

	public Boolean getCopyalertToWechat() {
		return CopyalertToWechat;
	}

	/**
	 * Same pattern as email: CopyalertToWechat and AlertByWechat are set separately.
	 */
	public void setCopyalertToWechat(Boolean copyalertToWechat) {
		CopyalertToWechat = copyalertToWechat;
	}

	public String getAlertByWechat() {
		return AlertByWechat;
	}

	public void setAlertByWechat(String alertByWechat) {
		AlertByWechat = alertByWechat;
	}

	public Boolean getMovingAlert() {
		return MovingAlert;
	}

	public void setMovingAlert(Boolean movingAlert) {
		MovingAlert = movingAlert;
	}

	public Boolean getDoorOpenAlert() {
		return DoorOpenAlert;
	}

	public void setDoorOpenAlert(Boolean doorOpenAlert) {
		DoorOpenAlert = doorOpenAlert;
	}

	public Boolean getWindowOpenAlert() {
		return WindowOpenAlert;
	}

	public void setWindowOpenAlert(Boolean windowOpenAlert) {
		WindowOpenAlert = windowOpenAlert;
	}

	public Boolean getCurtainAlert() {
		return CurtainAlert;
	}

	public void setCurtainAlert(Boolean curtainAlert) {
		CurtainAlert = curtainAlert;
	}

	public Boolean getSmokeAlert() {
		return SmokeAlert;
	}

	public void setSmokeAlert(Boolean smokeAlert) {
		SmokeAlert = smokeAlert;
	}

	public Boolean getWateringAlert() {
		return WateringAlert;
	}

	public void setWateringAlert(Boolean wateringAlert) {
		WateringAlert = wateringAlert;
	}

	public Boolean getGasAlert() {
		return GasAlert;
	}

	public void setGasAlert(Boolean gasAlert) {
		GasAlert = gasAlert;
	}

	public String getAlertStartTime() {
		return AlertStartTime;
	}

	/**
	 * AlertStartTime and AlertEndTime hold time-of-day text in hours, minutes and seconds; initAdd
	 * sets them to 00:00:00 and 23:59:59.
	 */
	public void setAlertStartTime(String alertStartTime) {
		AlertStartTime = alertStartTime;
	}

	public String getAlertEndTime() {
		return AlertEndTime;
	}

	public void setAlertEndTime(String alertEndTime) {
		AlertEndTime = alertEndTime;
	}
}
