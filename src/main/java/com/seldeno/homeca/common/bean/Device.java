/*
 * Describes a camera binding request: user, agent, camera IN code, access code, nickname,
 * third-party id, terminal data, Wi-Fi MAC and location. Callers fill it through the constructor
 * or the setters, then toXML renders a subset of the fields as one XML string. The class is
 * Serializable with a fixed serialVersionUID, so stored or sent copies stay compatible as long as
 * its fields stay the same.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.net.URLEncoder;

public class Device implements Serializable {
	private static final long serialVersionUID = 8327913442809504586L;

	/**
	 * Starts as "1"; neither constructor changes it, so only setBindType does.
	 */
	private String bindtype = "1"; // 绑定类型
	private String usercelid; // 用户cel账号
	private String agentid; // 代理商账号
	private String camerain; // 设备IN码
	private String accesscode; // 验证码
	private String cameranickname; // 设备别名
	private String commissionid; // 第三方编号
	/**
	 * Starts as "102" and, like bindtype, is left alone by both constructors.
	 */
	private String terminaltype = "102"; // 终端类型
	private String terminalid; // 手机IMEI唯一编号
	private String wifiMac;
	private String ddns;
	private String crmproductid;
	private double longitude;
	private double latitude;
	
	
	private String userType;

	public Device() {
	}

	/**
	 * Sets every identifying field except bindtype and terminaltype, which keep their defaults;
	 * ddns, crmproductid and userType stay null and the coordinates stay 0.
	 */
	public Device(String userCelId, String agentID, String cameraIN,
			String accessCode, String cameraNickName, String commissionID,
			String imei, String wifiMac) {

		this.usercelid = userCelId;
		this.agentid = agentID;
		this.camerain = cameraIN;
		this.accesscode = accessCode;
		this.cameranickname = cameraNickName;
		this.commissionid = commissionID;
		this.terminalid = imei;
		this.wifiMac = wifiMac;

	}

	public String getBindType() {
		return bindtype;
	}

	public void setBindType(String bindType) {
		this.bindtype = bindType;
	}

	public String getUserCelId() {
		return usercelid;
	}

	public void setUserCelId(String userCelId) {
		this.usercelid = userCelId;
	}

	public String getAgentID() {
		return agentid;
	}

	public void setAgentID(String agentID) {
		this.agentid = agentID;
	}

	public String getCameraIn() {
		return camerain;
	}

	public void setCameraIn(String cameraIn) {
		this.camerain = cameraIn;
	}

	public String getAccessCode() {
		return accesscode;
	}

	public void setAccessCode(String accessCode) {
		this.accesscode = accessCode;
	}

	public String getCameraNickName() {
		return cameranickname;
	}

	public void setCameraNickName(String cameraNickName) {
		this.cameranickname = cameraNickName;
	}

	public String getCommissionID() {
		return commissionid;
	}

	public void setCommissionID(String commissionID) {
		this.commissionid = commissionID;
	}

	public String getTerminalType() {
		return terminaltype;
	}

	public void setTerminalType(String terminalType) {
		this.terminaltype = terminalType;
	}

	/**
	 * Despite the name, getImei and setImei read and write terminalid, which toXML emits as the
	 * terminalid element.
	 */
	public String getImei() {
		return terminalid;
	}

	public void setImei(String imei) {
		this.terminalid = imei;
	}

	/**
	 * Wraps nine elements in a fixed GBK XML prologue and a root/vioViolation pair. Only
	 * accesscode, cameranickname and commissionid are URL-encoded as UTF-8, so each must be
	 * non-null or URLEncoder.encode throws; a nickname "My cam" becomes "My+cam". The other values
	 * go in unchanged, and a null one prints as the text null. wifiMac, ddns, crmproductid,
	 * userType and the coordinates are never written.
	 */
	public String toXML() throws Exception {

		String xml = "";
		xml += ("<?xml version=\"1.0\" encoding=\"GBK\"?><root>");
		xml += ("<vioViolation>");

		xml += ("<bindtype>" + bindtype + "</bindtype>");
		xml += ("<usercelid>" + usercelid + "</usercelid>");
		xml += ("<agentid>" + agentid + "</agentid>");
		xml += ("<camerain>" + camerain + "</camerain>");
		xml += ("<accesscode>" + URLEncoder.encode(accesscode, "utf-8")
				+ "</accesscode>");
		xml += ("<cameranickname>"
				+ URLEncoder.encode(cameranickname, "utf-8")
				+ "</cameranickname>");
		xml += ("<commissionid>" + URLEncoder.encode(commissionid, "utf-8")
				+ "</commissionid>");
		xml += ("<terminaltype>" + terminaltype + "</terminaltype>");
		xml += ("<terminalid>" + terminalid + "</terminalid>");
		xml += ("</vioViolation>");
		xml += ("</root>");
		return xml;
	}

	public String getDdns() {
		return ddns;
	}

	public void setDdns(String ddns) {
		this.ddns = ddns;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getCrmproductid() {
		return crmproductid;
	}

	public void setCrmproductid(String crmproductid) {
		this.crmproductid = crmproductid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	

}
