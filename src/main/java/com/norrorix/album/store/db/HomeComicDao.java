/*
 * Stores Comic records in t_home, grouped by an integer comic_type that every query, update and
 * delete filters on. One chapterid can appear under several types, and the type plus chapterid
 * pair is what isExistChapter, deleteSimpleComicInfo and getSimpleComicInfo look up. The
 * constructor is private, so the object comes only from getInstan, and all methods are
 * synchronized on it. Reads copy cursor columns into Comic fields one by one, and the type is
 * supplied by the caller rather than read back into the Comic.
 */
package com.norrorix.album.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.album.store.bean.Comic;

import java.util.ArrayList;

public class HomeComicDao {
    /**
     * Built on the first getInstan call and reused afterwards.
     */
    private static HomeComicDao instan;
    private static DBHelper dbHelper;
    
    private HomeComicDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }
    
    public static HomeComicDao getInstan(Context context) {
        if (instan == null) {
            instan = new HomeComicDao(context);
        }
        return instan;
    }
    
    /**
     * 向t_home表中添加记录
     * 
     * @param comic
     * @param type
     *            写入comic_type列的类型
     * @return 新记录的行号，出错时为-1
     */
    public synchronized long insertComicInfo(Comic comic, int type) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        // Twenty-three fields are copied from comic; singself and groups are not set and stay
        // NULL.
        ContentValues initialValues = new ContentValues();
        initialValues.put("chapterid", comic.chapterid);
        initialValues.put("uid", comic.uid);
        initialValues.put("title", comic.title);
        initialValues.put("sharecontent", comic.sharecontent);
        initialValues.put("ycname", comic.ycname);
        initialValues.put("songname", comic.songname);
        initialValues.put("fcname", comic.fcname);
        initialValues.put("indexno", comic.indexno);
        initialValues.put("fullrecorderpath", comic.fullrecorderpath);
        initialValues.put("comicpath", comic.comicpath);
        initialValues.put("recorderpath", comic.recorderpath);
        initialValues.put("downloadurl", comic.downloadurl);
        initialValues.put("datafile", comic.datafile);
        initialValues.put("goodnum", comic.goodnum);
        initialValues.put("hvflag", comic.hvflag);
        initialValues.put("fullcoverimg", comic.fullcoverimg);
        initialValues.put("oldcpid", comic.oldcpid);
        initialValues.put("toponlineurl", comic.toponlineurl);
        initialValues.put("toponlineurl_v", comic.toponlineurl_v);
        initialValues.put("comicdatafile", comic.comicdatafile);
        initialValues.put("addtime", comic.addtime);
        initialValues.put("username", comic.username);
        initialValues.put("cpublic", comic.cpublic);
        // comic_type comes from the type argument, not from the Comic, so the same object can be
        // filed under different types.
        initialValues.put("comic_type", type);
        // No duplicate check: isExistChapter can be called first to avoid a second row for the
        // same type and chapterid.
        return mSQLiteDatabase.insert("t_home", "_id", initialValues);
    }
    
    /**
     * 添加时查询记录是否存在
     * 
     * @param type
     * @param chapterid
     */
    public synchronized boolean isExistChapter(int type, int chapterid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // Both ints are concatenated into the SQL text; type 3 and chapterid 42 give "select *
        // from t_home where comic_type=3 and chapterid=42".
        String sql = "select * from t_home where comic_type=" + type + " and chapterid=" + chapterid;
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
     * 通过comic_type删除记录
     * 
     * @return 是否删除了记录
     */
    public synchronized boolean deleteComicInfo(int type) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        // Removes every row of that type at once; true when at least one row went, false when none
        // matched.
        return mSQLiteDatabase.delete("t_home", "comic_type=" + type, null) > 0;
    }
    
    /**
     * 通过comic_type和chapterid删除记录
     * 
     * @return 是否删除了记录
     */
    public synchronized boolean deleteSimpleComicInfo(int type, int chapterid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        // Narrows the delete to one type and chapterid; duplicates of that pair are all removed
        // together.
        return mSQLiteDatabase.delete("t_home", "comic_type=" + type + " and chapterid=" + chapterid, null) > 0;
    }
    
    /**
     * 只修改书名、公开状态与内容（comic_type为10的记录）
     * 
     * @param comic
     * @return 修改的行数
     */
    public synchronized long updateComicInfo(Comic comic) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", comic.title);
        initialValues.put("cpublic", comic.cpublic);
        initialValues.put("sharecontent", comic.sharecontent);
        // The filter is fixed to comic_type 10, so a comic stored only under another type is not
        // changed and 0 is returned. Only title, cpublic and sharecontent are written; other
        // columns keep their values.
        return mSQLiteDatabase.update("t_home", initialValues, "comic_type=10 and chapterid=" + comic.chapterid, null);
    }
    
    /**
     * 获取本地某类型的所有漫画，返回ArrayList<Comic>。
     * 
     * @param type
     *            comic_type
     */
    public synchronized ArrayList<Comic> getComicInfos(int type) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        ArrayList<Comic> list = new ArrayList<Comic>();
        // No order by, so the list follows SQLite's return order. comic_type, singself and groups
        // are not selected, so those Comic fields keep the values a new Comic starts with.
        Cursor cursor = mSQLiteDatabase.rawQuery("select chapterid, uid, title, sharecontent, ycname, songname, fcname, indexno, fullrecorderpath, comicpath,recorderpath,downloadurl,datafile,goodnum,hvflag,fullcoverimg,oldcpid,toponlineurl,toponlineurl_v,comicdatafile,goodnum,addtime,username,cpublic from t_home where comic_type=" + type, null);
        // With no rows, moveToFirst fails and isAfterLast ends the loop at once, giving an empty
        // list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Comic comic = new Comic();
            comic.chapterid = cursor.getInt(cursor.getColumnIndex("chapterid"));
            comic.uid = cursor.getInt(cursor.getColumnIndex("uid"));
            comic.title = cursor.getString(cursor.getColumnIndex("title"));
            comic.sharecontent = cursor.getString(cursor.getColumnIndex("sharecontent"));
            comic.ycname = cursor.getString(cursor.getColumnIndex("ycname"));
            comic.songname = cursor.getString(cursor.getColumnIndex("songname"));
            comic.fcname = cursor.getString(cursor.getColumnIndex("fcname"));
            comic.indexno = cursor.getInt(cursor.getColumnIndex("indexno"));
            comic.fullrecorderpath = cursor.getString(cursor.getColumnIndex("fullrecorderpath"));
            comic.comicpath = cursor.getString(cursor.getColumnIndex("comicpath"));
            comic.recorderpath = cursor.getString(cursor.getColumnIndex("recorderpath"));
            comic.downloadurl = cursor.getString(cursor.getColumnIndex("downloadurl"));
            comic.datafile = cursor.getString(cursor.getColumnIndex("datafile"));
            comic.goodnum = cursor.getInt(cursor.getColumnIndex("goodnum"));
            comic.hvflag = cursor.getInt(cursor.getColumnIndex("hvflag"));
            comic.fullcoverimg = cursor.getString(cursor.getColumnIndex("fullcoverimg"));
            comic.oldcpid = cursor.getInt(cursor.getColumnIndex("oldcpid"));
            comic.toponlineurl = cursor.getString(cursor.getColumnIndex("toponlineurl"));
            comic.toponlineurl_v = cursor.getString(cursor.getColumnIndex("toponlineurl_v"));
            comic.comicdatafile = cursor.getString(cursor.getColumnIndex("comicdatafile"));
            comic.goodnum = cursor.getInt(cursor.getColumnIndex("goodnum"));
            comic.addtime = cursor.getString(cursor.getColumnIndex("addtime"));
            comic.username = cursor.getString(cursor.getColumnIndex("username"));
            comic.cpublic = cursor.getInt(cursor.getColumnIndex("cpublic"));
            list.add(comic);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
    
    /**
     * 通过类型和ID获取漫画实体
     * 
     * @param type
     *            comic_type
     * @return 没有记录时为空的Comic
     */
    public synchronized Comic getSimpleComicInfo(int type, int chapterid) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        // Same columns as getComicInfos, with chapterid added to the filter.
        Cursor cursor = mSQLiteDatabase.rawQuery("select chapterid, uid, title, sharecontent, ycname, songname, fcname, indexno, fullrecorderpath, comicpath,recorderpath,downloadurl,datafile,goodnum,hvflag,fullcoverimg,oldcpid,toponlineurl,toponlineurl_v,comicdatafile,goodnum,addtime,username,cpublic from t_home where comic_type=" + type + " and chapterid=" + chapterid, null);
        cursor.moveToFirst();
        // Created before the check, so when nothing matches the caller gets a new Comic with
        // whatever values its constructor leaves, never null.
        Comic comic = new Comic();
        // If several rows match, only the first is copied.
        if (!cursor.isAfterLast()) {
            comic.chapterid = cursor.getInt(cursor.getColumnIndex("chapterid"));
            comic.uid = cursor.getInt(cursor.getColumnIndex("uid"));
            comic.title = cursor.getString(cursor.getColumnIndex("title"));
            comic.sharecontent = cursor.getString(cursor.getColumnIndex("sharecontent"));
            comic.ycname = cursor.getString(cursor.getColumnIndex("ycname"));
            comic.songname = cursor.getString(cursor.getColumnIndex("songname"));
            comic.fcname = cursor.getString(cursor.getColumnIndex("fcname"));
            comic.indexno = cursor.getInt(cursor.getColumnIndex("indexno"));
            comic.fullrecorderpath = cursor.getString(cursor.getColumnIndex("fullrecorderpath"));
            comic.comicpath = cursor.getString(cursor.getColumnIndex("comicpath"));
            comic.recorderpath = cursor.getString(cursor.getColumnIndex("recorderpath"));
            comic.downloadurl = cursor.getString(cursor.getColumnIndex("downloadurl"));
            comic.datafile = cursor.getString(cursor.getColumnIndex("datafile"));
            comic.goodnum = cursor.getInt(cursor.getColumnIndex("goodnum"));
            comic.hvflag = cursor.getInt(cursor.getColumnIndex("hvflag"));
            comic.fullcoverimg = cursor.getString(cursor.getColumnIndex("fullcoverimg"));
            comic.oldcpid = cursor.getInt(cursor.getColumnIndex("oldcpid"));
            comic.toponlineurl = cursor.getString(cursor.getColumnIndex("toponlineurl"));
            comic.toponlineurl_v = cursor.getString(cursor.getColumnIndex("toponlineurl_v"));
            comic.comicdatafile = cursor.getString(cursor.getColumnIndex("comicdatafile"));
            comic.goodnum = cursor.getInt(cursor.getColumnIndex("goodnum"));
            comic.addtime = cursor.getString(cursor.getColumnIndex("addtime"));
            comic.username = cursor.getString(cursor.getColumnIndex("username"));
            comic.cpublic = cursor.getInt(cursor.getColumnIndex("cpublic"));
            
        }
        cursor.close();
        return comic;
    }
}
