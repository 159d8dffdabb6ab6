/*
 * Implements that lookup on ORMLite's BaseDaoImpl by building a single equality query.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class BroadLinkEntityDaoImpl extends BaseDaoImpl<BroadLinkEntity, Integer>
		implements BroadLinkEntityDao {

	public BroadLinkEntityDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		// Passes the entity class so ORMLite takes the table and column mapping from
		// BroadLinkEntity.
		super(connectionSource, BroadLinkEntity.class);
	}

	@Override
	public List<BroadLinkEntity> getListByCamerain(String camerain)
			throws SQLException {
		QueryBuilder<BroadLinkEntity, Integer> qb = queryBuilder();
		// The string camerain is given to ORMLite as a column name. When no row matches, query
		// returns an empty list.
		Where<BroadLinkEntity, Integer> where = qb.where();
		where.eq("camerain", camerain);
		return query(qb.prepare());
	}

}
