/*
 * Stores comic series in t_serial and reads them back together with their chapter rows from
 * t_comic, joined by serial_id. On insert, add_time is set from the current clock. getSerialInfo
 * sorts on add_time, and exchangeOrder swaps two series' add_time values to swap their positions.
 * getSerialInfo fills each entry's num through getComicNumBySerialId, the count of t_comic rows
 * with isnotread=1. getSerialInfoById attaches the series' chapters, each pointing back to its
 * SerialInfo. deleteSerialById removes a series and its chapters in one transaction.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.album.store.bean.ComicInfo;
import com.norrorix.album.store.bean.SerialInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * 连载漫画操作元类
 */
public class SerialDao {
    /**
     * Cached instance; the constructor is private, so getInstan is the only way to get a
     * SerialDao.
     */
    private static SerialDao instan;

    /**
     * Static helper shared by all SerialDao calls, set when the instance is created.
     */
    private static DBHelper dbHelper;


    private SerialDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public static SerialDao getInstan(Context context) {
        if (instan == null) {
            instan = new SerialDao(context);
        }
        return instan;
    }

    /**
     * 插入漫画信息
     */
    public synchronized long insertSerialInfo(SerialInfo serial) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("serial_id", serial.serialId);
        initialValues.put("serial_name", serial.serialName);
        initialValues.put("cover_image", serial.coverImage);
        initialValues.put("author", serial.author);
        initialValues.put("original_author", serial.originalAuthor);
        initialValues.put("type", serial.type);
        initialValues.put("update_desc", serial.updateDesc);
        initialValues.put("score_num", serial.scoreNum);
        initialValues.put("score", serial.score);
        initialValues.put("local_type", serial.localType);
        initialValues.put("is_collected", serial.isCollected);
        // The insert time in milliseconds becomes the ordering key for getSerialInfo and
        // exchangeOrder.
        initialValues.put("add_time", new Date().getTime());

