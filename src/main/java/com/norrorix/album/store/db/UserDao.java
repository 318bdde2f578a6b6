/*
 * Keeps user profiles in table t_user, one row per uid, through a lazily created shared instance
 * that gets its database from DBHelper. insertUser writes the full profile, updateUser and
 * updatePhoto rewrite separate groups of columns, and each count updater changes a single counter,
 * all matching rows by uid. readUser and isExistUser query by the same uid, and deleteUser removes
 * the row. Every method is synchronized on the one instance, so calls made through getInstan run
 * one at a time.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.album.store.bean.UserInfo;

public class UserDao {
    private static UserDao instan;
    /**
     * Static and set in the constructor, so the helper from the first construction serves every
     * later call.
     */
    private static DBHelper dbHelper;

    /**
     * The Context is used only on the first call; later calls ignore it and return the same
     * instance.
     */
    public static UserDao getInstan(Context context) {
	if (instan == null) {
	    instan = new UserDao(context);
	}
	return instan;
    }

    private UserDao(Context context) {
	dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Null text fields are stored as empty strings, except fullheadphotopath and birthday, which
     * are put as given. Returns the new row id, or -1 if the insert fails. The "_id" argument
     * matters only for an empty value set, which never happens here.
     */
    public synchronized long insertUser(UserInfo userInfo) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
	ContentValues initialValues = new ContentValues();
	initialValues.put("uid", userInfo.uid);
	initialValues.put("avatarimgurl", userInfo.avatarimgurl == null ? "" : userInfo.avatarimgurl);
	initialValues.put("fullheadphotopath", userInfo.fullheadphotopath);
	initialValues.put("useremail", userInfo.useremail == null ? "" : userInfo.useremail);
	initialValues.put("username", userInfo.username == null ? "" : userInfo.username);
	initialValues.put("address", userInfo.address == null ? "" : userInfo.address);
	initialValues.put("usay", userInfo.usay == null ? "" : userInfo.usay);
	initialValues.put("male", userInfo.male);
	initialValues.put("birthday", userInfo.birthday);
	initialValues.put("emstatus", userInfo.emstatus == null ? "" : userInfo.emstatus);
	initialValues.put("chaptercount", userInfo.chaptercount);
	initialValues.put("followscount", userInfo.followscount);
	initialValues.put("friendscount", userInfo.friendscount);
	initialValues.put("fanscount", userInfo.fanscount);
	initialValues.put("socialid", userInfo.socialid == null ? "" : userInfo.socialid);

	return mSQLiteDatabase.insert("t_user", "_id", initialValues);
    }

    /**
     * Always returns a UserInfo, never null. When no row matches uid, the fields stay at
     * UserInfo's defaults, so isExistUser is what tells a missing user apart.
     */
    public synchronized UserInfo readUser(int uid) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
	String query = "select uid,avatarimgurl,fullheadphotopath,useremail,username,address,usay,male,birthday,emstatus,chaptercount,followscount,friendscount,fanscount,socialid from t_user where uid=" + uid;
	UserInfo userInfo = new UserInfo();

	Cursor c = mSQLiteDatabase.rawQuery(query, null);
	// Places the cursor on the first row so the getters read it; if several rows match uid, only
	// the first is read.
	c.moveToFirst();

	if (c.getCount() > 0) {
	    userInfo.uid = c.getInt(c.getColumnIndex("uid"));
	    userInfo.avatarimgurl = c.getString(c.getColumnIndex("avatarimgurl"));
	    userInfo.fullheadphotopath = c.getString(c.getColumnIndex("fullheadphotopath"));
	    userInfo.useremail = c.getString(c.getColumnIndex("useremail"));
	    userInfo.username = c.getString(c.getColumnIndex("username"));
	    userInfo.address = c.getString(c.getColumnIndex("address"));
	    userInfo.usay = c.getString(c.getColumnIndex("usay"));
	    userInfo.male = c.getInt(c.getColumnIndex("male"));
	    userInfo.birthday = c.getString(c.getColumnIndex("birthday"));
	    userInfo.emstatus = c.getString(c.getColumnIndex("emstatus"));
	    userInfo.chaptercount = c.getInt(c.getColumnIndex("chaptercount"));
	    userInfo.followscount = c.getInt(c.getColumnIndex("followscount"));
	    userInfo.friendscount = c.getInt(c.getColumnIndex("friendscount"));
	    userInfo.fanscount = c.getInt(c.getColumnIndex("fanscount"));
	    userInfo.socialid = c.getString(c.getColumnIndex("socialid"));
	}
	c.close();

	return userInfo;

    }

    /**
     * Leaves the avatar, the photo path and the four counters untouched. Unlike insertUser, a null
     * birthday becomes "". Returns the number of rows changed, which is 0 when uid has no row.
     */
    public synchronized long updateUser(UserInfo userInfo) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
	ContentValues initialValues = new ContentValues();
	initialValues.put("uid", userInfo.uid);
	initialValues.put("useremail", userInfo.useremail == null ? "" : userInfo.useremail);
	initialValues.put("username", userInfo.username == null ? "" : userInfo.username);
	initialValues.put("address", userInfo.address == null ? "" : userInfo.address);
	initialValues.put("usay", userInfo.usay == null ? "" : userInfo.usay);
	initialValues.put("male", userInfo.male);
	initialValues.put("birthday", userInfo.birthday == null ? "" : userInfo.birthday);
	initialValues.put("emstatus", userInfo.emstatus == null ? "" : userInfo.emstatus);
	initialValues.put("socialid", userInfo.socialid == null ? "" : userInfo.socialid);
	long result = mSQLiteDatabase.update("t_user", initialValues, "uid=" + userInfo.uid, null);

	return result;

    }

    /**
     * Changes only uid and the two picture columns, and fullheadphotopath may be stored as null.
     * Returns the number of rows changed.
     */
    public synchronized long updatePhoto(UserInfo user) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
	ContentValues initialValues = new ContentValues();
	initialValues.put("uid", user.uid);
	initialValues.put("avatarimgurl", user.avatarimgurl == null ? "" : user.avatarimgurl);
	initialValues.put("fullheadphotopath", user.fullheadphotopath);
	long result = mSQLiteDatabase.update("t_user", initialValues, "uid=" + user.uid, null);

	return result;

    }

    /**
     * The mvcount argument is written into the chaptercount column.
     */
    public synchronized long updateMVCount(int mvcount, int uid) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
	ContentValues initialValues = new ContentValues();

	initialValues.put("chaptercount", mvcount);
	long result = mSQLiteDatabase.update("t_user", initialValues, "uid=" + uid, null);

	return result;

    }

    public synchronized long updateFriendCount(int friendcount, int uid) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
	ContentValues initialValues = new ContentValues();

	initialValues.put("friendscount", friendcount);
	long result = mSQLiteDatabase.update("t_user", initialValues, "uid=" + uid, null);

	return result;

    }

    public synchronized long updateFollowCount(int followcount, int uid) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
	ContentValues initialValues = new ContentValues();

	initialValues.put("followscount", followcount);
	long result = mSQLiteDatabase.update("t_user", initialValues, "uid=" + uid, null);

	return result;

    }

    /**
     * Tests only the row count without reading any columns; one or more matching rows gives true.
     */
    public synchronized boolean isExistUser(int uid) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
	String query = "select * from t_user where uid=" + uid;
	Cursor c = mSQLiteDatabase.rawQuery(query, null);
	boolean flag;
	if (c.getCount() > 0) {
	    flag = true;
	} else {
	    flag = false;
	}
	c.close();
	return flag;
    }

    public synchronized void deleteUser(int uid) {
	SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
	// The transaction wraps a single statement. setTransactionSuccessful must come before
	// endTransaction for the delete to commit; without it, endTransaction rolls the delete back.
	mSQLiteDatabase.beginTransaction();
	mSQLiteDatabase.execSQL("delete from t_user where uid=" + uid);
	mSQLiteDatabase.setTransactionSuccessful();// 设置需要成功提交
	mSQLiteDatabase.endTransaction();
    }

}
