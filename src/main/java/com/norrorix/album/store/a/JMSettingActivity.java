/*
 * Implements the settings screen: it wires the back, about, login, more-apps, rating,
 * version-check and cache-clearing entries to one click handler. A switch persists the
 * "notifystart" flag through SharedPreferenceUtil on every toggle. The version label shows either
 * a new-version hint or the installed version name, depending on an "update" preference. Cache
 * clearing runs in FileDeleteAsyncTask, which empties FileCache and deletes folders on external
 * storage before cancelling the progress dialog. onCreate must look up the views before listeners
 * are attached and before the stored switch state is applied.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.cache.FileCache;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.CheckVersionAsyncTaskUtis;
import com.norrorix.album.store.view.JMSwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class JMSettingActivity extends Activity implements View.OnClickListener{
	
	RelativeLayout backView;
	RelativeLayout aboutLayout;
	RelativeLayout idealayout;
	TextView backTextView;
	TextView titleTextView;
	TextView clearCacheTextView;
	TextView checkVersionTextView;
	TextView pleaseCommentTextView;
	TextView bindPromptTextView;
	TextView moreappTextView;
	JMSwitchButton startSwitch;
	File cacheDir;
	LinearLayout loginlayout;
	/**
	 * JceDialog is handed to the version-check task, and this class never dismisses it; dFDialog
	 * covers cache clearing and is cancelled by FileDeleteAsyncTask.
	 */
	ProgressDialog JceDialog = null;
	ProgressDialog dFDialog = null;
	/**
	 * Set in onCreate and cleared in onDestroy only when it still refers to this instance.
	 */
	public static JMSettingActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout__setting_page);
		instance = this;
		// initData and initCurrentView fill the fields that addEventListener and initCurrentData
		// then use, so this order must be kept.
		initData();
		initCurrentView();
		addEventListener();
		initCurrentData();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	void initData(){
		Intent intent = getIntent();
		loginlayout = (LinearLayout)findViewById(R.id.loginlayout);
		backTextView = (TextView)findViewById(R.id.back_textView);
		backTextView.setText(intent.getStringExtra("curActivityName"));
		titleTextView = (TextView)findViewById(R.id.title_text);
		moreappTextView = (TextView)findViewById(R.id.more_app);
		titleTextView.setText(R.string.main_menu_title_setting);
	}
	
	void initCurrentData(){
		// Replaces the true set in initCurrentView with the stored value, so the switch reflects
		// the saved "notifystart" flag.
		startSwitch.setChecked(SharedPreferenceUtil.getInstance().getBooleanValue(getApplication(), "notifystart"));
	}
	
	void initCurrentView(){
		backView = (RelativeLayout)findViewById(R.id.back_view);
		aboutLayout = (RelativeLayout)findViewById(R.id.about_layout);
		startSwitch = (JMSwitchButton)findViewById(R.id.start_msg_switch);
		startSwitch.setTextOn(getResources().getString(R.string.jm_switch_open));
		startSwitch.setTextOff(getResources().getString(R.string.jm_switch_close));
		startSwitch.setChecked(true);
		clearCacheTextView = (TextView)findViewById(R.id.clear_cache_textView);
		checkVersionTextView = (TextView)findViewById(R.id.check_version_textView);
		PackageManager pm = getPackageManager();
		PackageInfo pkgInfo = null;
		
		try {
			pkgInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String versionName = pkgInfo.versionName;
		
		SharedPreferences sharedPreferences = getSharedPreferences("update",Context.MODE_PRIVATE);
		// The "updateState" preference in the "update" file defaults to "0"; only "1" shows the
		// new-version hint, and any other value shows the installed versionName.
		if(sharedPreferences.getString("updateState", "0").equals("1")){
			String str = "<font color='#000'>检测新版本</font><font color= '#666666'>(有新版本)</font>";
			checkVersionTextView.setText(Html.fromHtml(str));
		}else{
			String str = "<font color='#000'>检测新版本</font><font color= '#666666'>(当前版本为:"+ versionName +")</font>";
			checkVersionTextView.setText(Html.fromHtml(str));
		}
		
		pleaseCommentTextView = (TextView)findViewById(R.id.please_comment_textView);
	}
	
	void addEventListener(){
		loginlayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		clearCacheTextView.setOnClickListener(this);
		moreappTextView.setOnClickListener(this);
		checkVersionTextView.setOnClickListener(this);
		pleaseCommentTextView.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		startSwitch.setOnCheckedChangeListener(new JMSwitchButton.OnCheckedChangeListener() {
			
			@Override
			public void checkedChange(boolean isChecked) {
				// Each toggle is saved immediately, so no separate save step exists on leaving the
				// screen.
				SharedPreferenceUtil.getInstance().setBooleanValue(getApplication(),"notifystart",isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_view:
			finish();
			break;
		case R.id.clear_cache_textView:
			// The dialog is shown before the task starts, and the task's onPostExecute cancels it
			// once deletion finishes.
			dFDialog = ProgressDialog.show(JMSettingActivity.this,"","正在清理缓存中...", true);
			FileDeleteAsyncTask fDAT = new FileDeleteAsyncTask();
			fDAT.execute();
			break;
		case R.id.about_layout:
			Intent intent = new Intent();
			intent.putExtra("curActivityName", getResources().getString(R.string.main_menu_title_setting));
			intent.setClass(JMSettingActivity.this, JMAboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.check_version_textView:

			try {
				PackageManager pm = getPackageManager();
				PackageInfo pkgInfo =pm.getPackageInfo(getPackageName(), 0);
				// The installed versionCode is passed to the task together with the dialog and the
				// request parameters.
				int versionCode = pkgInfo.versionCode;
				JceDialog = ProgressDialog.show(JMSettingActivity.this,"","正在检测中...", true);
				CheckVersionAsyncTaskUtis.CheckVersionAsyncTask cvat = new CheckVersionAsyncTaskUtis.CheckVersionAsyncTask(JMSettingActivity.this,JceDialog,versionCode);
				cvat.execute("http://www.album-server.example:8080/jmcomicv2/v2/appclient/data_infos.json","1006",String.valueOf(0),"31");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.loginlayout:
			Intent mIntent = new Intent();
			mIntent.putExtra("curActivityName", getResources().getString(R.string.main_menu_title_setting));
			mIntent.setClass(JMSettingActivity.this, JMLoginActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.please_comment_textView:
			Intent mintent= new Intent("android.intent.action.VIEW");  
			// Opens the app-store page for this package; if no app can handle the market URI, the
			// exception is caught and a toast is shown instead.
			mintent.setData(android.net.Uri.parse ("market://details?id=" + getPackageName()));
			if(mintent !=null&& !"".equals(mintent)){
				try {
					startActivity(mintent);
				} catch (Exception e) {
					Toast.makeText(JMSettingActivity.this, "无法解析", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.more_app:
			Intent intent1 = new Intent();
			intent1.putExtra("curActivityName", getResources().getString(R.string.main_menu_title_setting));
			intent1.setClass(JMSettingActivity.this, JMMoreActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		}
	}
	
	/**
	 * Deletion runs off the UI thread: FileCache is cleared first, then the external folders;
	 * onPostExecute runs on the UI thread to cancel dFDialog.
	 */
	public class FileDeleteAsyncTask extends AsyncTask<Void, Integer, Void>{
		
		@Override
		protected Void doInBackground(Void... uri) {
			FileCache fileCache = new FileCache(JMSettingActivity.this);
			fileCache.clear();
			DeleteFileCache(JMSettingActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dFDialog.cancel();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 删除缓存
	 */
	public void DeleteFileCache(Context context) {
		// Does nothing unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File rootDir = new File("/mnt/sdcard/9man/mcomics/");
			// Visits numbered subfolders 1 through 10 under the root and deletes each one that
			// exists, reusing the cacheDir field for each.
			for(int i=1;i<=10; i++){
				cacheDir = new File(rootDir,i+"");
				if(cacheDir.exists()){
					clear(cacheDir);
				}
			}
			
			File rootsDir = new File("/mnt/sdcard/9man/mcomics/recorder");
			if(rootsDir.exists()){
				clear(rootsDir);
			}
			
			File rootssDir = new File("/mnt/sdcard/9man/mcomics/musicfiles");
			if(rootssDir.exists()){
				clear(rootssDir);
			}
		}
	}

	/**
	 * Deletes depth-first: child files first, recursing into subfolders, then the folder itself;
	 * listFiles returns null for a plain file, so a file argument is simply deleted, and delete
	 * results are not checked.
	 */
	public void clear(File file){
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					clear(f);
				}else{
					f.delete();
				}
			}
		}
		file.delete();
	}
	
	/**
	 * 判断服务是否存活
	 */
	public static boolean isWorked(Context context) {
		// Looks through at most 30 running services and returns true as soon as one's class name
		// equals the fixed name, false if none does.
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals("com.norrorix.face.store.flwutils.FloatWindowService")) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
