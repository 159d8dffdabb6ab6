/*
 * Extends the ORMLite Dao for BroadLinkEntity, keyed by Integer, with a lookup of every row whose
 * camerain matches.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface BroadLinkEntityDao extends Dao<BroadLinkEntity, Integer> {

	public List<BroadLinkEntity> getListByCamerain(String camerain)
			throws SQLException;
}
