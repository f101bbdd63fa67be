/*
 * Opens the yomiageehon.db SQLite database through ORMLite. On first creation it makes the
 * OwnStory table and inserts one starting story row.
 */
package jp.tormelin.yomiageehon.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Date;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "yomiageehon.db";
	private static final int DB_VERSION = 1;
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connection) {
		try {
			TableUtils.createTable(connection, OwnStory.class);
			
			// デフォルトのエントリを追加
			OwnStory story = new OwnStory();
			// The starting row carries a story key, Japanese and English titles and author names,
			// bundle_id 1 and version "1".
			story.story_key = "kaguya";
			story.story_nm_ja = "かぐや姫";
			story.story_nm_en = "Princess Kaguya";
			story.author_nm_ja = "山田　花子";
			story.author_nm_en = "Hanako Yamada";
			story.bundle_id = 1;
			story.version = "1";
			// Both timestamps take the time of creation, from two separate Date calls.
			story.created = new Date();
			story.modified = new Date();
			
			// The insert uses this helper's own DAO while onCreate runs; if createTable throws,
			// the insert is skipped and the error is only logged.
			getDao(OwnStory.class).create(story);
			
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "データベースを作成できませんでした", e);
		}
	}

	/**
	 * Empty body, so a version change leaves the table and its starting row as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connection,
			int oldVersion, int newVersion) {
	}
}
