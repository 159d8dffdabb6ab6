/*
 * Public-field record of a check-in: camera IN code, file name, id, latitude, longitude and user
 * id.
 */
package com.seldeno.homeca.common.bean;

public class CheckInInfo {
	public String CameraIN;// IN码
	public String FileName;// 文件名
	public String ID;// id
	public double Latitude;// 纬度
	public double Longitude;// 经度
	public String UserID;

}
