/*
 * Reads and writes rows of t_diy through the shared DBHelper, one record keyed by a chapterid and
 * indexno pair. Callers get the object from getInstan, whose constructor stores the helper in a
 * static field. Each method opens the database itself, so no open or close call is needed around
 * them, and all are synchronized on the DiyDao object, so calls through the shared instance run
 * one at a time. Lookups and the image-path update bind their keys as strings, while the delete
 * binds them as given.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.album.store.bean.DiyInfo;

import java.util.ArrayList;

public class DiyDao {
	/**
	 * Handed out by getInstan and built on its first call.
	 */
	private static DiyDao instan;
	/**
	 * Static and reassigned by each construction; DBHelper.getInstance returns the same helper
	 * each time.
	 */
	private static DBHelper dbHelper;
	
	public DiyDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}
	
	public static DiyDao getInstan(Context context) {
		if (instan == null) {
			instan = new DiyDao(context);
		}
		return instan;
	}
	
	/**
	 * 向t_diy表中添加记录
	 * 
	 * @param diyInfo
	 * @return 新记录的行号，出错时为-1
	 */
	public synchronized long insertDiyInfo(DiyInfo diyInfo) {
		// No check for an existing row with the same chapterid and indexno is made here;
		// diyIsExist can test that first.
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("indexno", diyInfo.indexno);
		initialValues.put("chapterid", diyInfo.chapterid);
		initialValues.put("upfiletitle", diyInfo.upfiletitle);
		initialValues.put("uid", diyInfo.uid);
		initialValues.put("isopen", diyInfo.isopen);
		initialValues.put("describe", diyInfo.describe);
		initialValues.put("imagepath", diyInfo.imagepath);
		initialValues.put("musicpath", diyInfo.musicpath);
		initialValues.put("chapterimage", diyInfo.chapterimage);
		initialValues.put("myallpath", diyInfo.myallpath);
		initialValues.put("diyimage", diyInfo.diyimage);
		initialValues.put("onlineurl", diyInfo.onlineurl);
		initialValues.put("musicname", diyInfo.musicname);
		initialValues.put("musicauthor", diyInfo.musicauthor);
		initialValues.put("resignername", diyInfo.resignername);
		// "_id" is the null-column hack, letting insert write a row even from empty values.
		// Returns the new rowid, or -1 when the insert fails.
		return mSQLiteDatabase.insert("t_diy", "_id", initialValues);
	}
	
	public synchronized boolean diyIsExist(String chapterid, String indexno) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select * from t_diy where chapterid=? and indexno=?";
		// String.valueOf turns a null key into the text "null", so a null argument matches rows
		// storing that text, not rows whose column is NULL.
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(chapterid), String.valueOf(indexno) });
		boolean flag;
		// Any number of matching rows counts as existing.
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}
	/**
	 * 通过chapterid查询数据是否有记录
	 * 
	 * @param chapterid
	 */
	public synchronized boolean diyIsFirstExist(String chapterid) {
		// Same test as diyIsExist on chapterid alone: true when any indexno is stored for that
		// chapter.
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select * from t_diy where chapterid=?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(chapterid) });
		boolean flag;
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}
	/**
	 * 查询最后的indexno到底多少
	 * 
	 * @param chapterid
	 * @return 没有记录时为空字符串
	 */
	public synchronized String getDiyIndexno(String chapterid) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select indexno  from t_diy where chapterid=?";
		String indexno = "";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(chapterid) });
		if (cursor.getCount() > 0) {
			// The query has no order by, so moveToLast takes the last row in the order SQLite
			// returns them. A stored NULL indexno comes back as null rather than the empty string.
			cursor.moveToLast();
			indexno = cursor.getString(cursor.getColumnIndex("indexno"));
		}
		cursor.close();
		return indexno;
	}
	/**
	 * 查询最后一条匹配记录的imagepath
	 * 
	 * @param chapterid
	 * @return 没有记录时为空字符串
	 */
	public synchronized String getDiyByChapteriaAndIndexno(String chapterid, String indexno) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select imagepath  from t_diy where chapterid=? and indexno=?";
		String imagepath = "";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(chapterid), String.valueOf(indexno) });
		// When several rows share the pair, only the last returned row's imagepath is used; none
		// gives "".
		if (cursor.getCount() > 0) {
			cursor.moveToLast();
			imagepath = cursor.getString(cursor.getColumnIndex("imagepath"));
		}
		cursor.close();
		return imagepath;
	}
	
	/**
	 * 获取本地所有Diy，按_id倒序返回ArrayList<DiyInfo>。
	 */
	public synchronized ArrayList<DiyInfo> getdiyInfos() {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// order by _id desc puts the highest AUTOINCREMENT id, the most recent insert, at index 0.
		// _id is selected but not copied into DiyInfo.
		String sql = "select _id,indexno, chapterid, isopen, upfiletitle, describe, imagepath, musicpath,uid,chapterimage,myallpath,diyimage,onlineurl,musicname,musicauthor,resignername  from t_diy order by _id desc";
		ArrayList<DiyInfo> diyList = new ArrayList<DiyInfo>();
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		// On an empty table moveToFirst fails, isAfterLast is already true and an empty list is
		// returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DiyInfo diyInfo = new DiyInfo();
			diyInfo.indexno = cursor.getString(cursor.getColumnIndex("indexno"));
			diyInfo.chapterid = cursor.getString(cursor.getColumnIndex("chapterid"));
			diyInfo.isopen = cursor.getInt(cursor.getColumnIndex("isopen"));
			diyInfo.upfiletitle = cursor.getString(cursor.getColumnIndex("upfiletitle"));
			diyInfo.describe = cursor.getString(cursor.getColumnIndex("describe"));
			diyInfo.imagepath = cursor.getString(cursor.getColumnIndex("imagepath"));
			diyInfo.musicpath = cursor.getString(cursor.getColumnIndex("musicpath"));
			diyInfo.uid = cursor.getString(cursor.getColumnIndex("uid"));
			diyInfo.chapterimage = cursor.getString(cursor.getColumnIndex("chapterimage"));
			diyInfo.myallpath = cursor.getString(cursor.getColumnIndex("myallpath"));
			diyInfo.diyimage = cursor.getString(cursor.getColumnIndex("diyimage"));
			diyInfo.onlineurl = cursor.getString(cursor.getColumnIndex("onlineurl"));
			diyInfo.musicname = cursor.getString(cursor.getColumnIndex("musicname"));
			diyInfo.musicauthor = cursor.getString(cursor.getColumnIndex("musicauthor"));
			diyInfo.resignername = cursor.getString(cursor.getColumnIndex("resignername"));
			diyList.add(diyInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return diyList;
	}
	/**
	 * 通过chapterid和indexno删除记录
	 * 
	 * @param chapterid, indexno
	 */
	public synchronized void deleteDiyByChapterIdAndIndexNo(String chapterid, String indexno) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		// Writes both keys to standard output before deleting.
		System.out.println(chapterid + "," + indexno);
		mSQLiteDatabase.beginTransaction();
		// Bound as objects, so a null key binds SQL NULL and "chapterid=NULL" matches nothing,
		// unlike the "null" text the other methods bind. Every row with the pair is removed.
		mSQLiteDatabase.execSQL("delete from t_diy where chapterid=? and indexno=?", new Object[] { chapterid, indexno });
		// Without this mark endTransaction would roll the delete back.
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
	}
	
	public synchronized void updateDiyImagePath(String chapterid, String indenxo, String imagepath) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		ContentValues initialValues = new ContentValues();
		initialValues.put("imagepath", imagepath);
		// Changes imagepath on every row with the pair; indenxo supplies the indexno value, and no
		// match leaves the table unchanged.
		mSQLiteDatabase.update("t_diy", initialValues, "chapterid=? and indexno=?", new String[] { String.valueOf(chapterid), String.valueOf(indenxo) });
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
		
	}
}
