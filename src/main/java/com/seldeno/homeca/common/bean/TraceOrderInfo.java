/*
 * Serializable record for one tracked order: ids, user, service plan, finish flag, counts, session
 * and date, all kept as strings with a getter and setter each.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class TraceOrderInfo implements Serializable {
	
	/**
	 * A fixed serialVersionUID lets serialized instances load after compatible class changes;
	 * changing it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6620274124478082621L;
	private String Id;
	private String AgentId;
	private String UserCelId;
	private String ServicePlan;
	/**
	 * Flags and counts are Strings here, so callers must parse them, for example Integer.parseInt
	 * on BindCount, and handle null or non-numeric text themselves.
	 */
	private String IsFinish;
	private String BindCount;
	private String SessionId;
	private String OrderDate;
	private String OrderCount;
	private String Count;
	
	public String getOrderCount() {
		return OrderCount;
	}
	public void setOrderCount(String orderCount) {
		OrderCount = orderCount;
	}
	public String getBindCount() {
		return BindCount;
	}
	public void setBindCount(String bindCount) {
		BindCount = bindCount;
	}
	public String getIsFinish() {
		return IsFinish;
	}
	public void setIsFinish(String isFinish) {
		IsFinish = isFinish;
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
	public String getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}
	public String getAgentId() {
		return AgentId;
	}
	public void setAgentId(String agentId) {
		AgentId = agentId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}

}
