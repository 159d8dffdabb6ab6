/*
 * Declares the config table's DAO, keyed by the String key: plain lookup, a lookup that creates a
 * missing row, and writing a row's value.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface ConfigEntityDao extends Dao<ConfigEntity, String> {

	public ConfigEntity get(String key) throws SQLException;

	public ConfigEntity getOrInsertConfigRecord(String key) throws SQLException;

	public void set(ConfigEntity ce, String value) throws SQLException;
}
