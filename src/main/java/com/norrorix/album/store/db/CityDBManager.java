/*
 * Opens the region database read-only. When no file exists at the database path, it first copies
 * the database out of the raw resource. openDatabase must be called before getDatabase returns
 * anything but null.
 */
package com.norrorix.album.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.album.store.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The region database (tables province, city, district) that ships as res/raw/city. It is copied
 * into the app's database folder the first time, then opened from there.
 */
public class CityDBManager {
	private static final String DB_NAME = "city.db";
	private Context context;
	private SQLiteDatabase database;

	public CityDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		// The copy runs only when the file is missing, so a file left by an earlier copy is reused
		// as it is.
		if (!dbFile.exists()) {
			copyDatabase(dbFile);
		}
		database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private void copyDatabase(File dbFile) {
		// getDatabasePath may name a folder that does not exist yet, and without it
		// FileOutputStream would fail.
		dbFile.getParentFile().mkdirs();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(R.raw.city);
			fos = new FileOutputStream(dbFile);
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at the end of the stream, and the > 0 test stops the loop there.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is removed so that the next openDatabase tries the copy again
			// instead of opening a broken file.
			dbFile.delete();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
