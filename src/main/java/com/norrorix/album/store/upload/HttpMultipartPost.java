/*
 * Runs one work upload as an AsyncTask. The constructor reads the saved title, intro, self-sing
 * flag and a visibility code from preferences, and doInBackground posts the file and its metadata
 * as a multipart request that reports progress. onPostExecute reads the server reply, and on
 * success GetPictureAsynctask downloads the image at diyimagepaths into the local album cache;
 * when that finishes, it records the work in the local database, switches views and opens a share
 * dialog. Network failures go to handler, which counts them in stored data and starts a fresh task
 * until the count reaches three.
 */
package com.norrorix.album.store.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.bean.DiyInfo;
import com.norrorix.album.store.bean.SceneInfo;
import com.norrorix.album.store.db.DiyDao;
import com.norrorix.album.store.db.SavelabelDao;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.myui.ShareDialog;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.HttpClientUtil;
import com.norrorix.album.store.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private Activity activity;
	private ProgressDialog pd;
	private DiyData diyData;
	private DiyDao diyDao;
	private SavelabelDao savelabelDao;

	private String filePath, chapterid, uid, indexno, sceneimage, diyimagepaths, musicname, musicauthor, resignername, musicMd5;
	private SceneInfo info;
	private ArrayList<BMusicInfo> musiclist = new ArrayList<BMusicInfo>();

	/**
	 * Content length of the whole multipart body, set just before execute so the progress listener
	 * can turn bytes written into a percentage.
	 */
	private long totalSize;

	/**
	 * Sent as cpublic. It is 0 when the stored sharing switch is anything other than 1. Otherwise
	 * its digits list the set audience values (friends 2, concern 3, fensi 4), and it is 1 when
	 * none of them is set.
	 */
	private int isopen = 0;
	private String diytitle = "";
	private String intro = "";
	private ProgressDialog getPhotoDialog;
	private boolean isself = false;
	/**
	 * Sent as singself; it becomes "1" only when music is attached and isself is true.
	 */
	private String isselfcode = "0";

	private Button nextbtn, restartbtn;
	private Handler handlers;
	private HttpMultipartPost post;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates
	 * this task, normally the UI thread; failure messages from doInBackground therefore run where
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			restartbtn.setVisibility(View.INVISIBLE);
			nextbtn.setVisibility(View.VISIBLE);
			// The failure count is kept in stored data, so it carries over to the new tasks
			// started below; for example, a stored 1 becomes 2, which is below 3, so another
			// upload starts.
			int count = diyData.getMessageCount(activity,"errorcount","errorcount");
			diyData.insertMessageCount(activity,"errorcount","errorcount",count + 1);
			int mcount = diyData.getMessageCount(activity,"errorcount","errorcount");

			// On the third failure the counter is reset to 0 and no retry is started, leaving the
			// user to upload again by hand.
			if(mcount == 3){
				nextbtn.setText("上传出错,请重新上传");
                diyData.insertMessageCount(activity,"errorcount","errorcount",0);
			}else if(mcount < 3){
				// The retry passes the same arguments and outer handlers; the new task creates its
				// own progress dialog and its own handler.
				post = new HttpMultipartPost(activity, filePath, chapterid, uid, indexno, musiclist, sceneimage,
						diyimagepaths, musicname, musicauthor, resignername,
						info, musicMd5, handlers);
				post.execute();
			}
		};
	};

	/**
	 * Reads all saved state up front, so the title, intro, self-sing flag and visibility reflect
	 * preferences at construction, not at execution. The activity must contain next_buttonF and
	 * next_diybtn, because both handler and onPostExecute change their visibility.
	 */
	public HttpMultipartPost(Activity activity, String filePath, String chapterid, String uid, String indexno,
							 ArrayList<BMusicInfo> musiclist, String sceneimage, String diyimagepaths,
							 String musicname, String musicauthor, String resignername, SceneInfo info, String musicMd5,
							 Handler handlers) {
		super();
		this.activity = activity;
		this.handlers = handlers;
		this.filePath = filePath;
		this.chapterid = chapterid;
		this.indexno = indexno;
		this.uid = uid;
		this.musiclist = musiclist;
		this.sceneimage = sceneimage;
		this.diyimagepaths = diyimagepaths;
		this.musicname = musicname;
		this.musicauthor = musicauthor;
		this.resignername = resignername;
		this.info = info;
		this.musicMd5 = musicMd5;
		this.musiclist = musiclist;
		diyData = new DiyData();
		diyDao = DiyDao.getInstan(activity);
		savelabelDao = SavelabelDao.getInstan(activity);
		this.nextbtn = (Button) this.activity.findViewById(R.id.next_buttonF);
		this.restartbtn = (Button) this.activity.findViewById(R.id.next_diybtn);
		diytitle = diyData.getMusicData(activity, "diytitle", "diytitle");
		intro = diyData.getMusicData(activity, "intro", "intro");
		isself = diyData.getselfISselfsing(activity, "isself", "isself");

		// Starts from the stored sharing switch; only the value 1 is then refined by the three
		// audience preferences.
		isopen = getIsopen(activity);

		// Each audience adds its own digit. For example, friends 2, concern 0 and fensi 4 give 24,
		// and a combination not listed leaves the value at 1.
		if (isopen == 1) {
			int friend = getFriends(activity);
			int concern = getConcern(activity);
			int fensi = getFensi(activity);

			if (friend == 0 && concern == 0 && fensi == 0) {
				this.isopen = 1;
			} else if (friend == 0 && concern == 0 && fensi == 4) {
				this.isopen = 4;
			} else if (friend == 0 && concern == 3 && fensi == 0) {
				this.isopen = 3;
			} else if (friend == 0 && concern == 3 && fensi == 4) {
				this.isopen = 34;
			} else if (friend == 2 && concern == 0 && fensi == 0) {
				this.isopen = 2;
			} else if (friend == 2 && concern == 0 && fensi == 4) {
				this.isopen = 24;
			} else if (friend == 2 && concern == 3 && fensi == 0) {
				this.isopen = 23;
			} else if (friend == 2 && concern == 3 && fensi == 4) {
				this.isopen = 234;
			}
		} else {
			this.isopen = 0;
		}
	}

	@Override
	protected void onPreExecute() {
		// Horizontal style because onProgressUpdate feeds percentages from 0 to 100; the dialog is
		// not cancelable, so it stays until onPostExecute or handler dismisses it.
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("压缩文件上传");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = null;
		try {
			httpClient = HttpClientUtil.getHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost("http://www.album-server.example:8080/jmcomicv2/v1/recorder/userfileupload.json");

			// The listener runs on the worker thread as bytes are written, and publishProgress
			// hands each percentage to onProgressUpdate; for example, 512000 of 1024000 bytes
			// gives 50.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});
			StringBuffer sb = new StringBuffer();
			List<String> list = savelabelDao.getSaveLabelNameInfos();
			// Each label gets a trailing semicolon, so labels a and b give "a;b;".
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i).toString() + ";");
			}
			String upfiletag = sb.toString().trim();
			// Title and intro are URL-encoded before going into text parts, so the server receives
			// percent-encoded UTF-8.
			String title = URLEncoder.encode(diytitle, "UTF-8");
			String sharemsg = URLEncoder.encode(intro, "UTF-8");

			// Only the last path segment is sent as the destination name; for example, a/b/c.dat
			// gives c.dat.
			String[] paths = filePath.split("/");
			String upfiledestpath = paths[paths.length - 1];

			multipartContent.addPart("upfile", new FileBody(new File(filePath)));
			multipartContent.addPart("upfilesize", new StringBody(new File(filePath).length() + ""));
			multipartContent.addPart("uid", new StringBody(uid));
			multipartContent.addPart("chapterId", new StringBody(chapterid));
			multipartContent.addPart("indexno", new StringBody(indexno));
			multipartContent.addPart("upfiledestpath", new StringBody(upfiledestpath));
			multipartContent.addPart("upfiletitle", new StringBody(title));
			multipartContent.addPart("sharecid", new StringBody("47"));
			multipartContent.addPart("cpublic", new StringBody(String.valueOf(this.isopen)));
			multipartContent.addPart("upfilesharemsg", new StringBody(sharemsg));

			// An empty label list sends an empty tag part; otherwise the joined labels are
			// URL-encoded like the title.
			if (sb.toString().trim().length() == 0 || "".equals(sb.toString().trim())) {
				upfiletag = "";
			} else {
				upfiletag = URLEncoder.encode(upfiletag, "UTF-8");
			}

			multipartContent.addPart("upfiletag", new StringBody(upfiletag));

			String songname = "", ycname = "", fcname = "";
			// Music fields are filled only when musiclist is non-empty, and in that case
			// musicname, musicauthor and resignername must be non-null. songfilename is added only
			// in this branch.
			if(musiclist.size() > 0){
				if (musicname.length() != 0) {
					songname = URLEncoder.encode(musicname, "UTF-8");
				} else {
					songname = "";
				}

				if (musicauthor.length() != 0) {
					ycname = URLEncoder.encode(musicauthor, "UTF-8");
				} else {
					ycname = "";
				}

				if (resignername.length() != 0) {
					fcname = URLEncoder.encode(resignername, "UTF-8");
				} else {
					fcname = "";
				}

				multipartContent.addPart("songfilename", new StringBody(musicMd5));

				if (isself) {
					isselfcode = "1";
				} else {
					isselfcode = "0";
				}
			}else{
				songname = "";
				ycname = "";
				fcname = "";
				isselfcode = "0";
			}

			multipartContent.addPart("singself", new StringBody(isselfcode));
			multipartContent.addPart("songname", new StringBody(songname));
			multipartContent.addPart("ycname", new StringBody(ycname));
			multipartContent.addPart("fcname", new StringBody(fcname));

			// hvflag is 1 when the scene's onlineurl contains ol/, 2 when it contains ol_v/, and
			// omitted otherwise; info and its onlineurl must be non-null.
			if (info.onlineurl.contains("ol/")) {
				multipartContent.addPart("hvflag", new StringBody("1"));
			} else if (info.onlineurl.contains("ol_v/")) {
				multipartContent.addPart("hvflag", new StringBody("2"));
			}

			// The length is taken after every part has been added, so the percentage covers the
			// full body, file and fields together.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			// The reply body is handed to onPostExecute as text; it stays null when an exception
			// was caught.
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures post to handler, which does the retry counting and does
			// not read the what codes 1 and 2. onPostExecute still runs with null and shows the
			// network toast.
			httpClient.getConnectionManager().shutdown();
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			httpClient.getConnectionManager().shutdown();
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		} finally{
			httpClient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress((int) (progress[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means no reply was read; a bare "0" reply is reported as a damaged local
		// file.
		if (result == null) {
			Toast.makeText(this.activity, "网络未连接或网络信号差", Toast.LENGTH_SHORT).show();
		} else {
			if (result.equals("0")) {
				Toast.makeText(this.activity, "上传失败,本地文件已经受损,请重新制作", Toast.LENGTH_SHORT).show();
				restartbtn.setVisibility(View.GONE);
				nextbtn.setVisibility(View.VISIBLE);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Codes other than 1 and 0 show nothing and leave the buttons as they are.
					int code = jsonObject.getInt("code");
					switch (code) {
						case 1:
							Toast.makeText(this.activity, "上传成功", Toast.LENGTH_SHORT).show();
							// On success the buttons swap so that restart shows, and
							// isuploadsuccess is stored. Any cached image keyed by the MD5 of
							// diyimagepaths is deleted so the next step writes a fresh copy.
							SharedPreferenceUtil.getInstance().setBooleanValue(activity,"isuploadsuccess", true);
							restartbtn.setVisibility(View.VISIBLE);
							nextbtn.setVisibility(View.GONE);

							File file = new File("/mnt/sdcard/9man/mcomics/albumcache/" + MD5Util.encode(diyimagepaths));

							if(file.exists()){
								file.delete();
							}

							// diyimagepaths is used as the URL to fetch; the database update and
							// the share dialog wait until this download completes.
							GetPictureAsynctask getPictureAsynctask = new GetPictureAsynctask();
							getPictureAsynctask.execute(diyimagepaths);
							break;
						case 0:
							Toast.makeText(this.activity, "上传失败,请重新上传,错误信息为:" + jsonObject.toString(), Toast.LENGTH_LONG).show();
							restartbtn.setVisibility(View.GONE);
							nextbtn.setVisibility(View.VISIBLE);
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.activity, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
					restartbtn.setVisibility(View.GONE);
					nextbtn.setVisibility(View.VISIBLE);
				}
			}
		}

		// The dialog is dismissed on every path, including the null result that follows a handler
		// retry.
		pd.dismiss();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

	/**
	 * Records the chapter, user and index of the uploaded work through DiyDao; serv_path does not
	 * take part in the insert.
	 */
	void UpdateLocalData(String serv_path) {
		DiyInfo diyInfo = new DiyInfo();
		diyInfo.chapterid = chapterid;
		diyInfo.uid = uid;
		diyInfo.indexno = indexno;
		diyDao.insertDiyInfo(diyInfo);
	}

	/**
	 * Prefers path as the share image and falls back to imagepath when path is empty; the dialog
	 * title comes from the saved diytitle.
	 */
	void addShare(Activity a, String sharecontent, String shareurl, String imagepath, String path) {

		String imagepaths = "";

		if (path.length() != 0) {
			imagepaths = path;
		} else {
			imagepaths = imagepath;
		}

		ShareDialog sharedDialog = new ShareDialog(a, sharecontent, shareurl,
				"", imagepaths, "", 2,diytitle);
		sharedDialog.setTitle("分享");
	}

	/********
	 * 获取分享状态
	 *******/
	int getIsopen(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("isopen", Context.MODE_PRIVATE);
		return preferences.getInt("isopen", 0);
	}

	/**
	 * Each of these readers uses a preference file and a key of the same name and returns 0 when
	 * the value is unset.
	 */
	int getFriends(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("friends", Context.MODE_PRIVATE);
		return preferences.getInt("friends", 0);
	}

	int getConcern(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("concern", Context.MODE_PRIVATE);
		return preferences.getInt("concern", 0);
	}

	int getFensi(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("fensi", Context.MODE_PRIVATE);
		return preferences.getInt("fensi", 0);
	}

	/**
	 * Downloads the image at params[0] into the album cache under the MD5 of its URL, then
	 * finishes the post-upload steps on the UI thread.
	 */
	class GetPictureAsynctask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			getPhotoDialog = ProgressDialog.show(activity, "", "正在加载图片资源中...");
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			FileOutputStream output = null;
			InputStream instream = null;
			try {

				HttpGet httpGet = new HttpGet(params[0]);

				HttpResponse response = httpClient.execute(httpGet);

				/** 保存图片 **/
				File storeFile = new File("/mnt/sdcard/9man/mcomics/albumcache/" + MD5Util.encode(params[0]));

				// Any earlier copy under the same name is removed before writing.
				if(storeFile.exists()){
					storeFile.delete();
				}

				output = new FileOutputStream(storeFile);

				/** 读取返回数据 **/

				HttpEntity entity = response.getEntity();

				if (entity != null) {
					instream = entity.getContent();
					byte b[] = new byte[1024];
					int j = 0;

					// Copies the body 1024 bytes at a time until read returns -1.
					while ((j = instream.read(b)) != -1) {
						output.write(b, 0, j);
					}

					output.flush();
					output.close();
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				try {
					if (output != null) output.close();
				} catch (IOException e) {
				}
				try {
					if (instream != null) instream.close();
				} catch (IOException e) {
				}
				httpClient.getConnectionManager().shutdown();
			}
			// Returns the URL even when the download failed, so onPostExecute always goes on to
			// the next steps.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			// All UI work is skipped while the activity is finishing, including dismissing the
			// loading dialog.
			if (!activity.isFinishing()) {
				getPhotoDialog.dismiss();


				String serv_path = "/mnt/sdcard/9man/mcomics/recorder/" + uid + "/" + chapterid + "/" + indexno + "/";

				/** 更新本地数据库 **/
				UpdateLocalData(serv_path);

				SharedPreferenceUtil.getInstance().setBooleanValue(activity,"notifyismakephoto", true);

				// Shows home_view and hides choose_view, returning the screen to its home layout
				// after upload.
				RelativeLayout home_view = (RelativeLayout) activity.findViewById(R.id.home_view);
				RelativeLayout choose_view = (RelativeLayout) activity.findViewById(R.id.choose_view);
				home_view.setVisibility(View.VISIBLE);
				choose_view.setVisibility(View.INVISIBLE);

				/** 创建分享 **/
				String shareurl = "http://www.album-server.example/s/?i=" + chapterid + "," + uid + "," + indexno;
				// Shares the intro with a link built from chapter, user and index, using
				// diyimagepaths as the image unless it is empty, in which case sceneimage is used.
				addShare(activity, intro, shareurl, sceneimage, diyimagepaths);

			}
			super.onPostExecute(result);
		}

	}

}
