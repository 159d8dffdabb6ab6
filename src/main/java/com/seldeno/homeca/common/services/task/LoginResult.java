/*
 * Holds the login result codes as string constants, each paired with a note on the case it names.
 * "0" is the catch-all, and the other codes run from 101 to 115 with no value repeated.
 */
package com.seldeno.homeca.common.services.task;

/**
 * The values are strings, so a check against a reply's code must use equals, not ==. The constants
 * are listed out of numeric order: 115 comes before 114, and 113 comes last.
 */
public interface LoginResult {

	public static final String UNKNOWN 		= "0";	//未知错误
	public static final String USER 		= "103";//帐号不存在或输入错误
	public static final String PASSERROR	= "109";//用户名密码错误
	
	public static final String NOUSER		= "108";//系统没有相应用户记录
	public static final String IMEI 		= "102";//IMEI异常
	public static final String IMSI 		= "101";//IMSI异常，无sim卡
	public static final String DYNAMIC		= "104";//非法动态密码
	public static final String ORGANICATION	= "105";//用户机关受关联机关影响已被注销
	public static final String PC			= "106";//已绑定电脑端，不支持移动客户端登录
	public static final String NORECORD		= "107";//无法获取iphone的绑定记录（IMEI异常或无手机绑定记录）
	public static final String FORBIT		= "110";//停用
	public static final String ERRORLOGINTYPE	= "111";//您的帐号已被绑定，需PC端绑定电话才可进入移动终端客户端
	public static final String IMEIACTIVE	= "115";//IMEI未激活
	public static final String WIFIMAC	 	= "114";//WIFI-MAC未录入（没绑定过手机，或者修改了IMEI iPhone4的多个IMEI）
	public static final String ERRORIPHONEBINDED = "113";//该手机已绑定其他用户
}
