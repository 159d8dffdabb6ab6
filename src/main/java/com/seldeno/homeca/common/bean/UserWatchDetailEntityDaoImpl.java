/*
 * Stores one row of viewing statistics per user and per day through ORMLite. Every date is first
 * cut to midnight by getPureDate, so rows written and looked up for the same day always match.
 * getOrInsertDateRecord finds or creates the day's row. Each update method adds a delta to a named
 * counter on the entity and then writes the whole entity back with update. Watch time and link
 * count also add the same delta to an hour-of-day slot.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class UserWatchDetailEntityDaoImpl extends BaseDaoImpl<UserWatchDetailEntity, Integer> implements UserWatchDetailEntityDao {

	/** 创建对象 */
	public UserWatchDetailEntityDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, UserWatchDetailEntity.class);
	}

	/** 查询 */
	@Override
	public UserWatchDetailEntity getDateRecord(String userName, Date date) throws SQLException {
		// 得到纯日期的数据
		date = getPureDate(date);
		// 构建语句
		QueryBuilder<UserWatchDetailEntity, Integer> qb = queryBuilder();
		// Matches on user name and the midnight date; several matching rows give the first, and
		// none gives null.
		List<UserWatchDetailEntity> list = query(qb.where().eq("userName", userName).and().eq("date", date).prepare());
		return list.isEmpty() ? null : list.get(0);
	}

	// 得到纯日期（去除具体的时分秒）
	@Override
	public Date getPureDate(Date date) {
		// Formatting to yyyy-MM-dd and parsing back drops the time in the default time zone, so
		// 14:35:10 on a day becomes 00:00:00 of that same day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String dtStr = df.format(date);
		Date pureDate = null;
		try {
			pureDate = df.parse(dtStr);
		} catch (ParseException e) {
			// On a parse failure the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return pureDate;
	}

	/**
	 * A miss creates a new entity for the user and the midnight date, inserts it, and returns that
	 * new entity.
	 */
	@Override
	public UserWatchDetailEntity getOrInsertDateRecord(String userName, Date date) throws SQLException {
		// 得到纯日期的数据
		date = getPureDate(date);
		// 查询
		UserWatchDetailEntity ue = getDateRecord(userName, date);
		// 插入
		if (ue == null) {
			ue = new UserWatchDetailEntity(userName, date);
			create(ue);
		}
		return ue;
	}

	@Override
	public void updateWatchTime(UserWatchDetailEntity ue, Date date, Integer diffNum) throws SQLException {
		updateWatchTimeOrLinkCnt(ue, date, "watchTime", diffNum);
	}

	@Override
	public void updateLinkCnt(UserWatchDetailEntity ue, Date date) throws SQLException {
		updateWatchTimeOrLinkCnt(ue, date, "linkCnt", 1);
	}

	@Override
	public void updateOtherNums(UserWatchDetailEntity ue, String updateType, Integer diffNum) throws SQLException {
		// Unboxes the current counter and adds the delta, so 5 with diffNum 3 stores 8.
		ue.set(updateType, (Integer) ue.get(updateType) + diffNum); // Integer不适用++ --
		// Without this write the new value stays only on the in-memory entity.
		update(ue); // ★★★必须
	}

	@Override
	public void updateLinkCntSucceed(UserWatchDetailEntity ue) throws SQLException {
		updateOtherNums(ue, "linkCntSucceed", 1);
	}

	@Override
	public void updateWifiFlow(UserWatchDetailEntity ue, Integer diffNum) throws SQLException {
		updateOtherNums(ue, "wifiFlow", diffNum);
	}

	@Override
	public void updateTgFlow(UserWatchDetailEntity ue, Integer diffNum) throws SQLException {
		updateOtherNums(ue, "tgFlow", diffNum);
	}

	@Override
	public void updateWatchTimeOrLinkCnt(UserWatchDetailEntity ue, Date date, String updateType, Integer diffNum) throws SQLException {
		// 获取小时时间（0~23）
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// The hour comes from the untruncated date, so 14:35 selects slot 14.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// 1.修改总时间/总次数
		ue.set(updateType, (Integer) ue.get(updateType) + diffNum); // Integer不适用++ --
		// 2.修改分时间/分次数
		ue.set(updateType, Integer.valueOf(hour), ue.get(updateType, Integer.valueOf(hour)) + diffNum);
		// 3.更新数据表
		update(ue); // ★★★必须
	}

	/** 查询今天之前的记录 */
	@Override
	public List<UserWatchDetailEntity> getAllInfo() throws SQLException {
		Date date = new Date();
		// 构建语句
		QueryBuilder<UserWatchDetailEntity, Integer> qb = queryBuilder();
		// A strict less-than against today's midnight keeps only earlier days and leaves out
		// today's rows.
		return query(qb.where().lt("date", getPureDate(date)).prepare());
	}

}
