/*
 * Serializable holder for one email push target: a receiver name, an email address and an integer
 * send type, each read and written through plain accessors.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SigninEmailPushItem implements Serializable {
	private String Receiver;
	private String Email;
	/**
	 * Reads 0 until set.
	 */
	private int SendType;

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public int getSendType() {
		return SendType;
	}

	public void setSendType(int sendType) {
		SendType = sendType;
	}
}
