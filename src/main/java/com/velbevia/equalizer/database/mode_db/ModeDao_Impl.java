/*
 * Reads and writes `Mode` rows through the shared database. Three adapters each pair one SQL
 * statement with a bind routine that maps a Mode's name and five values onto positional
 * parameters. insertMode, deleteMode and updateMode each run their adapter inside a transaction.
 * The two readers run pooled RoomSQLiteQuery statements, copy cursor columns onto new Mode objects
 * by column name, and in every case close the cursor and release the statement.
 */
package com.velbevia.equalizer.database.mode_db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ModeDao_Impl implements ModeDao {
	private final RoomDatabase db;

	private final EntityInsertionAdapter insertionAdapter;

	private final EntityDeletionOrUpdateAdapter deletionAdapter;

	private final EntityDeletionOrUpdateAdapter updateAdapter;

	public ModeDao_Impl(RoomDatabase db) {
		this.db = db;
		// INSERT OR REPLACE makes an insert with an existing name overwrite that whole row instead
		// of failing.
		this.insertionAdapter = new EntityInsertionAdapter<Mode>(db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `Mode`(`name`,`value1`,`value2`,`value3`,`value4`,`value5`) VALUES (?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, Mode value) {
				// Null fields are bound as SQL NULL. Because every column is declared NOT NULL
				// with no default, a null field makes the write fail with a constraint error.
				if (value.getName() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getName());
				}
				if (value.getValue1() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getValue1());
				}
				if (value.getValue2() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getValue2());
				}
				if (value.getValue3() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getValue3());
				}
				if (value.getValue4() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getValue4());
				}
				if (value.getValue5() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getValue5());
				}
			}
		};
		// Rows are matched only by `name`, and the other fields are ignored. A Mode whose name is
		// not stored deletes nothing.
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Mode>(db) {
			@Override
			public String createQuery() {
				return "DELETE FROM `Mode` WHERE `name` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, Mode value) {
				if (value.getName() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getName());
				}
			}
		};
		// The row is located by the same name that SET writes back, so this can change the five
		// values but cannot rename a row. OR ABORT rolls back the statement on a constraint
		// failure.
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<Mode>(db) {
			@Override
			public String createQuery() {
				return "UPDATE OR ABORT `Mode` SET `name` = ?,`value1` = ?,`value2` = ?,`value3` = ?,`value4` = ?,`value5` = ? WHERE `name` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, Mode value) {
				if (value.getName() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getName());
				}
				if (value.getValue1() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getValue1());
				}
				if (value.getValue2() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getValue2());
				}
				if (value.getValue3() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getValue3());
				}
				if (value.getValue4() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getValue4());
				}
				if (value.getValue5() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getValue5());
				}
				// Parameter 7 is the WHERE key and is bound from the same getName() as parameter
				// 1.
				if (value.getName() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getName());
				}
			}
		};
	}

	@Override
	public void insertMode(Mode mode) {
		// setTransactionSuccessful is reached only when the adapter call returns normally.
		// endTransaction in finally then commits, or rolls back after an exception.
		db.beginTransaction();
		try {
			insertionAdapter.insert(mode);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void deleteMode(Mode mode) {
		db.beginTransaction();
		try {
			deletionAdapter.handle(mode);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void updateMode(Mode mode) {
		db.beginTransaction();
		try {
			updateAdapter.handle(mode);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public List<Mode> getAllMode() {
		// SQLite matches table names without regard to case, so lowercase `mode` reads the `Mode`
		// table.
		final String _sql = "SELECT * FROM mode";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			// Column positions are looked up once by name before the loop. A missing column throws
			// instead of returning -1.
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfValue1 = _cursor.getColumnIndexOrThrow("value1");
			final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
			final int _cursorIndexOfValue3 = _cursor.getColumnIndexOrThrow("value3");
			final int _cursorIndexOfValue4 = _cursor.getColumnIndexOrThrow("value4");
			final int _cursorIndexOfValue5 = _cursor.getColumnIndexOrThrow("value5");
			// The row count only sizes the list up front. An empty table gives an empty list,
			// never null.
			final List<Mode> _result = new ArrayList<Mode>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final Mode _item;
				_item = new Mode();
				final String _tmpName;
				_tmpName = _cursor.getString(_cursorIndexOfName);
				_item.setName(_tmpName);
				final String _tmpValue1;
				_tmpValue1 = _cursor.getString(_cursorIndexOfValue1);
				_item.setValue1(_tmpValue1);
				final String _tmpValue2;
				_tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
				_item.setValue2(_tmpValue2);
				final String _tmpValue3;
				_tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
				_item.setValue3(_tmpValue3);
				final String _tmpValue4;
				_tmpValue4 = _cursor.getString(_cursorIndexOfValue4);
				_item.setValue4(_tmpValue4);
				final String _tmpValue5;
				_tmpValue5 = _cursor.getString(_cursorIndexOfValue5);
				_item.setValue5(_tmpValue5);
				_result.add(_item);
			}
			return _result;
		} finally {
			// Closing the cursor before releasing the statement returns the statement to the pool
			// only after its results are no longer read.
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public Mode getModeByName(String inputName) {
		// LIKE compares ASCII letters without regard to case and treats % and _ in inputName as
		// wildcards, so "rock" finds a row named "Rock". LIMIT 1 keeps only the first match. A
		// null inputName makes the comparison NULL, so no row matches.
		final String _sql = "SElECT * FROM mode WHERE name LIKE ? LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (inputName == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, inputName);
		}
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfValue1 = _cursor.getColumnIndexOrThrow("value1");
			final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
			final int _cursorIndexOfValue3 = _cursor.getColumnIndexOrThrow("value3");
			final int _cursorIndexOfValue4 = _cursor.getColumnIndexOrThrow("value4");
			final int _cursorIndexOfValue5 = _cursor.getColumnIndexOrThrow("value5");
			final Mode _result;
			// With no matching row the method returns null rather than an empty Mode.
			if(_cursor.moveToFirst()) {
				_result = new Mode();
				final String _tmpName;
				_tmpName = _cursor.getString(_cursorIndexOfName);
				_result.setName(_tmpName);
				final String _tmpValue1;
				_tmpValue1 = _cursor.getString(_cursorIndexOfValue1);
				_result.setValue1(_tmpValue1);
				final String _tmpValue2;
				_tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
				_result.setValue2(_tmpValue2);
				final String _tmpValue3;
				_tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
				_result.setValue3(_tmpValue3);
				final String _tmpValue4;
				_tmpValue4 = _cursor.getString(_cursorIndexOfValue4);
				_result.setValue4(_tmpValue4);
				final String _tmpValue5;
				_tmpValue5 = _cursor.getString(_cursorIndexOfValue5);
				_result.setValue5(_tmpValue5);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
