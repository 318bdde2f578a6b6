/*
 * Wraps several SQLite tables behind one lazily built singleton whose methods are all synchronized
 * on it. Comic rows in t_comic are inserted, queried by id, serial or unfinished state, and
 * reordered by swapping add_time. They are also marked read or finished, with download progress
 * read from t_download. Finishing or deleting a download changes both tables in one transaction.
 * Separate methods fill and clear t_photoinfo categories and t_photoischooseinfo picture choices,
 * which are keyed by a position pair.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.norrorix.album.store.bean.ComicInfo;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.bean.SerialInfo;

import java.util.ArrayList;
import java.util.Date;

public class ComicDao {

	/**
	 * Static, and assigned by every constructor call; getInstan constructs only once.
	 */
	private static DBHelper dbHelper;

	private static ComicDao instan;

	public ComicDao(Context context) {

		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * The first context wins; later calls return the same instance whatever context they pass.
	 */
	public static ComicDao getInstan(Context context) {
		if (instan == null) {
			instan = new ComicDao(context);
		}
		return instan;
	}

	/*
	 * 添加漫画相关信息：
	 * 
	 * @param comic：ComicInfo
	 * 
	 * @return int
	 */
	public synchronized long insertComicInfo(ComicInfo comic) {
		// comic.serialInfo must be set, since its serialId is stored. isNotRead is stored as 1 or
		// 0, and add_time as the current time in milliseconds, which later orders
		// getComicsBySerialId. Returns the new row id, or -1 if the insert fails.
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("comic_id", comic.comicId);
		        initialValues.put("serial_id",comic.serialInfo.serialId);
				initialValues.put("cover_image",comic.coverImage);
				initialValues.put("chapter_name",comic.chapterName);


		initialValues.put("fileurl", comic.chapterFile);
		initialValues.put("price",comic.price);
		initialValues.put("islimitfree",comic.isLimitFree);
		initialValues.put("comic_size", Long.valueOf(comic.comicSize));
		initialValues.put("dlfinished", comic.isDownloadFinished);
		initialValues.put("datafile", comic.datafile);
		initialValues.put("isnotread", comic.isNotRead ? 1 : 0);
		initialValues.put("add_time",(new Date()).getTime());
		return mSQLiteDatabase.insert("t_comic", BaseColumns._ID, initialValues);
	}

	/*
	 * 判断漫画收藏记录是否存在
	 * 
	 * @param comicId:int
	 * 
	 * @return boolean
	 */
	public synchronized boolean comicIsExist(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// comicId is an int, so joining it into the SQL text gives a plain numeric condition.
		String sql = "select * from t_comic where comic_id=" + comicId;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		boolean flag;
		// Only the row count is used; any count above zero means the comic is stored.
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 判断是否还有正在下载中的
	 * 
	 * @return
	 */
	public synchronized boolean comicIsNotDownOk(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// dlfinished!=1 matches 0 or any other value except 1; rows where dlfinished is NULL do
		// not match in SQL.
		String sql = "select * from t_comic where comic_id=" + comicId
				+ " and dlfinished!=1";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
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
	 * 获取正在下载相关数据
	 * 
	 * @return
	 */
	public synchronized ArrayList<ComicInfo> comicIsDowning() {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// Uses the same unfinished filter as comicIsNotDownOk, but returns whole rows including
		// price, islimitfree and serial_id. serial_id is wrapped in a new SerialInfo.
		String sql = "select comic_id, chapter_name, cover_image, fileurl, comic_size, dlfinished, datafile, isnotread, add_time, islimitfree,price,serial_id from "
				+ "t_comic" + "  where dlfinished!=1";

		ArrayList<ComicInfo> comicList = new ArrayList<ComicInfo>();
		ComicInfo comicInfo;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			comicInfo = new ComicInfo();
			SerialInfo serialInfo=new SerialInfo();
			int comicId = cursor.getInt(cursor.getColumnIndex("comic_id"));
			String chapterName = cursor.getString(cursor.getColumnIndex("chapter_name"));
			String coverImg = cursor.getString(cursor.getColumnIndex("cover_image"));
			String url = cursor.getString(cursor.getColumnIndex("fileurl"));
			int comicSize = cursor.getInt(cursor.getColumnIndex("comic_size"));
			// Flags are stored as integers, and only 1 maps to true.
			boolean downok = cursor.getInt(cursor.getColumnIndex("dlfinished")) == 1;
			String datafile = cursor.getString(cursor.getColumnIndex("datafile"));
			boolean isnotread = cursor.getInt(cursor.getColumnIndex("isnotread")) == 1;
			long addTime = cursor.getLong(cursor.getColumnIndex("add_time"));
			int islimitfree =cursor.getInt(cursor.getColumnIndex("islimitfree"));
			String  price=cursor.getString(cursor.getColumnIndex("price"));
			int serialId=cursor.getInt(cursor.getColumnIndex("serial_id"));


			comicInfo.comicId=comicId;
			comicInfo.chapterName=chapterName;
			comicInfo.coverImage=coverImg;
			comicInfo.chapterFile=url;
			comicInfo.comicSize=comicSize;
			comicInfo.isDownloadFinished=downok;
			comicInfo.datafile=datafile;
			comicInfo.isNotRead=isnotread;
			comicInfo.addtime=addTime;
			comicInfo.isLimitFree=islimitfree;
			comicInfo.price=price;
			serialInfo.serialId=serialId;
			comicInfo.serialInfo=serialInfo;


			comicList.add(comicInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return comicList;
	}

	/*
	 * 查询某个漫画是否有归为未读
	 * 
	 * @param comicId:int
	 * 
	 * @return boolean
	 */
	public synchronized boolean isNotReadComic(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select * from t_comic where comic_id=" + comicId
				+ " and isnotread=1";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		boolean flag;
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/*
	 * 查询漫画有没有未读记录
	 * 
	 * @return boolean
	 */
	public synchronized boolean hasNotReadComic() {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// True if any comic at all is still marked unread, checked by row count only.
		String sql = "select * from t_comic where isnotread=1";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		boolean flag;
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/*
	 * 根据连载Id获取下载过的漫画
	 * 
	 * @param serialId:int
	 * 
	 * @return ArrayList<ComicInfo>
	 */
	public synchronized ArrayList<ComicInfo> getComicsBySerialId(int serialId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// Newest first by add_time. price, islimitfree and serial_id are not selected, so those
		// fields keep their defaults on the returned objects.
		String sql = "select comic_id, chapter_name, cover_image, fileurl, comic_size, dlfinished, datafile, isnotread, add_time from "
				+ "t_comic"
				+ " where serial_id="
				+ serialId
				+ " order by add_time desc";
		ArrayList<ComicInfo> comicList = new ArrayList<ComicInfo>();
		ComicInfo comicInfo;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			comicInfo = new ComicInfo();
			int comicId = cursor.getInt(cursor.getColumnIndex("comic_id"));
			String chapterName = cursor.getString(cursor
					.getColumnIndex("chapter_name"));
			String coverImg = cursor.getString(cursor
					.getColumnIndex("cover_image"));
			String url = cursor.getString(cursor.getColumnIndex("fileurl"));
			int comicSize = cursor.getInt(cursor.getColumnIndex("comic_size"));
			boolean downok = cursor
					.getInt(cursor.getColumnIndex("dlfinished")) == 1;
			String datafile = cursor.getString(cursor
					.getColumnIndex("datafile"));
			boolean isnotread = cursor
					.getInt(cursor.getColumnIndex("isnotread")) == 1;
			long addTime = cursor.getLong(cursor.getColumnIndex("add_time"));
			comicInfo.comicId = comicId;
			comicInfo.chapterName = chapterName;
			comicInfo.coverImage = coverImg;
			comicInfo.chapterFile = url;
			comicInfo.comicSize = comicSize;
			comicInfo.isDownloadFinished = downok;
			comicInfo.datafile = datafile;
			comicInfo.isNotRead = isnotread;
			comicInfo.addtime = addTime;
			comicList.add(comicInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return comicList;

	}

	/*
	 * 两个漫画互换阅读位置
	 * 
	 * @param comic1:ComicInfo comic2:ComicInfo
	 * 
	 * @return void
	 */
	public synchronized void exchangeOrder(ComicInfo comic1, ComicInfo comic2) {
		// Swaps the two add_time values inside one transaction, which swaps the comics' places in
		// the ordering used by getComicsBySerialId. For example, times 100 and 200 become 200 and
		// 100. The times come from the objects passed in, not from the stored rows.
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		ContentValues initialValues = new ContentValues();
		initialValues.put("add_time", comic2.addtime);
		mSQLiteDatabase.update("t_comic", initialValues, "comic_id="
				+ comic1.comicId, null);
		initialValues.clear();
		initialValues.put("add_time", comic1.addtime);
		mSQLiteDatabase.update("t_comic", initialValues, "comic_id="
				+ comic2.comicId, null);
		// Marking success before endTransaction commits both updates together; without it, both
		// would be rolled back.
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
	}

	/*
	 * 根据漫画Id获取下载进度
	 * 
	 * @param comicId:int
	 * 
	 * @return int
	 */
	public synchronized int proValue(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select comic_size, dl_size from t_download"
				+ " where comic_id=" + comicId;
		// 100 is returned when no t_download row exists, as after updateDownloadFinished has
		// removed it.
		int pro = 100;
		long dl, size;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Only the first row is used, because the break leaves the loop after it.
				dl = cursor.getInt(cursor.getColumnIndex("dl_size"));
				size = cursor.getInt(cursor.getColumnIndex("comic_size"));
				// Truncated integer percentage: dl 30 of size 120 gives 100*30/120 = 25, and dl 1
				// of 3 gives 33. A size of 0 or less gives 0.
				pro = size > 0 ? (int) (100 * dl / size) : 0;
				break;
			}
		}
		cursor.close();
		return pro;
	}

	/*
	 * 更新漫画阅读状态
	 * 
	 * @param comicId:int
	 * 
	 * @return void
	 */
	public synchronized void updateReadStatus(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		// Clears the unread mark that isNotReadComic and hasNotReadComic look for.
		initialValues.put("isnotread", 0);
		mSQLiteDatabase.update("t_comic", initialValues, "comic_id=" + comicId,
				null);
	}

	/*
	 * 更新漫画下载完成状态
	 * 
	 * @param comicId:int
	 * 
	 * @return void
	 */
	public synchronized void updateFinishStatus(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		// Sets only the flag and leaves t_download untouched, unlike updateDownloadFinished.
		initialValues.put("dlfinished", 1);
		mSQLiteDatabase.update("t_comic", initialValues, "comic_id=" + comicId,
				null);
	}

	/*
	 * 根据ComicId删除漫画
	 * 
	 * @param:int
	 * 
	 * @return void
	 */
	public synchronized void deleteComicById(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		// Any t_download row for this comic stays; deleteDownloadInfo removes both.
		mSQLiteDatabase.delete("t_comic", "comic_id=" + comicId, null);
	}

	/*
	 * 根据ComicId获取漫画文件夹路径
	 * 
	 * @param:int
	 * 
	 * @return String
	 */
	public synchronized String getComicFilePath(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select * from t_comic where comic_id=" + comicId;
		// Stays null when no row matches or the stored filepath is NULL. Only the first row is
		// read.
		String fullpath = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			fullpath = cursor.getString(cursor.getColumnIndex("filepath"));
			break;
		}
		cursor.close();
		return fullpath;

	}

	/*
	 * 更新下载完成状态
	 * 
	 * @param:int comicId,int isFinished,String datafile,String filePath
	 * 
	 * @return void
	 */
	public synchronized void updateDownloadFinished(int comicId,
			int isFinished, String datafile, String filePath) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		// Updates the comic row and drops its t_download row in one transaction, so proValue then
		// reports 100 for that comic.
		mSQLiteDatabase.beginTransaction();
		ContentValues initialValues = new ContentValues();
		initialValues.put("dlfinished", isFinished);
		initialValues.put("datafile", datafile);
		initialValues.put("filepath", filePath);
		mSQLiteDatabase.update("t_comic", initialValues, "comic_id=" + comicId,
				null);
		mSQLiteDatabase.delete("t_download", "comic_id=" + comicId, null);
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();

	}

	/*
	 * 根据ComicId删除当前的下载信息
	 * 
	 * @param int comicId
	 * 
	 * @return void
	 */
	public synchronized void deleteDownloadInfo(int comicId) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		// Both tables lose the comic's rows together or not at all.
		mSQLiteDatabase.delete("t_download", "comic_id=" + comicId, null);
		mSQLiteDatabase.delete("t_comic", "comic_id=" + comicId, null);
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
	}


	/*
	 * 往手机相册表中添加数据
	 */
	public synchronized long insertPhotoInfo(String categoryname) {
		// No uniqueness is enforced here; hasPhotoCategoryName can be checked first to avoid
		// duplicate categories.
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("categoryname", categoryname);
		return mSQLiteDatabase.insert("t_photoinfo", "", initialValues);
	}

	/***
	 * 删除相册中所有的信息
	 */
	public synchronized void deletePhotoInfo() {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		// An empty where clause deletes every row in the table.
		mSQLiteDatabase.delete("t_photoinfo", "",null);
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
	}
	/****
	 * 判断相册表中是否已经存在此类别
	 * @param categoryname
	 * @return
	 */
	public synchronized boolean hasPhotoCategoryName(String categoryname) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select * from t_photoinfo where categoryname=?";
		// The category name is bound as an argument rather than joined into the SQL text.
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(categoryname)});
		boolean flag;
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/****
	 * 往图片选择表中添加选择的图片
	 * @param path
	 * @return
	 */
	public synchronized long insertDiyPhotoChooseInfo(int position,int parentposition,String path) {
		// Each chosen picture is keyed by the pair (position, parentposition), which
		// hasDiyPhotoChooseInfo and deleteDiyPhotoChooseInfo look up.
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("photoposition", position);
		initialValues.put("parentposition", parentposition);
		initialValues.put("photopath", path);
		return mSQLiteDatabase.insert("t_photoischooseinfo", "", initialValues);
	}

	/***
	 * 查询所有选中的图
	 * @return
	 */
	public synchronized ArrayList<PhotoInfo> getDiyPhotoChooseInfo(){
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// Only the path is selected, so each returned PhotoInfo carries nothing but its path, in
		// table order.
		String sql = "select photopath from t_photoischooseinfo";
		ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
		PhotoInfo photoInfo;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			photoInfo = new PhotoInfo();
			String photopath = cursor.getString(cursor.getColumnIndex("photopath"));
			photoInfo.path = photopath;
			list.add(photoInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return list;

	}

	/***
	 * 查询图片表中是否存在次数据
	 */
	public synchronized boolean hasDiyPhotoChooseInfo(int position, int parentposition) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
		// Matches on both numbers together; the same position under a different parentposition is
		// a different entry.
		String sql = "select * from t_photoischooseinfo where photoposition="+position+" and parentposition="+parentposition;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		boolean flag;
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}
	
	/****
	 * 清除所有图片选择的数据
	 */
	public synchronized void deleteAllDiyPhotoChooseInfo(){
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		// The empty where clause removes every choice; ClearSharedPreferences calls this as its
		// last step.
		mSQLiteDatabase.delete("t_photoischooseinfo", "",null);
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
	}
	/***
	 * 清楚图片位置的图片选择
	 * @param position
	 * @param parentposition
	 */

	public synchronized void deleteDiyPhotoChooseInfo(int position, int parentposition) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		// Removes every row for this position pair, including duplicates inserted earlier. The
		// numbers are bound as strings.
		mSQLiteDatabase.delete("t_photoischooseinfo", "photoposition=? and parentposition=?", new String[]{String.valueOf(position),String.valueOf(parentposition)});
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
	}

}
