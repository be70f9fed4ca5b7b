/*
 * Lazily builds one OrmLite helper on the application context and hands out a typed DAO per
 * entity. Every class in TABLES gets a table when the database file is first made, and all of them
 * are dropped and recreated when DATABASE_VERSION changes. Screens reach DAOs through
 * getInstance() and the get*Dao methods, which throw SQLException for callers to handle.
 */
package com.zenronix.hbsjgclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenronix.hbsjgclient.MainApplication;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.LogInfo;
import com.zenronix.hbsjgclient.entity.MessageInfoEntity;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioCountEntity;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.entity.VioHighEntity;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;

import java.sql.SQLException;

/**
 * The app's one database, shared by every screen and the service through getInstance().
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "hbsjgclient.db";
	/**
	 * onCreate runs only when the file is first made, so a new entity needs both a TABLES entry
	 * and a higher version to reach existing installs; the upgrade then wipes every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Tables are created in this order and dropped in the same order.
	 */
	private static final Class<?>[] TABLES = { NewsEntity.class, LogInfo.class, VehicleEntity.class,
			DriverEntity.class, VioVehicleEntity.class, VioDriverEntity.class, VioHighEntity.class,
			VioCountEntity.class, MessageInfoEntity.class };
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads cannot build two helpers; MainApplication.getInstance() must
	 * already be set when this first runs.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(MainApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			// Wrapped because onCreate cannot throw SQLException; the failure then surfaces from
			// the call that opened the database.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag ignores errors such as a missing table, so one absent table does
				// not stop the others from being dropped.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	public Dao<NewsEntity, Integer> getNewsDao() throws SQLException {
		return getDao(NewsEntity.class);
	}

	public Dao<LogInfo, Integer> getLogInfoDao() throws SQLException {
		return getDao(LogInfo.class);
	}

	public Dao<VehicleEntity, Integer> getVehicleDao() throws SQLException {
		return getDao(VehicleEntity.class);
	}

	public Dao<DriverEntity, Integer> getDriverDao() throws SQLException {
		return getDao(DriverEntity.class);
	}

	public Dao<VioVehicleEntity, Integer> getVioVehicleDao() throws SQLException {
		return getDao(VioVehicleEntity.class);
	}

	public Dao<VioDriverEntity, Integer> getVioDriverDao() throws SQLException {
		return getDao(VioDriverEntity.class);
	}

	public Dao<VioHighEntity, Integer> getVioHighDao() throws SQLException {
		return getDao(VioHighEntity.class);
	}

	public Dao<VioCountEntity, Integer> getVioCountDao() throws SQLException {
		return getDao(VioCountEntity.class);
	}

	public Dao<MessageInfoEntity, Integer> getMessageInfoDao() throws SQLException {
		return getDao(MessageInfoEntity.class);
	}
}
