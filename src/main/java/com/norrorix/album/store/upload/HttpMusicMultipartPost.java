/*
 * Uploads one local audio file as a multipart POST while a horizontal dialog shows percent
 * progress, then reads the JSON reply on the UI thread. A reply with code 1 starts an
 * HttpMultipartPost for diy0.zip in a directory built from uid, chapterid and indexno. Protocol
 * and I/O failures go to the inner handler, which keeps a failure count in DiyData under
 * "musicerrorcount". After the first and second recorded failures it starts a fresh copy of this
 * task with the same arguments; on the third it resets the count to 0 and asks the user to upload
 * again.
 */
package com.norrorix.album.store.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.bean.SceneInfo;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.HttpClientUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 功能描述 : 音乐文件上传
 */
public class HttpMusicMultipartPost extends AsyncTask<String, Integer, String> {

	private String filePath;
	private ProgressDialog pd;
	/**
	 * Set from the full entity length just before the request is sent; the progress listener
	 * divides transferred bytes by it.
	 */
	private long totalSize;
	private HttpMultipartPost post;
	private Activity activity;
	private String chapterid, uid, indexno;
	private ArrayList<BMusicInfo> musiclist = new ArrayList<BMusicInfo>();
	private String musicname, musicauthor, resignername;

	private Handler handlers;

	private String sceneimage, diyimagepaths;

	private Button nextbtn, restartbtn;
	private SceneInfo info;

	private String musicMd5;
	/**
	 * Holds the retry task the handler creates after a failure.
	 */
	private HttpMusicMultipartPost musicMultipartPost;
	public HttpMusicMultipartPost(Activity activity, String filePath,
			String chapterid, String uid, String indexno,
			ArrayList<BMusicInfo> musiclist, String sceneimage,
			String diyimagepaths, String musicname, String musicauthor,
			String resignername, SceneInfo info, String musicMd5,
			Handler handlers) {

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
		// Both buttons are looked up in the activity's current layout; the failure paths hide the
		// restart button and show the next button.
		nextbtn = (Button) activity.findViewById(R.id.next_buttonF);
		restartbtn = (Button) activity.findViewById(R.id.next_diybtn);
	}

	protected void onPreExecute() {
		pd = new ProgressDialog(activity);
		// The horizontal style lets setProgress show a 0–100 percent, and the dialog cannot be
		// cancelled while the upload runs.
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("音乐文件上传");
		pd.setCancelable(false);
		pd.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected String doInBackground(String... params) {
		// Stays null when any caught exception occurs; onPostExecute reports null as a network
		// problem.
		String serverResponse = null;

		HttpEntity resEntity = null;

		try {

			HttpClient httpClient = HttpClientUtil.getHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(
					"http://upload.example:8080/jmcomicv2/v1/recorder/comfileupload.json");

			CustomMusicMultipartEntity multipartContent = new CustomMusicMultipartEntity(
					new CustomMusicMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// Converts bytes sent to a percent, e.g. 512000 of 1024000 bytes gives
							// 50.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			// 取文件路径的最后一段作为目标文件名
			String[] paths = filePath.split("/");
			// For "/mnt/sdcard/a/song.mp3" this gives "song.mp3".
			String upfiledestpath = paths[paths.length - 1];

			multipartContent.addPart("uid", new StringBody(uid));
			multipartContent.addPart("upfile", new FileBody(new File(filePath)));
			// 上传文件的大小
			multipartContent.addPart("upfilesize", new StringBody(new File(
					filePath).length() + ""));
			multipartContent.addPart("upfiledestpath", new StringBody(
					upfiledestpath));

			// Read only after every part is added, so the length covers the whole body, not just
			// the file.
			totalSize = multipartContent.getContentLength();

			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			resEntity = response.getEntity();
			serverResponse = EntityUtils.toString(resEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			// what 1 marks a protocol error and what 2 an I/O error; the handler treats both the
			// same way.
			Message msg = Message.obtain();
			msg.what = 1;
			// The handler was created when this task was constructed, so its messages run on that
			// thread's looper.
			handler.sendMessage(msg);
		} catch (ParseException e) {

			e.printStackTrace();
		} catch (IOException e) {
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// updating progress bar value
		pd.setProgress(progress[0]);
	}

	/**
	 * Runs once for each failure message: it closes the dialog, swaps the buttons and updates the
	 * stored failure count.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			restartbtn.setVisibility(View.GONE);
			nextbtn.setVisibility(View.VISIBLE);

			// The count is read, written back increased by one, then read again, so the checks
			// below use the stored value.
			int count = diyData.getMessageCount(activity, "musicerrorcount",
					"musicerrorcount");
			diyData.insertMessageCount(activity, "musicerrorcount",
					"musicerrorcount", count + 1);

			count = diyData.getMessageCount(activity, "musicerrorcount",
					"musicerrorcount");

			// On the third recorded failure no retry is made and the count returns to 0; counts 1
			// and 2 start a new upload.
			if (count == 3) {
				nextbtn.setText("上传失败,请重新上传");
				diyData.insertMessageCount(activity, "musicerrorcount",
						"musicerrorcount",0);
			}else if (count < 3) {
				// A new instance is needed because an AsyncTask can be executed only once.
				musicMultipartPost = new HttpMusicMultipartPost(activity, filePath, chapterid, uid, indexno, musiclist, sceneimage, diyimagepaths, musicname, musicauthor, resignername, info, musicMd5, handlers);
				musicMultipartPost.execute();
			}

		};
	};
	
	/**
	 * Only used inside handler callbacks, which run after construction, so it is set before first
	 * use.
	 */
	private DiyData diyData = new DiyData();

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		// Null means an exception was caught in the background; the buttons are left unchanged
		// here.
		if (result == null) {
			Toast.makeText(activity, "网络未连接或网络信号差", Toast.LENGTH_SHORT)
					.show();
		} else if (result.equals("0")) {
			Toast.makeText(activity, "上传失败,本地文件已经受损,请重新制作",
					Toast.LENGTH_SHORT).show();
			restartbtn.setVisibility(View.GONE);
			nextbtn.setVisibility(View.VISIBLE);
		} else {

			try {

				JSONObject jsonObject = new JSONObject(result);
				// Codes other than 0 and 1 only close the dialog.
				switch (jsonObject.getInt("code")) {

				case 0:
					Toast.makeText(activity,
							"音乐文件上传失败,请重新上传,错误信息为:" + jsonObject.toString(),
							Toast.LENGTH_LONG).show();
					restartbtn.setVisibility(View.GONE);
					nextbtn.setVisibility(View.VISIBLE);
					break;

				case 1:

					// For uid 7, chapter 3 and index 2 the zip path is
					// ".../musicfiles/7/3/2/diy0.zip".
					String serv_path = "/mnt/sdcard/9man/mcomics/musicfiles/"
							+ uid + "/" + chapterid + "/" + indexno + "/";
					// This task's own handler is passed on, not the handlers given to the
					// constructor.
					post = new HttpMultipartPost(activity, serv_path
							+ "diy0.zip", chapterid, uid, indexno, musiclist,
							sceneimage, diyimagepaths, musicname, musicauthor,
							resignername, info, musicMd5, handler);
					post.execute();
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "音乐文件上传失败,请重新上传",
						Toast.LENGTH_LONG).show();
				restartbtn.setVisibility(View.GONE);
				nextbtn.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onCancelled() {
		// Cancellation only logs; the dialog is not dismissed here.
		System.out.println("cancle");
	}

}
