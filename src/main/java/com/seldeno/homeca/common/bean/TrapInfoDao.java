/*
 * Declares paged reads of sign-in rows, for one account or for one account and device, bounded by
 * skip and top.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface TrapInfoDao extends Dao<TrapInfo, Integer> {

	public List<TrapInfo> queryByUserAndLimit(String user, long skip, long top)
			throws SQLException;

	public List<TrapInfo> queryByDeviceAndLimit(String user, String device,
			long skip, long top) throws SQLException;
}
