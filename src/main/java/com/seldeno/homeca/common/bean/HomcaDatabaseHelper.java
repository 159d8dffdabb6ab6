/*
 * Opens homca.db through ORMLite, creates four entity tables and hands out one cached DAO per
 * entity. When the schema version changes, it drops the tables whose layout changed and reruns
 * creation, so other tables keep their rows.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class HomcaDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "HomcaDatabaseHelper";
	private static final String DATABASE_NAME = "homca.db";
	/**
	 * Raising this makes onUpgrade run on devices that hold an older version; every drop threshold
	 * there must stay at or below it.
	 */
	private static final int DATABASE_VERSION = 9;

	private UserWatchDetailEntityDao userWatchDetailEntityDao = null;
	private ConfigEntityDao configEntityDao = null;
	private BroadLinkEntityDao broadLinkEntityDao = null;
	private TrapInfoDao trapInfoDao = null;

	public HomcaDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		try {
			// createTableIfNotExists lets onUpgrade reuse this method on tables that survived; an
			// SQLException is printed and swallowed, so the tables later in the list are skipped.
			TableUtils.createTableIfNotExists(connectionSource,
					UserWatchDetailEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ConfigEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BroadLinkEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,
					TrapInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private boolean checkColumnExist1(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// 只取表结构，不取数据
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
					null);

			// getColumnIndex gives -1 only for an absent column; tableName goes into the SQL
			// verbatim, and any exception leaves result false.
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;

		} catch (Exception e) {

			Log.e(TAG, "checkColumnExists1..." + e.getMessage());

		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source,
			int oldVersion, int newVersion) {

        // The checks add up: from version 6 both BroadLinkEntity and TrapInfo are dropped, from 8
        // only TrapInfo, and from 9 neither.
        if(oldVersion < 7) {
            try {
                TableUtils.dropTable(source, BroadLinkEntity.class, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if(oldVersion < 9)
        {
            try {
                TableUtils.dropTable(source, TrapInfo.class, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

		// Must run after the drops so the removed tables come back, empty, with the current
		// layout.
		onCreate(db, source);
	}

	public UserWatchDetailEntityDao getUserWatchDetailEntityDao()
			throws SQLException {
		// Creates the DAO once and reuses it until close resets the field.
		if (this.userWatchDetailEntityDao == null) {
			this.userWatchDetailEntityDao = getDao(UserWatchDetailEntity.class);
		}
		return userWatchDetailEntityDao;
	}

	public ConfigEntityDao getConfigEntityDao() throws SQLException {
		if (this.configEntityDao == null) {
			this.configEntityDao = getDao(ConfigEntity.class);
		}
		return configEntityDao;
	}

	public BroadLinkEntityDao getBroadLinkEntityDao() throws SQLException {
		if (broadLinkEntityDao == null) {
			broadLinkEntityDao = getDao(BroadLinkEntity.class);
		}
		return broadLinkEntityDao;
	}

	public TrapInfoDao getTrapInfoDao() throws SQLException {
		if(trapInfoDao == null) {
			trapInfoDao = getDao(TrapInfo.class);
		}
		return trapInfoDao;
	}

	/**
	 * Clears userWatchDetailEntityDao, configEntityDao and broadLinkEntityDao after closing, so
	 * their getters call getDao again on next use.
	 */
	@Override
	public void close() {
		super.close();
		userWatchDetailEntityDao = null;
		configEntityDao = null;
		broadLinkEntityDao = null;
	}
}
