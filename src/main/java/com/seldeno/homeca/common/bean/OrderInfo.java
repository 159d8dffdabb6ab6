/*
 * Mutable holder for one order record: six string fields, each with a getter and setter that read
 * or overwrite it with no checks or conversion.
 */
package com.seldeno.homeca.common.bean;

public class OrderInfo {
	
	/**
	 * Every field, including ones that look like flags or states, is held as a String, so callers
	 * must parse or compare the text; each starts null until set.
	 */
	private String OrderUuid;
	private String UserCelId;
	private String ServicePlan;
	private String OderIsPay;
	private String OrderState;
	private String AgentId;
	public String getOrderUuid() {
		return OrderUuid;
	}
	public void setOrderUuid(String orderUuid) {
		OrderUuid = orderUuid;
	}
	public String getUserCelId() {
		return UserCelId;
	}
	public void setUserCelId(String userCelId) {
		UserCelId = userCelId;
	}
	public String getServicePlan() {
		return ServicePlan;
	}
	public void setServicePlan(String servicePlan) {
		ServicePlan = servicePlan;
	}
	public String getOderIsPay() {
		return OderIsPay;
	}
	public void setOderIsPay(String oderIsPay) {
		OderIsPay = oderIsPay;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getAgentId() {
		return AgentId;
	}
	public void setAgentId(String agentId) {
		AgentId = agentId;
	}

}
