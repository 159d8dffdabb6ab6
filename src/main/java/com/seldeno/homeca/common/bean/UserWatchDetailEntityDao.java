/*
 * Declares the DAO of per-user, per-date watch rows: finding or creating the row for a user and
 * date, adding diffNum to its counters, and listing every row.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface UserWatchDetailEntityDao extends Dao<UserWatchDetailEntity, Integer> {

	public UserWatchDetailEntity getDateRecord(String userName, Date date) throws SQLException;

	/**
	 * Declared without SQLException, so an implementation cannot let a checked database error out
	 * of it.
	 */
	public Date getPureDate(Date date);

	public UserWatchDetailEntity getOrInsertDateRecord(String userName, Date date) throws SQLException;

	public void updateWatchTime(UserWatchDetailEntity ue, Date date, Integer diffNum) throws SQLException;

	public void updateLinkCnt(UserWatchDetailEntity ue, Date date) throws SQLException;

	/**
	 * The counter to change is chosen by the updateType string rather than by a method of its own.
	 */
	public void updateOtherNums(UserWatchDetailEntity ue, String updateType, Integer diffNum) throws SQLException;

	public void updateLinkCntSucceed(UserWatchDetailEntity ue) throws SQLException;

	public void updateWifiFlow(UserWatchDetailEntity ue, Integer diffNum) throws SQLException;

	public void updateTgFlow(UserWatchDetailEntity ue, Integer diffNum) throws SQLException;

	public void updateWatchTimeOrLinkCnt(UserWatchDetailEntity ue, Date date, String updateType, Integer diffNum)
			throws SQLException;

	public List<UserWatchDetailEntity> getAllInfo() throws SQLException;
}
