/*
 * Holds business-account values as plain text with no logic of its own; each getter and setter
 * reads or writes one field.
 */
package com.seldeno.homeca.common.bean;

/**
 * Business-account data kept by the application: the page count of the last order search, the
 * last message of the business service, and the payment accounts with the chosen pay method.
 * Fields are named as the business service's JSON keys.
 */
public class BussinessInfo {

	/**
	 * The fields keep their capitalized names because a name-based JSON mapper matches them to
	 * keys, so renaming one stops it being filled. Every value is text, PageCount included, so a
	 * count must be parsed by whoever reads it, and a missing key leaves null.
	 */
	private String PageCount;
	private String Message;
	private String PayMethod;
	private String BestPayAccount;
	private String AliPayAccount;
	private String WeiXinAccount;

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getPayMethod() {
		return PayMethod;
	}

	public void setPayMethod(String payMethod) {
		PayMethod = payMethod;
	}

	public String getBestPayAccount() {
		return BestPayAccount;
	}

	public void setBestPayAccount(String bestPayAccount) {
		BestPayAccount = bestPayAccount;
	}

	public String getAliPayAccount() {
		return AliPayAccount;
	}

	public void setAliPayAccount(String aliPayAccount) {
		AliPayAccount = aliPayAccount;
	}

	public String getWeiXinAccount() {
		return WeiXinAccount;
	}

	public void setWeiXinAccount(String weiXinAccount) {
		WeiXinAccount = weiXinAccount;
	}
}
