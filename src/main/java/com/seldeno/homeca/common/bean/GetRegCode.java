/*
 * Request values for a registration code: a user id, a timeout defaulting to 1200 and an
 * activecodetype defaulting to "2", each changeable through setters.
 */
package com.seldeno.homeca.common.bean;

public class GetRegCode {

	private String usercelid;
	private int timeout = 1200;
	private String activecodetype = "2";

	public String getUsercelid() {
		return usercelid;
	}

	public void setUsercelid(String usercelid) {
		this.usercelid = usercelid;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getActivecodetype() {
		return activecodetype;
	}

	public void setActivecodetype(String activecodetype) {
		this.activecodetype = activecodetype;
	}

}
