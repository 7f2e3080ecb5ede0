/*
 * onCreate builds a list of ORMLite helpers holding one GameCircleDataHelper and keeps it in a
 * field, and the UserDefault DAO is taken from that helper.
 */
package com.branelio.gamecicles.util;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

import jp.co.calsazo.ormlite.extension.ExtensionSqliteOpenHelper;

public class DataHelper extends ExtensionSqliteOpenHelper {

	private GameCircleDataHelper splanDataHelper;

	public DataHelper(Context context) {
		super(context);
	}

	@Override
	public ArrayList<OrmLiteSqliteOpenHelper> onCreate(Context context) {
		ArrayList<OrmLiteSqliteOpenHelper> list = new ArrayList<OrmLiteSqliteOpenHelper>();

		splanDataHelper = new GameCircleDataHelper(context);
		list.add(splanDataHelper);

		return list;
	}

	/**
	 * userInfoDefault ORMLite DAO
	 * 
	 * @throws SQLException
	 */
	public Dao<UserDefault, String> getUserDefaultDao() throws SQLException {
		// splanDataHelper is set only in onCreate, so onCreate must have run before this call.
		return splanDataHelper.getUserDefaultDao();
	}
}
