/*
 * SQLite helper at schema version 1, built with a null context and null name, which
 * SQLiteOpenHelper treats as an in-memory database; creation only logs, and upgrades change
 * nothing.
 */
package jp.tormelin.yomiageehon.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager extends SQLiteOpenHelper {
	/**
	 * コンストラクタ
	 */
	protected DatabaseManager() {
		super(null, null, 1, new SQLiteDatabase.OpenParams.Builder().build());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("dbcreate", "......");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
