/*
 * Carries a list reply's code, message and rows. It has getters only, so whatever reads the reply
 * sets the private fields directly.
 */
package com.seldeno.homeca.common.services;

import java.util.List;

/**
 * A CRM list reply read by WebParamWraper.parseCrmData:
 * &lt;root&gt;&lt;code/&gt;&lt;message/&gt;&lt;rows&gt;&lt;row&gt;...&lt;/row&gt;&lt;/rows&gt;&lt;/root&gt;.
 */
public class CrmDataWrap {
	private String code;
	private String message;
	private List<CrmData> rows;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<CrmData> getRows() {
		return rows;
	}
}
