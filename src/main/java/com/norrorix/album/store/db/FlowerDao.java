/*
 * Keeps chapter ids in t_flower through the shared DBHelper: insertFlower records one and
 * IsExistFlower reports whether any row holds it. Both are synchronized on the object returned by
 * getInstan.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FlowerDao {
    private static FlowerDao instan;
    private static DBHelper dbHelper;
    
    public FlowerDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }
    
    public static FlowerDao getInstan(Context context) {
        if (instan == null) {
            instan = new FlowerDao(context);
        }
        return instan;
    }
    
    /**
     * 添加已送花的记录
     * 
     **/
    public synchronized long insertFlower(String chapterid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("chapterid", chapterid);
        // No uniqueness check, so repeated calls add duplicate rows; IsExistFlower still answers
        // true for them. Returns the rowid or -1.
        return mSQLiteDatabase.insert("t_flower", "_id", initialValues);
    }
    
    /**
     * 判断是否已送过花
     * 
     * @param chapterid
     */
    public synchronized boolean IsExistFlower(String chapterid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        String sql = "select * from t_flower where chapterid=?";
        // A null chapterid is bound as the text "null".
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
}
