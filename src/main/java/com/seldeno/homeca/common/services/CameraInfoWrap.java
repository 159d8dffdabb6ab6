/*
 * Holds the three parts of a camera-info reply. It has getters only, so whatever reads the reply
 * sets the private fields directly.
 */
package com.seldeno.homeca.common.services;

/**
 * A camera-info reply read by WebParamWraper.parseCameraInfo:
 * &lt;root&gt;&lt;code/&gt;&lt;message/&gt;&lt;row&gt;WrapCameraInfo fields&lt;/row&gt;&lt;/root&gt;.
 */
public class CameraInfoWrap {
	private String code;
	private String message;
	private WrapCameraInfo row;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public WrapCameraInfo getRow() {
		return row;
	}
}
