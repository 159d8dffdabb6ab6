/*
 * Parameters for removing a camera: the user id, the camera uid and the camerabelongto value, each
 * with a getter and setter; all start null.
 */
package com.seldeno.homeca.common.bean;

public class DelCameraParam {

	private String usercelid;
	private String uid;
	private String camerabelongto;
	
	public String getUsercelid() {
		return usercelid;
	}

	public void setUsercelid(String usercelid) {
		this.usercelid = usercelid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCamerabelongto() {
		return camerabelongto;
	}

	public void setCamerabelongto(String camerabelongto) {
		this.camerabelongto = camerabelongto;
	}
	
	
	
}
