/*
 * Opens the dc_cache.db SQLite database through ORMLite and creates the Cache table when the
 * database is first made.
 */
package jp.tormelin.yomiageehon.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class CacheDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "dc_cache.db";
	private static final int DB_VERSION = 1;
	
	public CacheDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connection) {
		try {
			TableUtils.createTable(connection, Cache.class);
		} catch (SQLException e) {
			// A failed create is only logged, so the database then exists without the cache table.
			Log.e(CacheDatabaseHelper.class.getName(), "データベースを作成できませんでした", e);
		}
	}

	/**
	 * With DB_VERSION at 1 this is not reached yet; if the version is raised, this empty body
	 * leaves every table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connection,
			int oldVersion, int newVersion) {
	}
}
