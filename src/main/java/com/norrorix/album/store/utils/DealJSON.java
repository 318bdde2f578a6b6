package com.norrorix.album.store.utils;

import android.app.Activity;

import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.db.HomeComicDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the datas of an album list reply into Comic objects.
 */
public class DealJSON {

	/**
	 * Appends one Comic per item to comicList and stores each in t_home under type, where the
	 * home page (types 1-4) and the album screens (type 10) read them back.
	 *
	 * An album's files lie in its recorder folder recorderfullpath + recorderpath + "/", the cover
	 * being imgurl in it; recorderpath stays relative (recorder/uid/oldcpid/indexno, as under
	 * /mnt/sdcard/9man/mcomics/). Its template is downloaded from
	 * comicpath + comicdatafile/datafile/onlineurl/, onlineurl being toponlineurl_v for a vertical
	 * album (hvflag 2) and toponlineurl otherwise.
	 */
	public static void showJSON(JSONArray resultArr, ArrayList<Comic> comicList, String recorderfullpath,
			String comicpath, Activity activity, int type) throws JSONException {
		HomeComicDao homeComicDao = HomeComicDao.getInstan(activity);
		for (int i = 0; i < resultArr.length(); i++) {
			JSONObject obj = resultArr.getJSONObject(i);
			Comic comic = new Comic();
			comic.chapterid = obj.getInt("chapterid");
			comic.uid = obj.getInt("uid");
			comic.oldcpid = obj.getInt("oldcpid");
			comic.indexno = obj.getInt("indexno");
			comic.hvflag = obj.getInt("hvflag");
			comic.cpublic = obj.getInt("cpublic");
			comic.goodnum = obj.getInt("goodnum");
			comic.title = obj.getString("title");
			comic.sharecontent = obj.getString("sharecontent");
			comic.songname = obj.getString("songname");
			comic.ycname = obj.getString("ycname");
			comic.fcname = obj.getString("fcname");
			comic.username = obj.getString("username");
			comic.addtime = obj.getString("addtime");
			comic.recorderpath = obj.getString("recorderpath");
			comic.imgurl = obj.getString("imgurl");
			comic.datafile = obj.getString("datafile");
			comic.comicdatafile = obj.getString("comicdatafile");
			comic.toponlineurl = obj.getString("toponlineurl");
			comic.toponlineurl_v = obj.getString("toponlineurl_v");

			setPaths(comic, recorderfullpath, comicpath);

			comicList.add(comic);
			homeComicDao.insertComicInfo(comic, type);
		}
	}

	/**
	 * The full recorder folder, cover and download addresses of an album from the two prefixes; the
	 * vertical template's page is taken for a vertical album (hvflag 2) or when no other is given.
	 */
	static void setPaths(Comic comic, String recorderfullpath, String comicpath) {
		comic.fullrecorderpath = recorderfullpath + comic.recorderpath + "/";
		comic.fullcoverimg = comic.fullrecorderpath + comic.imgurl;
		String onlineurl = comic.toponlineurl;
		if ((comic.hvflag == 2 && comic.toponlineurl_v.length() != 0) || onlineurl.length() == 0) {
			onlineurl = comic.toponlineurl_v;
		}
		comic.downloadurl = comicpath + comic.comicdatafile + "/" + comic.datafile + "/" + onlineurl + "/";
	}
}
