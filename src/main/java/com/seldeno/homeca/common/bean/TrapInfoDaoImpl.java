/*
 * ORMLite data access object for TrapInfo rows keyed by Integer, which adds two paged queries to
 * the base DAO's methods. Each query is ordered by id, limited and offset, filtered by user and
 * optionally by device serial, then prepared and run to return one page.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class TrapInfoDaoImpl extends BaseDaoImpl<TrapInfo, Integer> implements
		TrapInfoDao {

	/**
	 * Binds the DAO to TrapInfo's table through the given connection source; setup failures
	 * surface as SQLException.
	 */
	public TrapInfoDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, TrapInfo.class);
	}

	/**
	 * skip is the number of matching rows passed over and top is the page size: skip 20 with top
	 * 10 returns the user's matches 21 to 30.
	 */
	@Override
	public List<TrapInfo> queryByUserAndLimit(String user, long skip, long top)
			throws SQLException {
		// find user, order the results by id ascending
		QueryBuilder<TrapInfo, Integer> trapQb = queryBuilder()
				.orderBy("id", true).limit(top).offset(skip);
		trapQb.where().eq("UserId", user);
		PreparedQuery<TrapInfo> preQuery = trapQb.prepare();

		return query(preQuery);
	}

	/**
	 * The same paging as the user-only query, but a row must match both columns to count toward
	 * skip and top.
	 */
	@Override
	public List<TrapInfo> queryByDeviceAndLimit(String user, String device,
			long skip, long top) throws SQLException {
		QueryBuilder<TrapInfo, Integer> trapQb = queryBuilder()
				.orderBy("id", true).limit(top).offset(skip);
		// match both the user and the device serial
		trapQb.where().eq("UserId", user).and()
				.eq("DevSn", device);
		PreparedQuery<TrapInfo> preQuery = trapQb.prepare();
		return query(preQuery);
	}

}
