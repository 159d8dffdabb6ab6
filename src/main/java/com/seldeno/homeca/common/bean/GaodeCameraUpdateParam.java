/*
 * Update values for one camera: IN code, coordinates and nickname.
 */
package com.seldeno.homeca.common.bean;

public class GaodeCameraUpdateParam {

	public String CameraIN;
	public double longitude;
	public double Latitude;
	public String CameraNickName;

}
