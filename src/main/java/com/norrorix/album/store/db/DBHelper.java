/*
 * Defines the SQLite schema for the app's local store and hands out one shared open helper for it.
 * The DAO classes in this package get that helper from getInstance and open the database through
 * it, so every table they use is created here in onCreate on a fresh install. When an existing
 * file carries an older version number, onUpgrade rebuilds five tables, discarding their rows, and
 * leaves the others as they were.
 */
package com.norrorix.album.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "norrorix.db";
	/**
	 * Compared with the version stored in the file. A file at 13 opened with 14 triggers
	 * onUpgrade(db, 13, 14), while a new file goes through onCreate only and is stamped 14.
	 */
	private static final int DB_VERSION = 14;
	/**
	 * One helper shared by every getInstance caller, created on first use and kept for the life of
	 * the process.
	 */
	private static DBHelper instance;

	/**
	 * Private, so helpers come only from getInstance. No file is opened here; SQLiteOpenHelper
	 * opens or creates it on the first getReadableDatabase or getWritableDatabase call.
	 */
	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 取得示例。
	 */
	public static DBHelper getInstance(Context context) {
		// Only the first call builds the helper, so the context passed then is the one it keeps;
		// later calls return the same object and ignore their argument.
		if (instance == null) {
			instance = new DBHelper(context);
		}
		return instance;
	}

	/**
	 * Runs once, when the file does not yet exist, and creates all thirteen tables.
	 * SQLiteOpenHelper runs it inside a transaction, so a failing statement leaves no half-built
	 * schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 家庭本记录
		db.execSQL("create table t_home(_id integer PRIMARY KEY AUTOINCREMENT, chapterid integer, uid integer, title char, sharecontent char, ycname char, songname char, fcname char, indexno integer, fullrecorderpath char,comicpath char, recorderpath char,downloadurl char,datafile char,goodnum integer,hvflag integer,fullcoverimg char,oldcpid integer,toponlineurl char,toponlineurl_v char,comicdatafile char,comic_type integer,singself integer,groups char,addtime char,username char,cpublic integer)");
		// 图书馆漫画
		db.execSQL("create table t_comic(_id integer PRIMARY KEY AUTOINCREMENT, comic_id integer, serial_id integer, cover_image char, chapter_name char, fileurl char, price char, islimitfree integer, comic_size integer,dlfinished integer, datafile char, filepath char, isnotread integer, add_time integer)");
		// 图书馆连载
		db.execSQL("create table t_serial(_id integer PRIMARY KEY AUTOINCREMENT, serial_id integer, serial_name char, cover_image char, author char, original_author char, type char, update_desc char, score_num integer, score integer, local_type integer,is_collected integer, add_time integer)");

		db.execSQL("create table t_download(_id integer PRIMARY KEY AUTOINCREMENT, comic_id integer, fileurl char, comic_size integer, dl_size integer)");

		// 第三方登录被唯一标示记录
		db.execSQL("create table t_platform(_id integer PRIMARY KEY AUTOINCREMENT,utime char,uid integer, username char, email char,tokens text, pwd char, platform_id integer, clm1 char, clm2 char, clm3 char)");

		// 记录最后登陆用户信息
		db.execSQL("create table t_logininfo(lid integer PRIMARY KEY AUTOINCREMENT,_id long)");

		// 相册分类记录
		db.execSQL("create table t_photoinfo(categoryname char)");
		// 选择的相片详情
		db.execSQL("create table t_photoischooseinfo(photoposition integer,parentposition integer,photopath char)");

		// t_diy is the table DiyDao reads and writes; chapterid and indexno are char columns here,
		// so DiyDao passes them as strings.
		db.execSQL("create table t_diy(_id integer PRIMARY KEY AUTOINCREMENT,indexno char,chapterid char,isopen integer,upfiletitle char,describe cahr,imagepath text,musicpath text,uid char,chapterimage text,myallpath text,diyimage text,onlineurl text,musicname text,musicauthor text,resignername text)");

		// 已送花的漫画id记录
		db.execSQL("create table t_flower(_id integer PRIMARY KEY AUTOINCREMENT, chapterid char)");

		// 保存盒子标签记录
		db.execSQL("create table t_savelabel(_id integer PRIMARY KEY AUTOINCREMENT, savelabelname char)");

		// 用户详细信息
		db.execSQL("create table t_user(_id integer PRIMARY KEY AUTOINCREMENT,uid integer,username char,useremail char,avatarimgurl char,fullheadphotopath char,male integer,emstatus char,address char,usay char,birthday char,chaptercount integer,followscount integer,friendscount integer,fanscount integer,socialid char)");

		db.execSQL("create table t_qq(_id integer PRIMARY KEY AUTOINCREMENT,fusername char,uid integer,sid integer,username char,addtime char,smscontent char,favatarimgurl char,avatarimgurl char,fullavatarimgurl char,fullfavatarimgurl char,fuid integer,msgtype integer,isnew integer)");
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is lower than DB_VERSION, so the
	 * check below holds whenever it runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Drops t_home, t_flower, t_savelabel, t_user and t_diy with all their rows. IF EXISTS
			// keeps an old file that lacks one of them from failing.
			db.execSQL("DROP TABLE IF EXISTS  t_home");
			db.execSQL("DROP TABLE IF EXISTS  t_flower");
			db.execSQL("DROP TABLE IF EXISTS  t_savelabel");
			db.execSQL("DROP TABLE IF EXISTS  t_user");
			db.execSQL("DROP TABLE IF EXISTS  t_diy");
			// Same definitions onCreate uses, so upgraded and fresh files end up with matching
			// columns for these tables.
			db.execSQL("create table t_home(_id integer PRIMARY KEY AUTOINCREMENT, chapterid integer, uid integer, title char, sharecontent char, ycname char, songname char, fcname char, indexno integer, fullrecorderpath char,comicpath char, recorderpath char,downloadurl char,datafile char,goodnum integer,hvflag integer,fullcoverimg char,oldcpid integer,toponlineurl char,toponlineurl_v char,comicdatafile char,comic_type integer,singself integer,groups char,addtime char,username char,cpublic integer)");
			db.execSQL("create table t_flower(_id integer PRIMARY KEY AUTOINCREMENT, chapterid char)");
			db.execSQL("create table t_savelabel(_id integer PRIMARY KEY AUTOINCREMENT, savelabelname char)");
			db.execSQL("create table t_user(_id integer PRIMARY KEY AUTOINCREMENT,uid integer,username char,useremail char,avatarimgurl char,fullheadphotopath char,male integer,emstatus char,address char,usay char,birthday char,chaptercount integer,followscount integer,friendscount integer,fanscount integer,socialid char)");
			// t_qq is not dropped, so this creates it only where it is missing and keeps existing
			// rows; a changed t_qq definition would not reach upgraded files.
			db.execSQL("create table if not exists  t_qq(_id integer PRIMARY KEY AUTOINCREMENT,fusername char,uid integer,sid integer,username char,addtime char,smscontent char,favatarimgurl char,avatarimgurl char,fullavatarimgurl char,fullfavatarimgurl char,fuid integer,msgtype integer,isnew integer)");
			db.execSQL("DROP TABLE IF EXISTS  t_diy");
			db.execSQL("create table t_diy(_id integer PRIMARY KEY AUTOINCREMENT,indexno char,chapterid char,isopen integer,upfiletitle char,describe cahr,imagepath text,musicpath text,uid char,chapterimage text,myallpath text,diyimage text,onlineurl text,musicname text,musicauthor text,resignername text)");

		}
	}
}
