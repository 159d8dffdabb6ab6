/*
 * Maps one BroadLink device to a row of its ORMLite table, whose DAO is BroadLinkEntityDaoImpl as
 * the annotation names, and each annotated field is a column. autoKey is filled by the table on
 * insert. Apart from the constructor, each method only gets or sets one field. camerain has a
 * setter but no getter, so it is read only through field access such as ORMLite's.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A BroadLink smart device bound to a camera. mac, type, name, lock, password, id, subdevice, key
 * and status are named as the keys of the BroadLink SDK's JSON (read with Gson); autoKey, camerain
 * and icon exist only in the local table. icon holds a drawable id as text.
 */
@DatabaseTable(daoClass = BroadLinkEntityDaoImpl.class)
public class BroadLinkEntity implements Serializable {
	/**
	 * Kept fixed so a serialized instance still reads back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 5061207740129373154L;

	/** Row id, 0 until the row is stored. */
	@DatabaseField(generatedId = true)
	private int autoKey;

	@DatabaseField
	private String camerain;

	@DatabaseField
	private String mac;

	@DatabaseField
	private String type;

	@DatabaseField
	private String name;

	@DatabaseField
	private int lock;

	@DatabaseField
	private long password;

	@DatabaseField
	private int id;

	@DatabaseField
	private int subdevice;

	@DatabaseField
	private String key;

	@DatabaseField
	private int status;

	/**
	 * Stored as text, so it must be parsed to an int before it can serve as a resource id, and
	 * parsing fails on null or empty text.
	 */
	@DatabaseField
	private String icon;

	/**
	 * ORMLite creates each queried row through this no-argument constructor and then fills the
	 * fields, so it must stay.
	 */
	public BroadLinkEntity() {
	}

	public int getAutoKey() {
		return autoKey;
	}

	public void setAutoKey(int autoKey) {
		this.autoKey = autoKey;
	}

	public void setCamerain(String camerain) {
		this.camerain = camerain;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public long getPassword() {
		return password;
	}

	public void setPassword(long password) {
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubdevice() {
		return subdevice;
	}

	public void setSubdevice(int subdevice) {
		this.subdevice = subdevice;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
