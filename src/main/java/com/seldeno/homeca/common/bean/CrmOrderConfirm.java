/*
 * Holds the details of a confirmed CRM order: camera IN code, user phone number, order number,
 * account manager name and phone, and a message.
 */
package com.seldeno.homeca.common.bean;

public class CrmOrderConfirm {
	
	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * stores something else, including null.
	 */
	private String camerain = ""; //in码
	private String usercelid = "";	//手机号码
	private String crmorderno = "";	//订单编号
	private String crmmanagename = "";	//客户经理名字
	private String crmmanagephone = "";	//客户经理电话
	private String crmmessage = "";	//消息
	public String getCamerain() {
		return camerain;
	}
	public void setCamerain(String camerain) {
		this.camerain = camerain;
	}
	public String getUsercelid() {
		return usercelid;
	}
	public void setUsercelid(String usercelid) {
		this.usercelid = usercelid;
	}
	public String getCrmorderno() {
		return crmorderno;
	}
	public void setCrmorderno(String crmorderno) {
		this.crmorderno = crmorderno;
	}
	public String getCrmmanagename() {
		return crmmanagename;
	}
	public void setCrmmanagename(String crmmanagename) {
		this.crmmanagename = crmmanagename;
	}
	public String getCrmmanagephone() {
		return crmmanagephone;
	}
	public void setCrmmanagephone(String crmmanagephone) {
		this.crmmanagephone = crmmanagephone;
	}
	public String getCrmmessage() {
		return crmmessage;
	}
	public void setCrmmessage(String crmmessage) {
		this.crmmessage = crmmessage;
	}
	

}
