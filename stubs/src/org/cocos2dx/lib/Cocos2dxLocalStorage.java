// Stand-in for the cocos2d-x engine's Cocos2dxLocalStorage: the engine's key-value store, kept in
// a table (key, value) of an SQLite database file in the app's databases folder, so values last
// across calls, screens and restarts.
package org.cocos2dx.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Cocos2dxLocalStorage {

	private static final int DATABASE_VERSION = 1;
	private static Context sContext = null;
	private static SQLiteOpenHelper sHelper = null;
	private static String sTableName = null;

	/** Opens the store with the running Cocos2dxActivity as context, or the last context given. */
	public static synchronized void init(String dbName, String tableName) {
		Context context = Cocos2dxActivity.getContext();
		if (context == null) {
			context = sContext;
		}
		initByContent(dbName, tableName, context);
	}

	public static synchronized void initByContent(String dbName, String tableName, Context context) {
		if (sHelper != null) {
			sHelper.close();
		}
		sContext = context;
		sTableName = tableName;
		sHelper = new SQLiteOpenHelper(context, dbName, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		sHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tableName
				+ "(key TEXT PRIMARY KEY, value TEXT)");
	}

	/** The value stored under key, or "" when there is none. */
	public static synchronized String getItem(String key) {
		String value = null;
		Cursor c = sHelper.getWritableDatabase().rawQuery(
				"SELECT value FROM " + sTableName + " WHERE key=?", new String[] { key });
		if (c.moveToFirst()) {
			value = c.getString(0);
		}
		c.close();
		return value == null ? "" : value;
	}

	public static synchronized void setItem(String key, String value) {
		sHelper.getWritableDatabase().execSQL(
				"REPLACE INTO " + sTableName + "(key, value) VALUES(?, ?)", new Object[] { key, value });
	}

	/** Closes the database; a later call opens it again. */
	public static synchronized void destory() {
		if (sHelper != null) {
			sHelper.close();
		}
	}
}
