/*
 * Decides whether the bundled assets must be copied to /mnt/sdcard/9man/mcomics/ before playback.
 * If three marker files exist and the version saved in the "version" preferences equals the
 * installed package version, nothing happens. Otherwise it saves the current version, shows a
 * spinner and copies the assets on a worker thread. When copying is done it sends the caller's
 * handler a message with what set to iplayflag, arg1 set to the position and a map holding the
 * dialog and, if present, the comic. For an online download URL it may also clear one directory in
 * a ten-slot cache tracked in Cocos2dx local storage.
 */
package com.norrorix.album.store.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;

import java.io.File;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class BeforeCopyUtils {

	private Context context;
	private Handler handler;
	private ProgressDialog dialog;
	private Comic comic;
	/**
	 * Sent as message.what so the caller's handler can tell which action finished.
	 */
	private int iplayflag;

	SharedPreferences sp;

	public BeforeCopyUtils(Context context, Handler handler, int iplayflag,
			ProgressDialog dialog) {
		this.context = context;
		this.handler = handler;
		this.iplayflag = iplayflag;
		this.dialog = dialog;
		// Holds the version code and name for which the assets were last copied.
		sp = context.getSharedPreferences("version", Activity.MODE_PRIVATE);
	}

	public BeforeCopyUtils(Context context, Handler handler, int iplayflag,
			ProgressDialog dialog, Comic comic) {
		this.context = context;
		this.handler = handler;
		this.iplayflag = iplayflag;
		this.dialog = dialog;
		this.comic = comic;
		sp = context.getSharedPreferences("version", Activity.MODE_PRIVATE);
	}

	/**
	 * 功能描述 : UI上的操作
	 */
	public void uiOperator(int position, int versioncode, String versionName) {
		// Replaces any dialog given to the constructor; this one is sent in the message so the
		// handler can dismiss it.
		dialog = ProgressDialog.show(context, "",context.getResources().getString(R.string.data_is_initing), 
				true);
		upadteData(versioncode, versionName);
		initplayfile(position);
	}

	/**
	 * 功能描述 : 更新文件的版本
	 */
	public void upadteData(int versioncode,
			String versionName) {
		Editor editor = sp.edit();
		editor.putInt("versionCode", versioncode);
		editor.putString("versionName", versionName);
		editor.commit();
	}

	/**
	 * Looks for the URL in keys "onlinedownload/1" to "onlinedownload/10"; if found, nothing is
	 * cleared. Otherwise the slot after the stored index is emptied, wrapping so index 10 gives 1
	 * and index 4 gives 5.
	 */
	void deleteOneToTencacheFile(Context context,String onlineurl) {
		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",context.getApplicationContext());
		for (int i = 1; i <= 10; i++) {
			String path = Cocos2dxLocalStorage.getItem("onlinedownload/" + i);
			if (path.length() != 0 && path.equals(onlineurl)) {
				Cocos2dxLocalStorage.destory();
				return;
			}
		}
		String indexstring = Cocos2dxLocalStorage
				.getItem("onlinedownload/index");
		// With no stored index no directory is cleared.
		if (indexstring.length() == 0 || "".equals(indexstring)) {
		} else {
			int index = Integer.valueOf(indexstring);
			index = index >= 10 ? 1 : (index + 1);
			// /mnt/sdcard/9man/mcomics/1
			File rootDir = new File("/mnt/sdcard/9man/mcomics/");
			File cacheDir = new File(rootDir, index + "");
			if (cacheDir.exists()) {
				clear(cacheDir);
			}
		}
		// Local storage is closed on both exit paths.
		Cocos2dxLocalStorage.destory();
	}

	public boolean initCopy(int position, String downloadurl) {
		// An empty URL skips the cache step.
		if (downloadurl.length() != 0) {
			deleteOneToTencacheFile(context,downloadurl);
		}

		PackageInfo pkgInfo = null;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		int versioncode = pkgInfo.versionCode;
		String versionName = pkgInfo.versionName;
		int hasversioncode = sp.getInt("versionCode", 0);
		String hasversionName = sp.getString("versionName", "");

		File main1 = new File("/mnt/sdcard/9man/mcomics/"
				+ "main.o");
		File main2 = new File("/mnt/sdcard/9man/mcomics/"
				+ "main2.o");
		File main3 = new File("/mnt/sdcard/9man/mcomics/"
				+ "main-play.o");

		// The copy is skipped only when all three marker files exist and both version fields
		// match; true means ready now, false means the handler will be notified later.
		if (main1.exists() && main2.exists() && main3.exists() && (hasversioncode == versioncode) && (hasversionName.equals(versionName))) {
			return true;

		} else {
			uiOperator(position, versioncode, versionName);
			return false;
		}

	}

	/**
	 * 功能描述 : 初始化解压文件
	 */
	public void initplayfile(final int position) {
		new Thread() {
			@Override
			public void run() {
				// Gives the worker thread a looper; because quit is called before loop, loop
				// returns at once.
				Looper.prepare();
				// 拷贝资源文件
				String dir = "/mnt/sdcard/9man/mcomics/";
				CopyFileUtils.CopyAssets("", dir, context);
				Message message = Message.obtain();
				message.what = iplayflag;
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The comic is added only when it is non-null.
				if (comic != null || "".equals(comic)) {
					map.put("comic", comic);
				}
				map.put("dialog", dialog);
				message.obj = map;
				message.arg1 = position;
				handler.sendMessage(message);
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}
	

	/**
	 * Deletes depth-first, removing each directory after its contents; if listFiles returns null
	 * nothing is deleted.
	 */
	public void clear(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					clear(f);
				} else {
					if (f.exists()) { // 判断是否存在
						f.delete();
					}
				}
			}
			if (file.exists()) { // 判断是否存在
				file.delete();
			}
		} else {
			return;
		}

	}

}
