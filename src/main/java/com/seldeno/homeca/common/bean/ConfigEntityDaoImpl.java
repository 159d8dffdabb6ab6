/*
 * ORMLite DAO for ConfigEntity rows keyed by a String: get looks a key up by id,
 * getOrInsertConfigRecord creates a row when that lookup finds none, and set changes a value and
 * writes it back.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ConfigEntityDaoImpl extends BaseDaoImpl<ConfigEntity, String>
		implements ConfigEntityDao {

	public ConfigEntityDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, ConfigEntity.class);
	}

	@Override
	public ConfigEntity get(String key) throws SQLException {
		return this.queryForId(key);
	}

	@Override
	public ConfigEntity getOrInsertConfigRecord(String key) throws SQLException {
		ConfigEntity ce = this.get(key);
		if (ce == null) {
			ce = new ConfigEntity(key);
			this.create(ce);
		}
		return ce;
	}

	@Override
	public void set(ConfigEntity ce, String value) throws SQLException {
		ce.setValue(value);
		// update matches rows by id, so ce should come from get or getOrInsertConfigRecord for the
		// change to reach a stored row.
		this.update(ce);
	}
}
