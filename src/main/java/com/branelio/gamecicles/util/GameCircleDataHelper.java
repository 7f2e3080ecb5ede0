/*
 * Opens the app's SQLite database through OrmLite and keeps one table, built from the UserDefault
 * class. onCreate makes the table on the first open. A raised version number runs onUpgrade
 * instead, which drops the table with all its rows and builds it again. Callers reach the rows
 * through one DAO that is made on first use and then cached.
 */
package com.branelio.gamecicles.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's own ormlite database, holding the UserDefault table.
 */
public class GameCircleDataHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "gamecircle.db";
	/**
	 * Raising this above the stored version runs onUpgrade on the next open, and that empties the
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<UserDefault, String> userDefaultDao;

	public GameCircleDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, UserDefault.class);
		} catch (SQLException e) {
			// The helper callbacks can't throw SQLException, so it is rethrown unchecked and the
			// database open fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, UserDefault.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Dao<UserDefault, String> getUserDefaultDao() throws SQLException {
		if (userDefaultDao == null) {
			userDefaultDao = getDao(UserDefault.class);
		}
		return userDefaultDao;
	}
}
