/*
 * Carries the values for swapping one camera for another on a user's account: an agent id, a user
 * id, the old and new camera IN values and a nickname, all set by the constructor, plus a server
 * URL that only a setter fills.
 */
package com.seldeno.homeca.common.bean;

public class ChangeDevice {

	/**
	 * Not set by the constructor, so it stays null until setServerurl is called.
	 */
	private String serverurl;
	private String agentid;

	private String usercelid;

	private String camerainold;

	private String camerainnew;

	private String nickname;

	public ChangeDevice(String agentid,String usercelid, String camerainold,
			String camerainnew, String nickname) {
		this.agentid = agentid;
		this.usercelid = usercelid;
		this.camerainold = camerainold;
		this.camerainnew = camerainnew;
		this.nickname = nickname;
	}

	public String getAgentid() {
		return agentid;
	}

	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}

	public String getUsercelid() {
		return usercelid;
	}

	public void setUsercelid(String usercelid) {
		this.usercelid = usercelid;
	}

	public String getCamerainold() {
		return camerainold;
	}

	public void setCamerainold(String camerainold) {
		this.camerainold = camerainold;
	}

	public String getCamerainnew() {
		return camerainnew;
	}

	public void setCamerainnew(String camerainnew) {
		this.camerainnew = camerainnew;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}
	
	

}
