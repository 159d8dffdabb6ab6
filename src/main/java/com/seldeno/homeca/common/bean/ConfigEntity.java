/*
 * Holds one stored setting as a row read and written through ConfigEntityDaoImpl; key is fixed at
 * construction and has no getter, so only the value changes.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One key/value row of the local config table; the key is the row id.
 */
@DatabaseTable(daoClass = ConfigEntityDaoImpl.class)
public class ConfigEntity {

	@DatabaseField(id = true)
	private String key;

	@DatabaseField
	private String value;

	public ConfigEntity() {
	}

	public ConfigEntity(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
