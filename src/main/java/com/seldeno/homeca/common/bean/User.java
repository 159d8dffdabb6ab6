/*
 * Holds one account's login data, device identifiers, screen size and preference flags, and writes
 * chosen groups of them through ServiceForAccount under fixed string keys. The three save methods
 * each write a different subset, so a caller picks saveDevice, save or saveSet according to which
 * values it has just filled in; nothing is written until one of them is called. Several derived
 * getters parse the username: they split it at its first hyphen, test it for a marker substring,
 * or strip a leading letter from a 12-character value. getStringWidth turns the stored width and
 * height into a small integer by exact table lookup.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;

import com.seldeno.homeca.common.util.RegexHelper;

import java.util.Locale;

/** 用户注册后登录时的实体类 */
public class User {
    /**
     * Read together with height by getStringWidth and printed as width*height by toString; both
     * default to 0, a pair that matches no table row.
     */
    private int width;
    private int height;
    private String message;
    private String sessionid;
    private String code;
    private String codeRate;
    private String agentid;
    private String username;
    private String password;
    private String imei;
    /**
     * Three separate imsi slots, of which saveDevice writes only imsi; imsi1 and imsi2 are kept in
     * memory only.
     */
    private String imsi, imsi1, imsi2;
    private String wifiMac;
    /**
     * The three check flags start as the string "0" rather than null, so saveSet writes "0" for
     * any flag never set.
     */
    private String checkAccount = "0";//是否记住账号
    private String checkAccountAuto = "0";// 是否自动登陆
    private String checkPassword = "0";// 是否记住密码
    private String servicetype;
    private String loginType;// 登录类型
    private String showShare;//是否分享
    private String isShortCut;
    private String showTime;
    private String AreaCode;
    private String userType;


    /**
     * Writes only the device identifiers imsi, imei and wifiMac. A new ServiceForAccount is built
     * on each call, and null fields are passed to it as they are.
     */
    public void saveDevice(Context context){
        ServiceForAccount service=new ServiceForAccount(context);
        service.saveKeyValue("imsi", imsi);
        service.saveKeyValue("imei", imei);
        service.saveKeyValue("wifiMac", wifiMac);
    }

    /**
     * Writes login type, agentid and servicetype under the keys login_type, organization and
     * servicttype. These keys differ from the field names, so any reader must use these exact
     * spellings.
     */
    public void save(Context context){

        ServiceForAccount service=new ServiceForAccount(context);
        service.saveKeyValue("login_type", loginType);
        service.saveKeyValue("organization", agentid);
        service.saveKeyValue("servicttype", servicetype);
    }
    /**
     * Writes the credentials together with the remember, auto-login, share and time flags, passing
     * username and password in the form held here.
     */
    public void saveSet(Context context){
        ServiceForAccount service=new ServiceForAccount(context);
        service.saveKeyValue("username", username);
        service.saveKeyValue("password", password);
        service.saveKeyValue("check_account", checkAccount);
        service.saveKeyValue("check_pass", checkPassword);
        service.saveKeyValue("check_login_auto", checkAccountAuto);
        service.saveKeyValue("showshare", showShare);
        service.saveKeyValue("showtime", showTime);
    }
    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCheckAccount() {
        return checkAccount;
    }

    public void setCheckAccount(String checkAccount) {
        this.checkAccount = checkAccount;
    }

    public String getCheckAccountAuto() {
        return checkAccountAuto;
    }

    public void setCheckAccountAuto(String checkAccountAuto) {
        this.checkAccountAuto = checkAccountAuto;
    }

    public String getCheckPassword() {
        return checkPassword;
    }

