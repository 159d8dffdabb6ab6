/*
 * Carries the registration form's values to the request that sends them; apart from the usercelid
 * getter, it has setters only.
 */
package com.seldeno.homeca.common.bean;

/**
 * Request of the user registration call. The field names, in this order, are the element names of
 * the request XML.
 */
public class RegUser {

	private String usercelid;
	private String username;
	private String password;
	private String warningcelno;
	private String dynamiccode;
	private String hashcode;

	/**
	 * The other fields have no getters, so they are read through the fields themselves when the
	 * request is built.
	 */
	public String getUsercelid() {
		return usercelid;
	}

	public void setUsercelid(String usercelid) {
		this.usercelid = usercelid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setWarningcelno(String warningcelno) {
		this.warningcelno = warningcelno;
	}

	public void setDynamiccode(String dynamiccode) {
		this.dynamiccode = dynamiccode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}
}
