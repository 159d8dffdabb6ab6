/*
 * Holds a user id and an agent id set by the constructor, with no accessors.
 */
package com.seldeno.homeca.common.bean;

public class GetCrmListParam {

	
	private String usercelid;
	private String agentid;
	
	public GetCrmListParam(String usercelid, String agentid) {
		super();
		this.usercelid = usercelid;
		this.agentid = agentid;
	}
	
	
}