    public void setCheckPassword(String checkPassword) {
        this.checkPassword = checkPassword;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getShowShare() {
        return showShare;
    }

    public void setShowShare(String showShare) {
        this.showShare = showShare;
    }

    /**
     * Lowercases with a fixed Chinese locale before the substring test, so the match ignores case
     * and does not depend on the device locale. For example "abc@JG01" gives true, and a null
     * username gives false instead of throwing.
     */
    public Boolean isOrganUser(){
    	if(this.username != null && this.username.toLowerCase(Locale.CHINA).contains("@jg")){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Returns the text after the first hyphen, or the whole username when there is none: "a-b-c"
     * gives "b-c", and "abc" gives "abc". username must be non-null, because indexOf is called on
     * it directly.
     */
    public String getagencyID(){
        int spPos = username.indexOf("-");
        return spPos == -1?username:username.substring(spPos+1);
    }
    
    /**
     * Returns the text before the first hyphen, so "a-b-c" gives "a". With no hyphen it returns
     * the whole username, and a leading hyphen gives an empty string; username must be non-null.
     */
    public String getchildUserFatherID(){
    	int spPos = username.indexOf("-");
        return spPos == -1?username:username.substring(0,spPos);
    }
    
    public String getImsi1() {
        return imsi1;
    }

    public void setImsi1(String imsi1) {
        this.imsi1 = imsi1;
    }

    public String getImsi2() {
        return imsi2;
    }

    public void setImsi2(String imsi2) {
        this.imsi2 = imsi2;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Builds a one-line summary that leaves out password, sessionid, code and the flags.
     */
    public String toString()
    {
        StringBuilder builder=new StringBuilder();
        builder.append("{登录类型：");
        builder.append(loginType);
        builder.append(",账户名称:");
        builder.append(username);
        builder.append(",分辨率:");
        builder.append(width);
        builder.append("*");
        builder.append(height);
        builder.append(",imei:");
        builder.append(imei);
        builder.append(",imsi:");
        builder.append(imsi);
        builder.append(",wifiMac:");
        builder.append(wifiMac);
        builder.append(",机构编号:");
        builder.append(agentid);
        builder.append(",服务类型:");
        builder.append(servicetype);
        return builder.toString();
    }

	public String getIsShortCut() {
		return isShortCut;
	}

	public void setIsShortCut(String isShortCut) {
		this.isShortCut = isShortCut;
	}

	/**
	 * Looks up the exact height and width pair in a fixed table and returns the value paired with
	 * it; any other pair, including a swapped one, falls through to 8. For example, width 720 with
	 * height 1280 gives 11, while width 1280 with height 720 gives 8.
	 */
	public int getStringWidth(){
		if(height == 320 && width == 240){
			return 6;
		} else if(height == 480 && width == 320){
			return 6;
		} else if(height == 800 && width == 480){
			return 8;
		} else if(height == 854 && width == 480){
			return 8;
		} else if(height == 896 && width == 540){
			return 9;
		} else if(height == 940 && width == 560){
			return 9;
		} else if(height == 960 && width == 540){
			return 10;
		} else if(height == 1134 && width == 720){
			return 11;
		} else if(height == 1184 && width == 720){
			return 11;
		} else if(height == 1280 && width == 720){
			return 11;
		} else if(height == 1280 && width == 800){
			return 12;
		} else if(height == 1920 && width == 1080){
			return 14;
		} else {
			return 8;
		}
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getCodeRate() {
		return codeRate;
	}

	public void setCodeRate(String codeRate) {
		this.codeRate = codeRate;
	}
	/**获取带天翼后缀的账号*/
	public String getTianyiAcc(){
		// There is no null check, so a null username yields the literal text "null" followed by
		// the suffix.
		return username+"@189.cn";
	}
	public String getAreaCode() {
		return AreaCode;
	}
	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}
	
	public String getUserType(){
		return userType;
	}
	public void setUserType(String userType){
		this.userType = userType;
	}
	
	public boolean canLogin(){
		return true;
	}
	
	/**
	 * Strips a leading k or K only when username is exactly 12 characters long and the remaining
	 * 11 characters are all digits. For example "k12345678901" gives "12345678901", while
	 * "k1234567890a" or an 11-character value comes back unchanged. A null username gives an empty
	 * string rather than null.
	 */
	public String getNormalUsercelid(){
		if(username != null && username.length()==12&&username.substring(0, 1).equalsIgnoreCase("k") && RegexHelper.matches(username.substring(1),"^\\d{11}$")){
			return username.substring(1);
		}else{
			return username == null?"":username;
		}
	}
}
