/*
 * Carries six public String fields with no methods, constructors or defaults, so each starts null.
 */
package com.seldeno.homeca.common.bean;

public class BindDevice {
	public String camerain;
	public String crmproductid;
	public String camerabelongto;
	public String access_code;
	public String usercelid;
	public String cameranickname;
}
