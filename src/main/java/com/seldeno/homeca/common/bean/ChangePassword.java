/*
 * Holds a user id, a dynamic code and a new password, all fixed at construction, with no getters
 * or setters.
 */
package com.seldeno.homeca.common.bean;

public class ChangePassword {
	
	private String usercelid;
	
	private String dynamiccode;
	
	private String newpassword;

	public ChangePassword(String usercelid,String dynamiccode,String newpassword) {
		super();
		this.usercelid = usercelid;
		this.dynamiccode = dynamiccode;
		this.newpassword = newpassword;

	}
	

}
