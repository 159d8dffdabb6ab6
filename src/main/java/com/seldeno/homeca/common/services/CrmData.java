/*
 * Serializable with a fixed serialVersionUID. The accessors use product names while the fields
 * keep the reply's element names, so renaming a field would stop rows from being read, but
 * renaming an accessor would not.
 */
package com.seldeno.homeca.common.services;

import java.io.Serializable;

/**
 * One CRM product (order) of a user: how many cameras it may have and how many are bound to it.
 * The field names are the element names of a reply row (&lt;operid&gt;, &lt;terminalslimit&gt;),
 * so WebParamWraper.parseCrmData reads rows straight into this class.
 */
public class CrmData implements Serializable {
	private static final long serialVersionUID = 5132716044511730145L;

	/**
	 * Set from the row's operid element; it may hold two numbers joined by "|".
	 */
	private String operid;
	private int terminalslimit;
	private int bindedcnt;

	public CrmData() {
	}

	/** The product id; "order|own" when it carries an own number too. */
	public String getCrmProductID() {
		return operid;
	}

	public void setCrmProductID(String crmProductID) {
		this.operid = crmProductID;
	}

	public int getTerminalsLimit() {
		return terminalslimit;
	}

	public void setTerminalsLimit(int terminalsLimit) {
		this.terminalslimit = terminalsLimit;
	}

	public int getBindedcnt() {
		return bindedcnt;
	}

	public void setBindedcnt(int bindedcnt) {
		this.bindedcnt = bindedcnt;
	}
}
