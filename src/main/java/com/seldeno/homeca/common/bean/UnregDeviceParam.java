/*
 * Carries a user id, camera id and dynamic code in public fields that the constructor fills in
 * that order.
 */
package com.seldeno.homeca.common.bean;

public class UnregDeviceParam {

	public String usercelid;
	public String camerain;
	public String dynamiccode;

	public UnregDeviceParam(String usercelid, String camerain, String dynamiccode) {
		super();
		this.usercelid = usercelid;
		this.camerain = camerain;
		this.dynamiccode = dynamiccode;
	}

}
