/*
 * Holds a camera id, an agent id and a user id, set by the constructor; no getters expose them.
 */
package com.seldeno.homeca.common.bean;

public class QueryCameraCrmno {

	private String camerain;
	private String agentid;
	private String usercelid;
	public QueryCameraCrmno(String UID,String AGENTID,String USERCELID){
		this.camerain = UID;
		this.agentid = AGENTID;
		this.usercelid = USERCELID;
	}
}
