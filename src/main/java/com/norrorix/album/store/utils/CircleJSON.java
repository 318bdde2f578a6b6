/*
 * Builds one Comic for each JSON object in a feed array. Every field is read with opt calls, so a
 * missing key gives 0 or "" instead of throwing, and entries that are not objects are skipped. The
 * nested praList and commentList arrays become lists that are never null and are empty when the
 * key is absent. The path fields come from DealJSON.setPaths.
 */
package com.norrorix.album.store.utils;

import android.app.Activity;

import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.ConcernCircleCommentInfo;
import com.norrorix.album.store.bean.PraInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the datas of a circle feed reply (CircleAdapter, SearchCircleAdapter) into Comic objects.
 */
public class CircleJSON {

	/**
	 * Appends one Comic per item to comicList, with its author, its likers (praList) and its
	 * comments (commentList). A missing key leaves "" or 0, so no string is null. Paths are built
	 * as in DealJSON; the author's avatar is userimgpath + uid/avatarimgurl.
	 */
	public static void showJSON(JSONArray resultArr, ArrayList<Comic> comicList, String recorderfullpath,
			String comicpath, String userimgpath, Activity activity) {
		for (int i = 0; i < resultArr.length(); i++) {
			JSONObject obj = resultArr.optJSONObject(i);
			// Entries that are not objects are skipped without notice, so comicList may gain fewer
			// items than resultArr holds.
			if (obj == null) {
				continue;
			}
			Comic comic = new Comic();
			// optInt gives 0 for a missing or non-numeric value, and it also parses numeric
			// strings.
			comic.chapterid = obj.optInt("chapterid");
			comic.uid = obj.optInt("uid");
			comic.oldcpid = obj.optInt("oldcpid");
			comic.indexno = obj.optInt("indexno");
			comic.hvflag = obj.optInt("hvflag");
			comic.supportstatus = obj.optInt("supportstatus");
			comic.title = getString(obj, "title");
			comic.sharecontent = getString(obj, "sharecontent");
			comic.songname = getString(obj, "songname");
			comic.ycname = getString(obj, "ycname");
			comic.fcname = getString(obj, "fcname");
			comic.username = getString(obj, "username");
			comic.avatarimgurl = getString(obj, "avatarimgurl");
			comic.addtime = getString(obj, "addtime");
			comic.recorderpath = getString(obj, "recorderpath");
			comic.imgurl = getString(obj, "imgurl");
			comic.datafile = getString(obj, "datafile");
			comic.comicdatafile = getString(obj, "comicdatafile");
			comic.toponlineurl = getString(obj, "toponlineurl");
			comic.toponlineurl_v = getString(obj, "toponlineurl_v");

			// Example: userimgpath "img/", uid 7 and avatarimgurl "a.jpg" give "img/7/a.jpg"; a
			// missing avatar leaves "img/7/".
			comic.fullheadimg = userimgpath + comic.uid + "/" + comic.avatarimgurl;
			// Must run after recorderpath, imgurl, hvflag and both online url fields have been
			// read, since setPaths builds from them. getString keeps those fields non-null, so
			// setPaths can call length on them.
			DealJSON.setPaths(comic, recorderfullpath, comicpath);

			// Set even when the array is absent, so code that reads the list needs no null check.
			comic.praList = new ArrayList<PraInfo>();
			JSONArray praArr = obj.optJSONArray("praList");
			for (int j = 0; praArr != null && j < praArr.length(); j++) {
				JSONObject praObj = praArr.optJSONObject(j);
				if (praObj == null) {
					continue;
				}
				PraInfo praInfo = new PraInfo();
				praInfo.uid = praObj.optInt("uid");
				praInfo.fsusername = getString(praObj, "fsusername");
				comic.praList.add(praInfo);
			}

			comic.commentList = new ArrayList<ConcernCircleCommentInfo>();
			JSONArray commentArr = obj.optJSONArray("commentList");
			for (int j = 0; commentArr != null && j < commentArr.length(); j++) {
				JSONObject commentObj = commentArr.optJSONObject(j);
				if (commentObj == null) {
					continue;
				}
				ConcernCircleCommentInfo commentInfo = new ConcernCircleCommentInfo();
				commentInfo.uid = commentObj.optInt("uid");
				commentInfo.fctouid = commentObj.optInt("fctouid");
				commentInfo.fsusername = getString(commentObj, "fsusername");
				commentInfo.fstousername = getString(commentObj, "fstousername");
				commentInfo.content = getString(commentObj, "content");
				comic.commentList.add(commentInfo);
			}

			comicList.add(comic);
		}
	}

	/** The string under key, or "" when it is missing or null. */
	private static String getString(JSONObject obj, String key) {
		// isNull is true both for a missing key and for a JSON null. optString alone would turn a
		// JSON null into the text "null".
		return obj.isNull(key) ? "" : obj.optString(key, "");
	}

}
