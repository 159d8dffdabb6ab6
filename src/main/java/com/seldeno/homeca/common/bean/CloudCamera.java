/*
 * Holds one camera's UID, user account, order state and communication-strategy flag, each with a
 * getter and setter.
 */
package com.seldeno.homeca.common.bean;

public class CloudCamera {

	private String UID;
	/**
	 * Primitive ints, so OrderState and CameraStrategy read 0 until set.
	 */
	private int OrderState; // 订单状态
	private int CameraStrategy;// 通信策略标记
	private String UserID; // 用户账号

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public int getOrderState() {
		return OrderState;
	}

	public void setOrderState(int orderState) {
		OrderState = orderState;
	}

	public int getCameraStrategy() {
		return CameraStrategy;
	}

	public void setCameraStrategy(int cameraStrategy) {
		CameraStrategy = cameraStrategy;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

}
