/*
 * Stores chat message rows in the t_qq table of the shared DBHelper database and reads them back
 * as MessageInfo objects. A conversation between two user ids is matched in both directions
 * (uid/fuid or fuid/uid), so messages either side sent form one thread. insertQQInfo writes every
 * row with isnew 0, updateisNew sets a whole thread to 1, and getQQOInfosList and
 * getSimpleQQContent only read rows still at 0, while getQQListInfos returns the full thread.
 * getQQOInfosList calls getSimpleQQContent once per matching row to pick that thread's last row.
 * Every public method is synchronized on the QQDao object.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.norrorix.album.store.bean.MessageInfo;

import java.util.ArrayList;

public class QQDao {
    /**
     * Cached instance, created on the first getInstan call and returned unchanged afterwards.
     */
    private static QQDao instan;
    /**
     * Static, so each constructor call replaces it and every QQDao uses the helper from the latest
     * call.
     */
    private static DBHelper dbHelper;

    public QQDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Once the instance exists, the Context passed to later calls is not used.
     */
    public static QQDao getInstan(Context context) {
        if (instan == null) {
            instan = new QQDao(context);
        }
        return instan;
    }

    //插入消息表
    public synchronized long insertQQInfo(MessageInfo qqinfo) {
        // Every MessageInfo field listed below is copied into a column of the same name.
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("fusername", qqinfo.fusername);
        initialValues.put("uid", qqinfo.uid);
        initialValues.put("sid", qqinfo.sid);
        initialValues.put("username", qqinfo.username);
        initialValues.put("addtime", qqinfo.addtime);
        initialValues.put("smscontent", qqinfo.smscontent);
        initialValues.put("favatarimgurl", qqinfo.favatarimgurl);
        initialValues.put("avatarimgurl", qqinfo.avatarimgurl);
        initialValues.put("fullavatarimgurl", qqinfo.fullavatarimgurl);
        initialValues
                .put("fullfavatarimgurl", qqinfo.fullfavatarimgurl);
        initialValues.put("fuid", qqinfo.fuid);
        initialValues.put("msgtype", qqinfo.msgtype);
        // New rows start at 0, so they show up in getQQOInfosList and getSimpleQQContent until
        // updateisNew marks their thread.
        initialValues.put("isnew", 0);

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return mSQLiteDatabase.insert("t_qq", null, initialValues);
    }

    //判断消息表是否存在此
    public synchronized boolean qqinfoisExist(int uid, int fuid, int isnew) {
        boolean flag = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // Matches the pair in both directions: for uid 3 and fuid 7 it finds rows (3,7) and (7,3)
        // that have the given isnew value.
        String sql = "select * from t_qq where ((uid=" + uid + " and "
                + "fuid=" + fuid + ") or (uid=" + fuid + " and fuid=" + uid
                + "))" + " and  isnew=" + isnew;

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        // Existence is decided only by whether the query returned at least one row.
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    //更新自身图像
    public synchronized boolean qqupdateImagemyself(int userid, String imgurl) {
        boolean flag = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // Changes avatarimgurl on every row where the user is uid, so all messages that user sent
        // pick up the new image.
        String sql = "update  t_qq set avatarimgurl=?"
                + " where uid=" + userid;
        SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
        // String.valueOf turns a null URL into the text "null", so bindString never receives null.
        statement.bindString(1, String.valueOf(imgurl));
        // Returns true when at least one row was changed.
        if (statement.executeUpdateDelete() > 0) {
            flag = true;
        }
        statement.close();
        return flag;
    }

    //更新发送者图像
    public synchronized boolean qqupdateImageothers(int userid, String imgurl) {
        boolean flag = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // Same as qqupdateImagemyself, but writes favatarimgurl on every row where the user is
        // fuid.
        String sql = "update  t_qq set favatarimgurl=?"
                + " where fuid=" + userid;
        SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
        statement.bindString(1, String.valueOf(imgurl));
        if (statement.executeUpdateDelete() > 0) {
            flag = true;
        }
        statement.close();
        return flag;
    }

    //更新isnew
    public synchronized void updateisNew(int uid, int fuid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isnew", 1);
        // Marks every row of the thread in both directions with isnew 1. This removes them from
        // getQQOInfosList and getSimpleQQContent, which filter on isnew=0, while getQQListInfos
        // still returns them.
        mSQLiteDatabase.update("t_qq", initialValues, "(("
                + "uid=" + uid + " and fuid="
                + fuid + ") or (uid=" + fuid + " and "
                + "fuid=" + uid + "))", null);
    }

    //获取通讯消息列表1
    public synchronized MessageInfo getSimpleQQContent(int uid, int fuid,
                                                       int isnew) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // Reads the pair's rows with isnew 0 in both directions; the filter is fixed in the SQL
        // text.
        String sql = "select _id,uid, fuid, username, fusername, addtime, smscontent, favatarimgurl, fullfavatarimgurl, avatarimgurl, fullavatarimgurl,msgtype,isnew from t_qq where ((uid="
                + uid + " and fuid=" + fuid + ") or (uid=" + fuid + " and fuid="
                + uid + ")) and isnew=0";

        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        // Only the last row the query returns is mapped into the result.
        cursor.moveToLast();

        MessageInfo infoBean = new MessageInfo();

        infoBean._id = cursor.getInt(cursor.getColumnIndex("_id"));
        infoBean.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        infoBean.fuid = cursor.getInt(cursor.getColumnIndex("fuid"));
        infoBean.username = cursor.getString(cursor
                .getColumnIndex("username"));
        infoBean.fusername = cursor.getString(cursor
                .getColumnIndex("fusername"));
        infoBean.addtime = cursor.getString(cursor
                .getColumnIndex("addtime"));
        infoBean.smscontent = cursor.getString(cursor
                .getColumnIndex("smscontent"));
        infoBean.favatarimgurl = cursor.getString(cursor
                .getColumnIndex("favatarimgurl"));
        infoBean.fullfavatarimgurl = cursor.getString(cursor
                .getColumnIndex("fullfavatarimgurl"));
        infoBean.avatarimgurl = cursor.getString(cursor
                .getColumnIndex("avatarimgurl"));
        infoBean.fullavatarimgurl = cursor.getString(cursor
                .getColumnIndex("fullavatarimgurl"));
        infoBean.msgtype = cursor.getInt(cursor
                .getColumnIndex("msgtype"));
        infoBean.isnew = cursor.getInt(cursor
                .getColumnIndex("isnew"));
        cursor.close();
        return infoBean;
    }

    //获取通讯消息列表2
    public synchronized ArrayList<MessageInfo> getQQOInfosList(int userid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        ArrayList<MessageInfo> ComicInfos = new ArrayList<MessageInfo>();

        // Picks the uid and fuid of every row with isnew 0 in which userid appears on either side.
        String infosql = "select uid, fuid from t_qq where (uid=" + userid
                + " or fuid=" + userid + ") and isnew=0";
        Cursor infocursor = mSQLiteDatabase.rawQuery(infosql, null);
        infocursor.moveToFirst();

        // One entry is added per matching row, not per thread. For userid 5 with rows (5,9), (9,5)
        // and (5,2), the list has three entries, and the first two hold the same last message of
        // the 5/9 thread.
        while (!infocursor.isAfterLast()) {

            MessageInfo qqinfo = new MessageInfo();

            int uid = infocursor.getInt(infocursor
                    .getColumnIndex("uid"));
            int fuid = infocursor.getInt(infocursor
                    .getColumnIndex("fuid"));
            // The nested call takes the same monitor again, which Java allows, and runs its own
            // query while this cursor is still open.
            qqinfo = getSimpleQQContent(uid, fuid, 0);

            ComicInfos.add(qqinfo);
            infocursor.moveToNext();
        }
        infocursor.close();
        return ComicInfos;
    }

    //获取通讯消息列表
    public synchronized ArrayList<MessageInfo> getQQListInfos(int uid, int fuid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        ArrayList<MessageInfo> ComicInfos = new ArrayList<MessageInfo>();

        // Returns the pair's whole history in both directions, whatever isnew holds.
        String infosql = "select _id,uid, fuid, username, fusername, addtime, smscontent, favatarimgurl, fullfavatarimgurl, avatarimgurl, fullavatarimgurl,msgtype,isnew from t_qq where (uid="
                + uid + " and fuid=" + fuid + ") or (uid=" + fuid + " and fuid="
                + uid + ")";
        Cursor infocursor = mSQLiteDatabase.rawQuery(infosql, null);
        infocursor.moveToFirst();

        while (!infocursor.isAfterLast()) {

            MessageInfo infoBean = new MessageInfo();

            infoBean._id = infocursor.getInt(infocursor
                    .getColumnIndex("_id"));
            infoBean.uid = infocursor
                    .getInt(infocursor.getColumnIndex("uid"));
            infoBean.fuid = infocursor
                    .getInt(infocursor.getColumnIndex("fuid"));
            infoBean.username = infocursor.getString(infocursor
                    .getColumnIndex("username"));
            infoBean.fusername = infocursor.getString(infocursor
                    .getColumnIndex("fusername"));
            infoBean.addtime = infocursor.getString(infocursor
                    .getColumnIndex("addtime"));
            infoBean.smscontent = infocursor.getString(infocursor
                    .getColumnIndex("smscontent"));
            infoBean.favatarimgurl = infocursor.getString(infocursor
                    .getColumnIndex("favatarimgurl"));
            infoBean.fullfavatarimgurl = infocursor.getString(infocursor
                    .getColumnIndex("fullfavatarimgurl"));
            infoBean.avatarimgurl = infocursor.getString(infocursor
                    .getColumnIndex("avatarimgurl"));
            infoBean.fullavatarimgurl = infocursor.getString(infocursor
                    .getColumnIndex("fullavatarimgurl"));
            infoBean.msgtype = infocursor.getInt(infocursor
                    .getColumnIndex("msgtype"));
            infoBean.isnew = infocursor
                    .getInt(infocursor.getColumnIndex("isnew"));

            // Moving the cursor before add is harmless because the bean is already filled.
            infocursor.moveToNext();
            ComicInfos.add(infoBean);
        }
        infocursor.close();
        return ComicInfos;
    }
}
