/*
 * Runs the album display screen's network tasks on AsyncTask and routes their results into toasts,
 * SharedPreferences and the Cocos2d-x local store. Posting a comment or a flower sends a
 * COMMENT_INFO request through RemoteDataManager and reports the server's code and affected values
 * by toast; the flower task also signals a Handler and records the chapter in FlowerDao. Opening a
 * comic is a chain: GetDisPlayCommentAsyncTask fetches and stores the comments, then starts
 * MyGoodNumAsyncTask, which saves the like count, writes the comic's text fields through addX and
 * launches DisplayActivity through displayComicByPath. The static dialogs are shared between
 * tasks, so one task may dismiss a dialog that another task showed.
 */
package com.norrorix.album.store.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.db.FlowerDao;
import com.norrorix.album.store.display.DisplayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskUtils {

	public static int goodnum = 0;
	/**
	 * Shown and dismissed only by FlowerAsyncTask.
	 */
	public static ProgressDialog dialog;
	/**
	 * Shared by CommentAsyncTask, GetDisPlayCommentAsyncTask and MyGoodNumAsyncTask, so it holds
	 * whichever dialog was shown last. In the display chain the first task shows it and the second
	 * task dismisses it.
	 */
	public static ProgressDialog commentDialog;
	/**
	 * Set in the FlowerAsyncTask constructor, so it is non-null only once such a task has been
	 * built.
	 */
	public static FlowerDao flowerDao;

	// 评论中用的
	public static class CommentAsyncTask extends AsyncTask<String, Integer, String> {

		private Context context;
		/**
		 * Kept so that a post the server confirms can also be stored locally.
		 */
		private String newComment;

		public CommentAsyncTask(Context context, String newComment) {
			this.context = context;
			this.newComment = newComment;
		}

		@Override
		protected void onPreExecute() {
			commentDialog = ProgressDialog.show(context, "", "正在提交评论中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 传输参数
			// 1. type, 其余参数按 type 而定
			return new RemoteDataManager().getRemoteData(RemoteDataManager.COMMENT_INFO, params);
		}

		@Override
		protected void onPostExecute(String result) {

			commentDialog.dismiss();

			// A null result means RemoteDataManager got no 200 response or hit an exception.
			if (result == null) {
				Toast.makeText(context, "网络未连接或网络信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// A code of 0 is the only reported failure. Any other code is checked by its
					// affected value, and an affected value other than 1 shows no toast at all.
					if (code == 0) {
						Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
					} else {
						int affected = jsonObject.getInt("affected");
						if (affected == 1) {
							Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
							// The Cocos2d-x store is opened, written and closed around this one
							// write. The comment is URL-encoded in UTF-8 first, so a space, for
							// example, is stored as a plus sign.
							Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", context.getApplicationContext());
							String newComments = URLEncoder.encode(newComment, "UTF-8");
							Cocos2dxLocalStorage.setItem("newComment", newComments);
							Cocos2dxLocalStorage.destory();
					
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	}

	public static class FlowerAsyncTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private Handler handler;

		public FlowerAsyncTask(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
			// Fills the shared static flowerDao that onPostExecute uses.
			flowerDao = FlowerDao.getInstan(context);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "送鲜花中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Uses the same COMMENT_INFO mode as CommentAsyncTask, so the caller's params[1] type
			// decides which form fields are sent.
			return new RemoteDataManager().getRemoteData(RemoteDataManager.COMMENT_INFO, params);
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();

			if (result == null) {

				Toast.makeText(context, "网络未连接或网络信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Only code 1 counts as success. The affected value then tells a new flower (a
					// toast plus a what=1 message to the handler) from a repeat, and in both cases
					// the chapter in DisplayActivity.chapterid is recorded locally.
					if (code == 1) {
						int affected = jsonObject.getInt("affected");
						if (affected == 1) {
							Toast.makeText(context, "献花成功", Toast.LENGTH_SHORT).show();
							Message message = Message.obtain();
							message.what = 1;
							handler.sendMessage(message);
						} else {
							Toast.makeText(context, "您已经对该分享相册献过花了", Toast.LENGTH_SHORT).show();
						}
						// 插入数据,证明已经献过花
						flowerDao.insertFlower(DisplayActivity.chapterid);
					} else {
						Toast.makeText(context, "服务器错误", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * First step of opening a comic: it fetches the chapter's comments and, on success, hands the
	 * comic to MyGoodNumAsyncTask, which finishes the chain. The type and islocal values are only
	 * passed along.
	 */
	public static class GetDisPlayCommentAsyncTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private int type;
		private Comic comic;
		private String islocal;
		public GetDisPlayCommentAsyncTask(Context context, Comic comic,int type,String islocal) {
			this.context = context;
			this.comic = comic;
			this.type = type;
			this.islocal = islocal;
		}

		@Override
		protected void onPreExecute() {
			// The dialog stays up after this task ends, and MyGoodNumAsyncTask dismisses it. Only
			// the failure paths below dismiss it here.
			commentDialog = ProgressDialog.show(context, "", "数据正在加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 传输参数
			// 1. chapter_id 2. start_row
			return new RemoteDataManager().getRemoteData(RemoteDataManager.DISPLAY_COMMENT, params);
		}

		@Override
		protected void onPostExecute(String result) {


			if (result == null) {
				
				commentDialog.dismiss();

				Toast.makeText(context, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The whole response is stored under "comments" for the Cocos2d-x side to
					// read.
					Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", context.getApplicationContext());
					Cocos2dxLocalStorage.setItem("comments", jsonObject.toString());
					Cocos2dxLocalStorage.destory();
					MyGoodNumAsyncTask task = new MyGoodNumAsyncTask(type, comic, context,islocal);
					// The next task receives a URL, two fixed values and the chapter id, and runs
					// RemoteManager's DETAIL_BY_CHAPTERID request with them.
					task.execute("http://www.albumapp.example:8080/comicv2/v2/appclient/data_infos.json", "1008", "0",String.valueOf(comic.chapterid));
					
				} catch (Exception e) {
					e.printStackTrace();
					commentDialog.dismiss();
					Toast.makeText(context, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Resets the per-playback preferences and starts DisplayActivity with the comic's paths as
	 * extras. chapterIds, flag and playlastnum are cleared to empty strings and chapterNames gets
	 * the given name, each in its own preference file and each committed synchronously before the
	 * activity starts.
	 */
	public static void displayComicByPath(String downloadurl, String chaptername, String chapterimage,
			String recorderpath,int chapterid,String title,Context context,String islocal) {
		SharedPreferences sp = context.getSharedPreferences("chapterIds", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("chapterIds", "");
		editor.commit();

		SharedPreferences sps = context.getSharedPreferences("chapterNames", context.MODE_PRIVATE);
		SharedPreferences.Editor editors = sps.edit();
		editors.putString("chapterNames", chaptername);
		editors.commit();
		SharedPreferences spss = context.getSharedPreferences("flag", context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spss.edit();
		ed.putString("flag", "");
		ed.commit();
		
		SharedPreferences psp = context.getSharedPreferences("playlastnum", context.MODE_PRIVATE);
		SharedPreferences.Editor editorss = psp.edit();
		editorss.putString("playlastnum", "");
		editorss.commit();
		// 获得该录音文件的索引份数
		String[] recorderpaths = recorderpath.split("/");
		// indexno is the last path segment, so "x/y/3" gives "3". Because split drops trailing
		// empty strings, "x/y/" gives "y", and a path with no slash gives the whole string.
		String indexno = recorderpaths[recorderpaths.length - 1];
		Intent intent = new Intent();
		// 录音路径
		intent.putExtra("onlinerecorderpath", recorderpath);
		// 分享的图片路径
		intent.putExtra("chapterimage", chapterimage);
		// 服务器下载地址
		intent.putExtra("downloadurl", downloadurl);
		// 章节ID
		intent.putExtra("chapterid", String.valueOf(chapterid));
		// 章节名称
		intent.putExtra("chaptername", chaptername);
		// 本地地址
		intent.putExtra("localrecorderpath", "");
		// currecordid
		intent.putExtra("currecordid", "");
		// 替换图片路径
		intent.putExtra("replaceimagespath", recorderpath);
		// indexno
		intent.putExtra("indexno", indexno);
		// flag
		intent.putExtra("flag", "");
		intent.putExtra("title", title);
		// An empty islocal marks online play ("0"), and any other value marks local play ("1"). A
		// null islocal throws here.
		if (islocal.length() == 0) {
			intent.putExtra("islocalplay", "0");
		}else {
			intent.putExtra("islocalplay", "1");
		}
		
		intent.setClass(context, DisplayActivity.class);
		context.startActivity(intent);
	}
	
	// 从网上获取点赞数
	public static class MyGoodNumAsyncTask extends AsyncTask<String, Integer, String> {

		private Comic comic;
		private Context context;
		private String islocal;

		public MyGoodNumAsyncTask(int type, Comic comic, Context context,String islocal) {
			this.comic = comic;
			this.context = context;
			this.islocal = islocal;
		}

		@Override
		protected String doInBackground(String... params) {
			// 传输参数
			// chapterid
			return new RemoteManager().getRemoteData(RemoteManager.DETAIL_BY_CHAPTERID, params);
		}

		@Override
		protected void onPostExecute(String result) {

			// Dismisses the dialog that GetDisPlayCommentAsyncTask left open. The null check
			// covers this task being run without that dialog ever having been shown.
			if (commentDialog != null) {
				commentDialog.dismiss();
			
			}
			// Only the first element of "datas" is read. An empty array or a missing key throws
			// JSONException, which is caught, and DisplayActivity is then not started.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray datas = jsonObject.getJSONArray("datas");
					JSONObject data = datas.getJSONObject(0);
					int goodnums = data.getInt("goodnum");
					SharedPreferences sp = context.getSharedPreferences("goodnums", context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The like count is saved as a string in the goodnums preference file before
					// the activity is launched.
					editor.putString("goodnums", String.valueOf(goodnums));
					editor.commit();
					
					addX(comic, context);
					
					// The comic title is passed both as the chapter name and as the title.
					displayComicByPath(comic.downloadurl,comic.title,comic.fullcoverimg,comic.recorderpath,comic.chapterid,comic.title,context,islocal);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			
			super.onPostExecute(result);
		}

	}


	/**
	 * Writes the comic's title, share text and three music names into the Cocos2d-x store. Each
	 * non-empty value is URL-encoded in UTF-8, and each empty one is stored as empty. Every field
	 * must be non-null, because length() is called on each.
	 */
	static void addX(Comic comic,Context context){
		
		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", context);
		// 这里要对中文进行URLEncoder
		try {
			// 图片标题
			String diytitle = comic.title;
			if (diytitle.length() != 0) {
				diytitle = URLEncoder.encode(diytitle, "UTF-8");
			} else {
				diytitle = "";
			}
			Cocos2dxLocalStorage.setItem("diytitle", diytitle);

			// 图片简介
			String introduction = comic.sharecontent;
			if (introduction.length() != 0) {
				introduction = URLEncoder.encode(introduction, "UTF-8");
			} else {
				introduction = "";
			}
			Cocos2dxLocalStorage.setItem("introduction", introduction);
			
			// 音乐名字
			String songname = comic.songname;
			String ycname = comic.ycname;
			String fcname = comic.fcname;
			
			
			if (songname.length() != 0) {
				songname = URLEncoder.encode(songname, "UTF-8");
			} else {
				songname = "";
			}
			
			if (ycname.length() != 0) {
				ycname = URLEncoder.encode(ycname, "UTF-8");
			} else {
				ycname = "";
			}
			
			if (fcname.length() != 0) {
				fcname = URLEncoder.encode(fcname, "UTF-8");
			} else {
				fcname = "";
			}
			Cocos2dxLocalStorage.setItem("songname", songname);
			Cocos2dxLocalStorage.setItem("ycname", ycname);
			Cocos2dxLocalStorage.setItem("fcname", fcname);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Runs even after an encoding error, so the store is closed on both paths.
		Cocos2dxLocalStorage.destory();
	}

	/**
	 * Posts a SERIAL_NUM request with chapter_id taken from params[1], and does nothing with the
	 * result.
	 */
	public static class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// 传输参数
			// chapterid
			return new RemoteDataManager().getRemoteData(RemoteDataManager.SERIAL_NUM, params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	

}
