/*
 * Serializable public-field record of a mapped camera: IN code, address, memo, nickname, keyword,
 * site, city, agent and contact details, several int ids and a status, an activation date,
 * coordinates and availability text.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.Date;

public class GaodeCamera implements Serializable {

	private static final long serialVersionUID = -8441098368958550845L;

	public String CameraIN;
	public String CameraAddress;
	public String CameraMemo;
	public String CameraNickName;
	public String KeyWord;
	public String Sitename;
	public String CityID;
	public String AgentName;
	public String ContactName;
	public String ContactQQ;
	public String RecommendInfo;
	public String ContactPhone;
	public String Microletternumber;
	public int ID;
	public int Status;
	public int ContactID;
	public int BussinessID;
	public Date ActiveDate;
	public double Latitude;
	public double longitude;
	public String Available;

}
