/*
 * Holds a user id from the constructor and a timeout fixed at 1200.
 */
package com.seldeno.homeca.common.bean;

public class GetResetCodeParm {
	
	private String usercelid;
	private int timeout = 1200;
	
	public GetResetCodeParm(String usercelid) {
		super();
		this.usercelid = usercelid;
	}
	
}
