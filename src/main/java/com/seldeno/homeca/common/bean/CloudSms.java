/*
 * Serializable holder for an SMS number, order and cancel-order instruction strings, and a user
 * id, each with a getter and setter.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class CloudSms implements Serializable {
	
	private String smsNo;
	private String orderIns;
	private String cancelOrderIns;
	/**
	 * Unlike the other fields this one starts with a capital letter, yet its accessors are still
	 * getUserId and setUserId.
	 */
	private String UserId;
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getSmsNo() {
		return smsNo;
	}
	public void setSmsNo(String smsNo) {
		this.smsNo = smsNo;
	}
	public String getOrderIns() {
		return orderIns;
	}
	public void setOrderIns(String orderIns) {
		this.orderIns = orderIns;
	}
	public String getCancelOrderIns() {
		return cancelOrderIns;
	}
	public void setCancelOrderIns(String cancelOrderIns) {
		this.cancelOrderIns = cancelOrderIns;
	}

}
