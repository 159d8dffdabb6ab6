/*
 * Holds one camera id set by the constructor; no getter exposes it.
 */
package com.seldeno.homeca.common.bean;

public class QueryCameraInfo {
	
	private String camerain;
	public QueryCameraInfo(String camerain){
		this.camerain = camerain;
	}
}
