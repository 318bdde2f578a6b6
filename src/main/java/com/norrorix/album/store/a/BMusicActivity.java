/*
 * Lets the user pick background music for a set of already-chosen photos, then builds the working
 * files for the next screen. The song list arrives in the launching intent, and the chosen photos
 * come from ComicDao. Either the next button or the music-info dialog starts MyThread, which runs
 * initData off the main thread. initData fills a temp directory with resized photos, the chosen
 * song and two script files, then reports back through the Handler. On success the Handler opens
 * SceneShowActivity; on failure it shows a toast. Every exit path stops and releases the shared
 * BMusicAdapter.mediaPlayer first.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.BMusicAdapter;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.myui.MusicEditDialog;
import com.norrorix.album.store.utils.BitMapLRU;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.PhotoFileCopyUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选背景音乐的页面显示
 */
public class BMusicActivity extends Activity implements View.OnClickListener{
	private RelativeLayout back_view;// 返回的上一个界面的按钮layout
	private TextView title_text; // title的文本显示的TextView
	private TextView back_textView;// 返回textView
	private ListView musicListView;// 显示背景音乐的listview
	private BMusicAdapter adapter;// listview的适配器
	private Button next_buttonF;// 跳下一个页面的按钮 
	private ComicDao comicDao;// 数据库的访问的类
	/**
	 * Song list from the launching intent; the index stored in DiyData under "MusicPosition"
	 * refers into this list.
	 */
	private List<BMusicInfo> list = new ArrayList<BMusicInfo>();
	/**
	 * Photos chosen earlier, read from ComicDao; their order decides each image's index in the
	 * temp files and scripts.
	 */
	private ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	/**
	 * Progress dialog shown while MyThread runs; the Handler dismisses it on both success and
	 * failure.
	 */
	private ProgressDialog nextdialog;
	String backtext = "";// 返回的文本
	private Button write_musicInfobtn;
	/**
	 * Settings store shared with the adapter and later screens, read and written by string keys
	 * such as the music position and the song details.
	 */
	private DiyData diyData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmusic);
		diyData = new DiyData();
		// Must run before initUI, because initUI puts backtext into the back label and backtext is
		// only set here.
		getIntentData();
		initUI();
		addEventListener();
		// On a recreated activity the adapter is built in onRestoreInstanceState instead, after
		// the saved list replaces the intent's list.
		if (savedInstanceState == null) {
			showUI();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存数据
		outState.putSerializable("list", (Serializable) list);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces the intent's list with the one saved in onSaveInstanceState and rebinds the
		// adapter to it.
		super.onRestoreInstanceState(savedInstanceState);
		// 恢复数据
		list = (List<BMusicInfo>) savedInstanceState.getSerializable("list");
		System.out.println(list.size());
		showUI();
	}
	
	/**
	 * 初始化布局
	 */
	void initUI() {
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_text = (TextView) findViewById(R.id.title_text);
		back_textView = (TextView) findViewById(R.id.back_textView);
		back_textView.setText(backtext);
		title_text.setText(getResources().getString(R.string.main_tab_menu_bmusic));
		musicListView = (ListView) findViewById(R.id.musiclistView);
		next_buttonF = (Button) findViewById(R.id.next_buttonF);
		write_musicInfobtn = (Button) findViewById(R.id.write_musicInfobtn);
	}
	/**
	 * 添加监听事件
	 */
	void addEventListener() {
		back_view.setOnClickListener(this);
		next_buttonF.setOnClickListener(this);
		write_musicInfobtn.setOnClickListener(this);
	}
	/**
	 * 显示
	 */
	void showUI() {
		adapter = new BMusicAdapter(BMusicActivity.this, list);
		musicListView.setAdapter(adapter);
	}
	
	/**
	 * 获取从上个界面传递过来的严数据
	 */
	void getIntentData() {
		// Expects the intent to carry a "musiclist" extra; an empty list still opens the screen
		// but shows a toast that no local MP3 files were found.
		comicDao = ComicDao.getInstan(BMusicActivity.this);
		backtext = getIntent().getStringExtra("curActivityName");
		list = (ArrayList<BMusicInfo>) getIntent().getSerializableExtra("musiclist");
		if(list.size() == 0) {
			Toast.makeText(this, "本地不存在MP3音乐文件", Toast.LENGTH_LONG).show();
		}
		// Loaded once here and reused by initData and writesoFile on the worker thread.
		photoList = comicDao.getDiyPhotoChooseInfo();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_buttonF:// 跳下一个页面	
			// Preview playback lives in a static player on the adapter, so it is stopped, released
			// and nulled before leaving; nulling it makes later checks skip it.
			if (BMusicAdapter.mediaPlayer != null) {
				BMusicAdapter.mediaPlayer.stop();
				BMusicAdapter.mediaPlayer.release();
				BMusicAdapter.mediaPlayer = null;
			}
			// Shown on the main thread before the worker starts, so the Handler always has a
			// dialog to dismiss.
			nextdialog = ProgressDialog.show(BMusicActivity.this, "",
					"文件数据正在初始化中...");
			MyThread thread = new MyThread();
			thread.start();
			break;
		case R.id.write_musicInfobtn:
			if (BMusicAdapter.mediaPlayer != null) {
				BMusicAdapter.mediaPlayer.stop();
				BMusicAdapter.mediaPlayer.release();
				BMusicAdapter.mediaPlayer = null;
			}
			// Skips building the dialog when the activity is already closing.
			if(!isFinishing()) {
			showMusicEditDialog();
			}
			break;
		case R.id.back_view:// 返回上个界面的
			if (BMusicAdapter.mediaPlayer != null) {
				BMusicAdapter.mediaPlayer.stop();
				BMusicAdapter.mediaPlayer.release();
				BMusicAdapter.mediaPlayer = null;
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the slow file work off the main thread and reports through a Message: what = 1 if
	 * initData returned true, 2 if it returned false.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			boolean ok = initData();
			// The message is sent whether initData returned true or false. The Handler then
			// dismisses the progress dialog and, on success, moves on, on the main thread.
			Message message = Message.obtain();
			message.what = ok ? 1 : 2;
			handler.sendMessage(message);
			super.run();
		}
		
	}
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 数据初始化完成，跳到下一个界面
			case 1:
				nextdialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(BMusicActivity.this, SceneShowActivity.class);
				intent.putExtra("curActivityName", title_text.getText().toString());
				// A stored position of -1 means no song was chosen, so the next screen gets an
				// empty list rather than the full one.
				if(diyData.getDiyData(BMusicActivity.this, "MusicPosition", "musicposition") == -1) {
					ArrayList<BMusicInfo> musicInfos = new ArrayList<BMusicInfo>();
					intent.putExtra("musiclist", musicInfos);
				} else {
					intent.putExtra("musiclist", (Serializable) list);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 2:
				nextdialog.dismiss();
				Toast.makeText(BMusicActivity.this, "文件数据初始化失败", Toast.LENGTH_LONG).show();
				break;
				}
			};
		};
		
		/**
		 * Rebuilds the temp tree in a fixed order: clear old files, reset the width and height
		 * counts, save each photo, copy the song if one was chosen, then write the image script.
		 * Any exception, including the RuntimeException the two writers throw on IOException,
		 * makes it return false.
		 */
		boolean initData() {
			try {
				File cacheDir = new File("/mnt/sdcard/9man/mcomics/recorder/temp/");
				// Empties the temp directory before it is reused, so files left from an earlier
				// run are removed before the new images are written.
				tempDelete("/mnt/sdcard/9man/mcomics/recorder/temp/");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				// Resets both counters to 0 before the photos are saved.
				diyData.insertCount(BMusicActivity.this, 0, "WidthCount", "widthcount");
				diyData.insertCount(BMusicActivity.this, 0, "HeightCount", "heightcount");
				
				PhotoFileCopyUtils fileCopyUtils = new PhotoFileCopyUtils();
				new BitMapLRU(this);
				// Photo i is passed to savePicInLocal with index i; writesoFile later uses the
				// same i. Each bitmap is recycled right after saving, so only one decoded photo is
				// held at a time.
				for (int i = 0; i < photoList.size(); i++) {
					PhotoInfo photoInfo = photoList.get(i);
					Bitmap bitmap = BitMapLRU.createBitmap(photoInfo.path,
							1000, 1000);
					fileCopyUtils.savePicInLocal(bitmap, photoInfo.path,
							"/mnt/sdcard/9man/mcomics/recorder/temp/images1/", i);
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}
				}
				// 判断是否选择背景的音乐
				int musicposition = diyData.getDiyData(BMusicActivity.this,
						"MusicPosition", "musicposition");
				// The position comes from DiyData; -1 skips both the music copy and the sound
				// script.
				if (musicposition != -1) {
					fileCopyUtils.fileCopy(list.get(musicposition).bmpath,
							"/mnt/sdcard/9man/mcomics/recorder/temp/musics1/", 1, 2);
					writeBackGroundFile(list.get(musicposition).bsecond);
				}
				// Always written, even with no song, so the image script matches the photos saved
				// in this run.
				writesoFile(photoList);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * 根据时间长度写入背景音乐文件
		 * @param bsecond
		 */
		void writeBackGroundFile(int bsecond) {
			// Deletes and recreates the file, so opening it in append mode still starts from an
			// empty file.
			try {
				File file = new File("/mnt/sdcard/9man/mcomics/recorder/temp/modifysoundarray.so");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream("/mnt/sdcard/9man/mcomics/recorder/temp/modifysoundarray.so", true);
				PrintWriter pw = new PrintWriter(fos);
				String aString = "soundpathArray[1][0].isrec = 1;";
				pw.write(aString + "\r\n");
				aString = "soundpathArray[1][0].prepath = g_preFullPath;";
				pw.write(aString + "\r\n");
				aString = "soundpathArray[1][0].filename='recorder/temp/musics1/0.mp3';";
				pw.write(aString + "\r\n");
				// The chosen song's length goes in as play time; for bsecond = 180 this line reads
				// "soundpathArray[1][0].playtime =180;".
				aString = "soundpathArray[1][0].playtime =" + bsecond + ";";
				pw.write(aString + "\r\n");
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * 把图片编辑写入到文件中	
		 * @param list 图片路径
		 */
		void writesoFile(List<PhotoInfo> list) {
			try {
				File file = new File("/mnt/sdcard/9man/mcomics/recorder/temp/modifyimagesarray.so");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream("/mnt/sdcard/9man/mcomics/recorder/temp/modifyimagesarray.so", true);
				// With more than 10 photos, the script first sets g_bHaveNextDiyZip=1 and wraps
				// entries after index 9 in nextDiyImagesInit. Example with 12 photos: entries 0 to
				// 9 are written at top level, the function opens after entry 9, entries 10 and 11
				// go inside it, and the brace closes after entry 11. With exactly 10 photos, no
				// function is written.
				PrintWriter pw = new PrintWriter(fos);
				// 开头部分，判断是否有10张图片以上
				if(list.size() > 10) {// 10张以上的例子分析
					
					String firsttitle = "g_bHaveNextDiyZip=1;";
					pw.write(firsttitle + "\r\n");
					}
				String aString = "var updateImageArray = [];";
				pw.write(aString + "\r\n");
				aString = "updateImageArray[1] = new Array();";
				pw.write(aString + "\r\n");
				for (int i = 0; i < list.size(); i++) {
					String aa = "updateImageArray[1][" + i + "] = new Object();";
					String bb = "updateImageArray[1][" + i + "].imagepath ='recorder/temp/images1/"+i+"';";
					pw.write(aa + "\r\n");
					pw.write(bb + "\r\n");
					// 判断是否小于10张图片，大于10张图片编辑相应内容
					if (list.size() > 10) {
						if(i == 9) {
							// 10张部分的结尾，写入第二部分的起始结尾
							pw.write("function nextDiyImagesInit(){\r\n");
						}
						
						// Only reached when there are more than 10 photos, so this brace always
						// closes the function opened at index 9.
						if(i == list.size() -1) {
							pw.write("}\r\n");
						}
					}
				}
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * Deletes files depth-first but leaves every directory in place, emptied. A path that does
		 * not exist is ignored.
		 */
		void tempDelete(String path) {
			File file = new File(path);
			if(file.exists()) {
				File []files = file.listFiles();
				if(files != null && files.length>0) {
					for (int i = 0; i < files.length; i++) {
						if(files[i].isFile()) {
							files[i].delete();
						} else if(files[i].isDirectory()) {
							tempDelete(files[i].getAbsolutePath());
						}
					}
				}
			} 
		}

	
	
	
	@Override
	public void onBackPressed() {
		// Same release as the back button, so the system back key also stops the preview.
		if (BMusicAdapter.mediaPlayer != null) {
			BMusicAdapter.mediaPlayer.stop();
			BMusicAdapter.mediaPlayer.release();
			BMusicAdapter.mediaPlayer = null;
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Checks the song name, singer and optional cover singer, saves them in DiyData, then starts
	 * the same worker as the next button.
	 */
	void showMusicEditDialog() {
		final MusicEditDialog dialog = new MusicEditDialog(this);
		dialog.setTitle("请输入该背景音乐的信息");
		dialog.setPostButton("下一步", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String musicname = dialog.getMusicName();
				String singername = dialog.getSingerName();
				String resingername = "";
				// Rules: the song name is required and at most 30 characters; the singer name is
				// at most 20 characters.
				if (TextUtils.isEmpty(musicname)) {
					Toast.makeText(BMusicActivity.this, "请先输入音乐的歌曲名", Toast.LENGTH_SHORT).show();
				} else if (musicname.length() > 30) {
					Toast.makeText(BMusicActivity.this, "歌曲名输入过长", Toast.LENGTH_SHORT).show();
				} else if (singername.length() > 20) {
					Toast.makeText(BMusicActivity.this, "歌手名输入过长", Toast.LENGTH_SHORT).show();
				} else {
					// The cover singer name is only checked when the cover option is on; a name
					// over 20 characters stops here and nothing is saved.
					if (dialog.isReSinger()) {
						// 启用翻唱
						resingername = dialog.getReSingerName();
						if (resingername.length() > 20) {
							Toast.makeText(BMusicActivity.this, "翻唱者姓名输入过长", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// 开始下一步操作
					diyData.insertMusicData(BMusicActivity.this,musicname,"MusicName", "musicname");
					diyData.insertMusicData(BMusicActivity.this, singername,"MusicAuthor", "musicauthor");
					if(dialog.isReSinger()) {
						diyData.insertMusicData(BMusicActivity.this, resingername,"ResignerName", "resignername");
					}else {
						// Stores an empty cover name when the option is off, so a name saved on an
						// earlier pass is overwritten.
						diyData.insertMusicData(BMusicActivity.this, "", "ResignerName", "resignername");
					}
					dialog.dismiss();
					
					// The dialog is dismissed first, then the progress dialog and MyThread follow
					// the same path as the next button.
					nextdialog = ProgressDialog.show(BMusicActivity.this, "",
							"文件数据正在初始化中...");
					MyThread thread = new MyThread();
					thread.start();
				}
			}
		});
		
		dialog.setNaveButton("取消", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
