/*
 * Maps one sign-in record both to an ORMLite row, through TrapInfoDaoImpl, and to the sign-in
 * service's JSON. Each getter and setter reads or writes one field, and every value except id is
 * text.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One sign-in (QDB) record, kept in the local table and read from the sign-in service as JSON. The
 * field names are the column names and the JSON keys; TrapInfoDaoImpl queries "id", "UserId" and
 * "DevSn".
 */
@DatabaseTable(daoClass = TrapInfoDaoImpl.class)
public class TrapInfo {

	/**
	 * Filled by the table on insert and 0 before that; it has no getter or setter, so only queries
	 * use it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** The app account the record belongs to (the DAO queries by it). */
	@DatabaseField
	private String UserId;

	@DatabaseField
	private String DevSn;

	@DatabaseField
	private String TrapTime;

	/** 1-based index into the sign types, as text. */
	@DatabaseField
	private String SignType;

	@DatabaseField
	private String TrapType;

	/** The person who signed in. */
	@DatabaseField
	private String UserName;

	/**
	 * ORMLite and Gson build instances through this no-argument constructor.
	 */
	public TrapInfo() {
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getDevSn() {
		return DevSn;
	}

	public void setDevSn(String devSn) {
		DevSn = devSn;
	}

	public String getTrapTime() {
		return TrapTime;
	}

	public void setTrapTime(String trapTime) {
		TrapTime = trapTime;
	}

	public String getSignType() {
		return SignType;
	}

	public void setSignType(String signType) {
		SignType = signType;
	}

	public String getTrapType() {
		return TrapType;
	}

	public void setTrapType(String trapType) {
		TrapType = trapType;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