        // Returns the new row id, or -1 on failure.
        return mSQLiteDatabase.insert("t_serial", "_id", initialValues);
    }

    /**
     * 连载信息是否存在
     *
     * @param serialId 连载id
     * @return true - 存在，false - 不存在
     */
    public synchronized boolean serialIsExist(int serialId) {
        boolean flag = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();

        // Only the row count matters; the selected columns are never read.
        String sql = "select * from t_serial where serial_id=" + serialId;
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * 是否收藏了漫画
     */
    public synchronized boolean isCollectedSerial(int serialId) {
        boolean isCollected = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();

        String sql = "select is_collected"
                + " from t_serial"
                + " where serial_id=" + serialId;
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();

        // The break makes the loop read only the first matching row; with no row, the result stays
        // false.
        while (!cursor.isAfterLast()) {
            // Only the stored value 1 counts as collected; any other number gives false.
            isCollected = cursor.getInt(cursor.getColumnIndex("is_collected")) == 1 ? true : false;
            break;
        }
        cursor.close();
        return isCollected;
    }

    /**
     * 获取本地漫画类型
     */
    public synchronized int getLocalTypeById(int serialId) {
        // Returned unchanged when no row has this serial_id.
        int loacalType = 0;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();

        String sql = "select local_type"
                + " from t_serial"
                + " where serial_id=" + serialId;
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            loacalType = cursor.getInt(cursor.getColumnIndex("local_type"));
            break;
        }
        cursor.close();
        return loacalType;
    }

    /**
     * 修改收藏状态
     */
    public synchronized void updateIsCollected(int serialId, int isCollected) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("is_collected", isCollected);
        // Updates every row with this serial_id; if none exists, nothing is inserted.
        mSQLiteDatabase.update("t_serial", initialValues,
                "serial_id=" + serialId, null);
    }

    /**
     * 修改本地下载状态
     */
    public synchronized void updateLocalType(int serialId, int localType) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("local_type", localType);
        // Same pattern as updateIsCollected, for the local_type column.
        mSQLiteDatabase.update("t_serial", initialValues,
                "serial_id=" + serialId, null);
    }

    /**
     * 获取漫画列表
     *
     * @param num -1 获取所有，否则获取前num个
     */
    public synchronized ArrayList<SerialInfo> getSerialInfo(int num) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        String sql = null;
        // -1 means no limit. Any other value adds "limit 0,num", so num 5 returns the 5 most
        // recently added series.
        if (num == -1) {
            sql = "select serial_id, serial_name, cover_image, local_type, is_collected, add_time"
                    + " from t_serial order by add_time desc";
        } else {
            sql = "select serial_id, serial_name, cover_image, local_type, is_collected, add_time"
                    + " from t_serial order by add_time desc" + " limit" + " 0," + num;
        }

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        ArrayList<SerialInfo> serialList = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            SerialInfo serial = new SerialInfo();
            serial.serialId = cursor.getInt(cursor.getColumnIndex("serial_id"));
            serial.serialName = cursor.getString(cursor.getColumnIndex("serial_name"));
            serial.coverImage = cursor.getString(cursor.getColumnIndex("cover_image"));
            serial.localType = cursor.getInt(cursor.getColumnIndex("local_type"));
            serial.isCollected = cursor.getInt(cursor.getColumnIndex("is_collected"));
            serial.addtime = cursor.getLong(cursor.getColumnIndex("add_time"));
            // Runs one extra count query per series, re-entering this object's monitor.
            serial.num = getComicNumBySerialId(serial.serialId);
            serialList.add(serial);
            cursor.moveToNext();
        }
        cursor.close();
        return serialList;
    }

    /**
     * 根据漫画id获取单条漫画信息
     */
    public synchronized SerialInfo getSerialInfoById(int serialId) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // Stays null when no series has this id, and null is what the caller gets back.
        SerialInfo serial = null;
        String sql = "select serial_id, serial_name, cover_image, author, original_author, type, update_desc, score_num, score, is_collected"
                + " from t_serial where serial_id=" + serialId;

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            serial = new SerialInfo();
            serial.serialId = cursor.getInt(cursor.getColumnIndex("serial_id"));
            serial.serialName = cursor.getString(cursor.getColumnIndex("serial_name"));
            serial.coverImage = cursor.getString(cursor.getColumnIndex("cover_image"));
            serial.author = cursor.getString(cursor.getColumnIndex("author"));
            serial.originalAuthor = cursor.getString(cursor.getColumnIndex("original_author"));
            serial.type = cursor.getString(cursor.getColumnIndex("type"));
            serial.updateDesc = cursor.getString(cursor.getColumnIndex("update_desc"));
            serial.scoreNum = cursor.getInt(cursor.getColumnIndex("score_num"));
            serial.score = cursor.getInt(cursor.getColumnIndex("score"));
            serial.isCollected = cursor.getInt(cursor.getColumnIndex("is_collected"));
        }

        cursor.close();

        // Chapters are loaded only for a series that was found.
        if (serial != null) {
            serial.comicList = new ArrayList<>();
            String sqlEp = "select comic_id, chapter_name, cover_image, price, islimitfree, comic_size, fileurl"
                    + " from t_comic where serial_id=" + serialId;
            Cursor cursorEp = mSQLiteDatabase.rawQuery(sqlEp, null);
            cursorEp.moveToFirst();
            while (!cursorEp.isAfterLast()) {
                ComicInfo comic = new ComicInfo();
                comic.comicId = cursorEp.getInt(cursorEp.getColumnIndex("comic_id"));
                comic.chapterName = cursorEp.getString(cursorEp.getColumnIndex("chapter_name"));
                comic.coverImage = cursorEp.getString(cursorEp.getColumnIndex("cover_image"));
                comic.price = cursorEp.getString(cursorEp.getColumnIndex("price"));
                comic.isLimitFree = cursorEp.getInt(cursorEp.getColumnIndex("islimitfree"));
                comic.comicSize = cursorEp.getLong(cursorEp.getColumnIndex("comic_size"));
                comic.chapterFile = cursorEp.getString(cursorEp.getColumnIndex("fileurl"));
                // Each chapter refers back to the same SerialInfo that holds it in comicList.
                comic.serialInfo = serial;
                serial.comicList.add(comic);
                cursorEp.moveToNext();
            }
            cursorEp.close();
        }
        return serial;
    }

    /**
     * 交换两个漫画的位置
     */
    public synchronized void exchangeOrder(SerialInfo serial1, SerialInfo serial2) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();  //开始事务
        ContentValues initialValues1 = new ContentValues();
        // Uses the addtime values carried by the passed objects, not values read again from the
        // table. If serial1 has 100 and serial2 has 200, afterwards serial1's row holds 200 and
        // serial2's row holds 100, so the two swap places in the descending order.
        initialValues1.put("add_time", serial2.addtime);
        mSQLiteDatabase.update("t_serial", initialValues1,
                "serial_id=" + serial1.serialId, null);

        ContentValues initialValues2 = new ContentValues();
        initialValues2.put("add_time", serial1.addtime);
        mSQLiteDatabase.update("t_serial", initialValues2,
                "serial_id=" + serial2.serialId, null);

        // Both updates commit together once the transaction is marked successful.
        mSQLiteDatabase.setTransactionSuccessful();  //设置事务成功完成
        mSQLiteDatabase.endTransaction();    //结束事务
    }

    /**
     * 根据漫画id删除本地漫画
     */
    public synchronized void deleteSerialById(int serialId) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();  //开始事务
        // The series row and its chapter rows are deleted in the same transaction.
        mSQLiteDatabase.delete("t_serial", "serial_id=" + serialId, null);
        mSQLiteDatabase.delete("t_comic", "serial_id=" + serialId, null);
        mSQLiteDatabase.setTransactionSuccessful();  //设置事务成功完成
        mSQLiteDatabase.endTransaction();    //结束事务
    }

    /**
     * 获取漫画下未读章节数
     */
    public synchronized int getComicNumBySerialId(int serialId) {
        int ccNum = 0;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // count(*) always returns one row; the alias cc names the column read below.
        String sql = "select count(*)" + " cc" + " from t_comic"
                + " where isnotread=1" + " and serial_id=" + serialId;
        Cursor mCursor = mSQLiteDatabase.rawQuery(sql, null);
        mCursor.moveToFirst();
        // The loop body runs once because of the break, reading that single count.
        while (!mCursor.isAfterLast()) {
            ccNum = mCursor.getInt(mCursor.getColumnIndex("cc"));
            break;
        }
        mCursor.close();

        return ccNum;
    }
}
