/*
 * Serves as the launch screen, taking one of two paths depending on the intent action. A VIEW
 * intent posts message 3 after 400 ms. That message unzips the archive named by the last segment
 * of the data URI, shows a progress dialog meanwhile, and then calls BeforeCopyUtils.initCopy;
 * show() opens DisplayActivity in local-play mode. Any other launch resets update flags,
 * optionally clears cached files and home data, and posts message 1 after 1200 ms, which routes to
 * login, PointActivity or MainActivity. Message 2 carries a map holding a dialog to dismiss before
 * show().
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.cache.ClearSharedPreferences;
import com.norrorix.album.store.db.HomeComicDao;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.display.DisplayActivity;
import com.norrorix.album.store.utils.BeforeCopyUtils;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.UnZipper;

import java.io.File;
import java.util.HashMap;

public class StartActivity extends Activity {
	/**
	 * Set to 2 just before it is passed to BeforeCopyUtils.
	 */
	private int iplayflag = -1; // 设置解压的标签为-1
	/**
	 * Created during construction on the main thread, so messages sent from the sleeper threads
	 * and from BeforeCopyUtils are handled on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SharedPreferenceUtil.getInstance().setBooleanValue(StartActivity.this, "ispointfirst", false);
				Intent intent = new Intent();
				boolean flag = SharedPreferenceUtil.getInstance().getBooleanValue(StartActivity.this, "ispointyes");
				int uid = normalInfo.getUserUid(StartActivity.this);
				String IMEI = normalInfo.getimeiInfo(StartActivity.this);
				// With no uid and an empty IMEI, the user goes to login with type 1; otherwise
				// ispointyes picks PointActivity over MainActivity.
				if(uid == 0 && IMEI.length() == 0){
					intent.setClass(StartActivity.this, JMLoginActivity.class);
					intent.putExtra("type", 1);
				}else if(flag){
					intent = new Intent(StartActivity.this, PointActivity.class);
				}else{
					intent = new Intent(StartActivity.this, MainActivity.class);
				}
				
		        startActivity(intent);
		        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;
			case 2:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				dialog = (ProgressDialog) map.get("dialog");
				dialog.dismiss();
				show();
				break;
			case 3:
				shows();
				break;
			}
		};
	};

	private ProgressDialog dialog;
	private ProgressDialog zipDialog; // 解压进度
	private ImageView imageView;
	private SharedPreferences sp;
	private Intent intent;
	private Editor ed;
	private DiyData diyData;
	private GetNormalInfo normalInfo;
	private HomeComicDao homeComicDao;
	/**
	 * Sets "flag" to "1" and reuses the incoming intent, whose data string becomes localpath, to
	 * start DisplayActivity for local playback.
	 */
	void show() {
		ed.putString("flag", "1");
		ed.commit();
		intent.putExtra("onlinerecorderpath", "");
		intent.putExtra("chapterimage", "");
		intent.putExtra("chapterurl", "");
		intent.putExtra("sourcepath", "");
		intent.putExtra("downloadurl", "local");
		intent.putExtra("chapterid", "");
		intent.putExtra("localrecorderpath", "");
		intent.putExtra("replaceimagespath", "datas/contents/");
		intent.putExtra("localpreview", "0");
		intent.putExtra("currecordid", "");
		intent.putExtra("localpath", intent.getDataString());
		intent.putExtra("fullpath", "");
		intent.putExtra("islocalplay", "1");
		intent.setClass(this, DisplayActivity.class);
		
		this.startActivity(intent);
		this.finish();
	}
	
	//先解压
	
	void shows() {
		UnzipAsyncTask zipTask = new UnzipAsyncTask();
		zipTask.execute(new String[]{});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// intent, sp and ed are set before any message is posted, because show() and
		// UnzipAsyncTask use them.
		intent=getIntent();
		sp=getSharedPreferences("flag", MODE_PRIVATE);
		ed=sp.edit();
		super.onCreate(savedInstanceState);
		normalInfo = new GetNormalInfo();
		setContentView(R.layout.start_mode);
		
		String action = intent.getAction();
		if("android.intent.action.VIEW".equals(action)){
			new Thread(){
				public void run() {
					try {
						Thread.sleep(400);
						Message msg = Message.obtain();
						msg.what = 3;
						handler.sendMessage(msg);
					}catch (InterruptedException e) {
					}
				}
			}.start();
			
		}else {
			// Normal launches reset the local-play flag to empty.
			ed.putString("flag", "");
			ed.commit();
		}
		if(!"android.intent.action.VIEW".equals(action)){
			diyData = new DiyData();
			homeComicDao = HomeComicDao.getInstan(this);
			diyData.Ishasupdate(this, "hasupdate",
					"hasupdate", false); // 把状态写成false
			diyData.IsupdateUser(this, "isupdate",
					"isupdate", false);
			boolean flags = SharedPreferenceUtil.getInstance().getBooleanValue(this, "notifystart");
			if(flags){ //传一个标志过来，清空缓存中数据
				// tempDelete removes only files, so the folder tree stays in place.
				tempDelete("/mnt/sdcard/9man/mcomics/albumcache/");
				SharedPreferenceUtil.getInstance().setBooleanValue(this, "notifystart", false);
				homeComicDao.deleteComicInfo(1); //删除‘个人’类型的所有信息
				homeComicDao.deleteComicInfo(2); //删除‘收藏’类型的所有信息
				homeComicDao.deleteComicInfo(3); //删除‘热门’类型的所有信息
				homeComicDao.deleteComicInfo(4); //删除‘主题’类型的所有信息
				homeComicDao.deleteComicInfo(10); //删除‘推广’类型的所有信息
			}	
			
			//清除下载界面可以更新的缓存数据
			ClearSharedPreferences clearSharedPreferences = new ClearSharedPreferences();
			clearSharedPreferences.clean(this);
			
			imageView = (ImageView) findViewById(R.id.startImage);
			Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.startimage);
			imageView.setAnimation(mAnimation);
			new Thread(){
				public void run() {
					try {
						// The splash stays up for 1200 ms before message 1 routes onward.
						Thread.sleep(1200);
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
					}
				}
			}.start();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so default key handling is skipped on this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return true;
	}
	
	/**
	 * Walks the tree recursively, deleting every file but no directory; a missing or empty path
	 * returns at once.
	 */
	void tempDelete(String filepath) {
		File file  = new File(filepath);
		if(!file.exists()) return;
		File[] tempFile = file.listFiles();
		if(tempFile == null || tempFile.length <= 0) return ;
		for(int i=0;i<tempFile.length;i++){
			if(tempFile[i].isFile()){
				tempFile[i].delete();
			}else if(tempFile[i].isDirectory()){
				tempDelete(tempFile[i].getAbsolutePath());
			}
		}
	}
	
	class UnzipAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			zipDialog = ProgressDialog.show(StartActivity.this, "", "正在解压文件中..."); 
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Uses the last path segment as the file name. For example, ".../book.zip" unzips
			// "book.zip" from the download folder.
			String[] segments = intent.getDataString().split("/");
			String endpath = segments[segments.length-1] ;
			
			UnZipper zipper = new UnZipper();
			zipper.unZip("/mnt/sdcard/9manDownload/"+endpath,"/mnt/sdcard/9man/mcomics/");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			zipDialog.dismiss();
			iplayflag = 2 ;
			// If initCopy returns true, show() runs right away; otherwise message 2 on handler is
			// the other route to show().
			boolean flag = new BeforeCopyUtils(StartActivity.this, handler, iplayflag, dialog).initCopy(0, "");
			if(flag){
				show();
			}
			super.onPostExecute(result);
		}
		
	}
	
}
