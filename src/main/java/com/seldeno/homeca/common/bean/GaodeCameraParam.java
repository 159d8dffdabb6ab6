/*
 * Map-box query: left and right longitude, upper and lower latitude, paging, keyword and opname.
 */
package com.seldeno.homeca.common.bean;

public class GaodeCameraParam {

	public double leftlo;
	public double upla;
	public double rightlo;
	public double downla;
	public int PageSize;
	public int PageIndex;
	public String keyword;
	public String opname;

}
