/*
 * Keeps a list of label names in the t_savelabel table: adding one, listing all names, deleting
 * one name or the whole table, and checking whether a name is stored. It uses the same lazily
 * created instance and shared static DBHelper as the other classes in this package.
 * insertSaveLabelInfo does not look for an existing name itself; IsExistLabelName answers that as
 * a separate call.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SavelabelDao {
    /**
     * Static, so each constructor call replaces the helper for every SavelabelDao.
     */
    private static DBHelper dbHelper;
    private static SavelabelDao instan;


    public SavelabelDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public static SavelabelDao getInstan(Context context) {
        if (instan == null) {
            instan = new SavelabelDao(context);
        }
        return instan;
    }


    /**
     * 创建书签
     */
    public synchronized long insertSaveLabelInfo(String savelabelname) {
        System.out.println(savelabelname);
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();

        initialValues.put("savelabelname", savelabelname);
        // Passing "_id" as the null-column argument lets SQLite insert a row even when the values
        // are empty; the result is the new row id, or -1 on failure.
        long i = mSQLiteDatabase.insert("t_savelabel", "_id",
                initialValues);

        return i;
    }

    /**
     * 获取本地书签名字列表
     */

    public synchronized ArrayList<String> getSaveLabelNameInfos()
    {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();

        String sql = "select * from t_savelabel";
        ArrayList<String> namelist = new ArrayList<String>();

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);


        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // One entry per stored row, so a name that was inserted twice is listed twice.
            namelist.add(cursor.getString(cursor.getColumnIndex("savelabelname")));
            cursor.moveToNext();
        }
        cursor.close();
        return namelist;
    }


    /**
     * 删除本地某个书签
     */
    public synchronized void deleteSaveLabelByLabelname(String labelname) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The delete is committed by setTransactionSuccessful before endTransaction closes the
        // transaction.
        db.beginTransaction();  //开始事务
        // The name is a bound parameter, so quotes in a label are matched as literal text.
        db.execSQL("delete from t_savelabel where savelabelname = ?", new Object[]{labelname});
        db.setTransactionSuccessful();  //设置事务成功完成
        db.endTransaction();    //结束事务

    }

    /**
     * 删除所有本地的书签
     */
    public synchronized void deleteSaveLabel() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();  //开始事务
        String whereClause = "";

        db.delete("t_savelabel", whereClause, null);
        db.setTransactionSuccessful();  //设置事务成功完成
        db.endTransaction();    //结束事务

    }

    /**
     * 本地书签名是否存在
     */
    public synchronized boolean IsExistLabelName(String labelname) {
        boolean flag = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();

        String sql = "select * from t_savelabel where savelabelname = ?";

        // A bound argument again; any row with that name makes the result true.
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{labelname});
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();

        return flag;
    }

}
