/*
 * Opens the SQLite database behind a single `Mode` table, checks an existing table against the
 * expected schema, and hands out one shared ModeDao. createOpenHelper wraps a RoomOpenHelper
 * delegate at schema version 1 and passes it to the configured helper factory. The delegate
 * creates or drops the tables and records the schema identity hash in room_master_table. On open
 * it also keeps the database handle and starts change tracking before any registered callbacks
 * run. getModeDao builds its DAO once, on first request, bound to this database.
 */
package com.velbevia.equalizer.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.velbevia.equalizer.database.mode_db.ModeDao;
import com.velbevia.equalizer.database.mode_db.ModeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class MyDatabase_Impl extends MyDatabase {
	/**
	 * Declared volatile so that the unlocked first read in getModeDao sees a fully built DAO that
	 * another thread has published.
	 */
	private volatile ModeDao modeDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Mode` (`name` TEXT NOT NULL, `value1` TEXT NOT NULL, `value2` TEXT NOT NULL, `value3` TEXT NOT NULL, `value4` TEXT NOT NULL, `value5` TEXT NOT NULL, PRIMARY KEY(`name`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row id 42 is fixed and the insert replaces on conflict, so each create leaves
				// exactly one identity row holding the same hash that is passed to RoomOpenHelper
				// below.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f86d9ca4af84d272a3272f10683a71b8\")");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("DROP TABLE IF EXISTS `Mode`");
			}

			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The handle is stored and change tracking is set up before the user callbacks, so
				// a callback that queries finds the database ready.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// Expected shape: all six columns are TEXT NOT NULL, `name` is primary-key
				// position 1 and the others are 0, with no foreign keys or indices. Any difference
				// from the table read off disk throws.
				final HashMap<String, TableInfo.Column> _columnsMode = new HashMap<String, TableInfo.Column>(6);
				_columnsMode.put("name", new TableInfo.Column("name", "TEXT", true, 1));
				_columnsMode.put("value1", new TableInfo.Column("value1", "TEXT", true, 0));
				_columnsMode.put("value2", new TableInfo.Column("value2", "TEXT", true, 0));
				_columnsMode.put("value3", new TableInfo.Column("value3", "TEXT", true, 0));
				_columnsMode.put("value4", new TableInfo.Column("value4", "TEXT", true, 0));
				_columnsMode.put("value5", new TableInfo.Column("value5", "TEXT", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysMode = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesMode = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoMode = new TableInfo("Mode", _columnsMode, _foreignKeysMode, _indicesMode);
				final TableInfo _existingMode = TableInfo.read(_db, "Mode");
				if (!_infoMode.equals(_existingMode)) {
					throw new IllegalStateException("Migration didn't properly handle Mode(com.velbevia.equalizer.database.mode_db.Mode).\n"
							+ " Expected:\n" + _infoMode + "\n"
							+ " Found:\n" + _existingMode);
				}
			}
		}, "f86d9ca4af84d272a3272f10683a71b8");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openCallback).build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// Only writes to the `Mode` table are tracked for invalidation.
		return new InvalidationTracker(this, "Mode");
	}

	@Override
	public ModeDao getModeDao() {
		// Double-checked locking: the common path skips the lock, and the second null check inside
		// it stops two threads from each building a DAO.
		if (modeDao != null) {
			return modeDao;
		} else {
			synchronized(this) {
				if(modeDao == null) {
					modeDao = new ModeDao_Impl(this);
				}
				return modeDao;
			}
		}
	}
}
