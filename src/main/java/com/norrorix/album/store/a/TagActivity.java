/*
 * Shows tag groups fetched from a server, then opens a music picker built from the device's audio
 * library. Mythread posts the request off the main thread. The reply comes back through
 * callbackData, which wraps it in a Message with what 2, so handler parses the JSON and builds
 * views on the main thread. showSerialInfo fills list, and showUI adds a heading and a grid for
 * each group. Tapping next checks list and the labels saved in SavelabelDao, after which
 * GetMusicThread queries MediaStore and posts what 3, and handler starts BMusicActivity with the
 * result. list is saved and restored when the activity is recreated.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.TagAdapter;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.bean.TagInfo;
import com.norrorix.album.store.db.SavelabelDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.view.JMGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagActivity extends Activity implements View.OnClickListener {

	private RelativeLayout back_view;
	private TextView back_text;
	private TextView title_text;

	private LinearLayout layout;

	private Button next_buttonF;

	/**
	 * Parsed tag groups. showSerialInfo appends to this list and clears it only when parsing
	 * fails. It is written to the instance state as a Serializable.
	 */
	private ArrayList<TagInfo> list = new ArrayList<TagInfo>();
	private List<BMusicInfo> musiclist = new ArrayList<BMusicInfo>();
	
	private TagAdapter adapter;

	private ImageView reload_btn;

	private RelativeLayout loadView;
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;
	/**
	 * Has two uses: showUI builds a fresh list for each group's adapter, and onClick replaces it
	 * with the saved labels, where only its size is checked.
	 */
	private ArrayList<String> labelnameList = new ArrayList<String>();
	private SavelabelDao savelabelDao;
	private ProgressDialog dialog;
	/* 回调数据处理器 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		public void back(String data, int mischoose) {
			Message message = Message.obtain();
			message.what = mischoose;
			message.obj = data;
			handler.sendMessage(message);
		}
	};

	// 回调返回数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including what 3, stops the spinner and hides the loading overlay
			// first.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			loadView.setVisibility(View.GONE);
			switch (msg.what) {
			case 2:
				String result = (String) msg.obj;
				// A null result means no response arrived. Showing the reload button lets the user
				// retry through getCurrentDataFromServer.
				if (result == null) {
					Toast.makeText(TagActivity.this, "网络未连接或网速慢", Toast.LENGTH_LONG)
							.show();
					reload_btn.setVisibility(View.VISIBLE);
					break;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// A "code" of 0 is treated as a server failure; any other value is parsed as
					// the tag list. A missing "code" key throws and shows the reload button.
					if (code == 0) {
						Toast.makeText(TagActivity.this, "服务器错误",
								Toast.LENGTH_SHORT).show();
						reload_btn.setVisibility(View.VISIBLE);
						break;
					}
					showSerialInfo(jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
					reload_btn.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// Case 3 is posted only by GetMusicThread, which is started right after this
				// dialog is shown in onClick, so dialog is set by then.
				dialog.dismiss();
	    		List<BMusicInfo> mlist = (List<BMusicInfo>) msg.obj;
	    		Intent intent = new Intent();
				intent.setClass(TagActivity.this, BMusicActivity.class);
				intent.putExtra("curActivityName", title_text.getText()
						.toString().trim());
				// The list travels as a Serializable extra, so BMusicInfo must be serializable for
				// the intent to carry it.
				intent.putExtra("musiclist", (Serializable) mlist);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before initUI, which looks up views in it immediately after.
		setContentView(R.layout.activity_tag_show);
		super.onCreate(savedInstanceState);
		savelabelDao=SavelabelDao.getInstan(TagActivity.this);
		initUI();
		addeventListener();
		// On a recreate the list comes back through onRestoreInstanceState, so the server is asked
		// only on a fresh start or when no list was saved.
		if (savedInstanceState == null
				|| ((ArrayList<?>) savedInstanceState.getSerializable("list")).isEmpty()) {
			getCurrentDataFromServer();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// TagInfo must be Serializable for this list to be stored in the Bundle.
		outState.putSerializable("list", list);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved list replaces the field wholesale. showUI then rebuilds the group views,
		// because views added at runtime are not restored with the layout.
		list = (ArrayList<TagInfo>) savedInstanceState
				.getSerializable("list");
		showUI();
	}

	void initUI() {
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		loadImage = (ImageView) findViewById(R.id.loadImage);
		// The loading image's drawable must be an AnimationDrawable, or this cast throws. It is
		// started in getCurrentDataFromServer and stopped in handler.
		animationDrawable = (AnimationDrawable) loadImage
				.getDrawable();
		String backtext = getIntent().getStringExtra("curActivityName");
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		back_text=(TextView)findViewById(R.id.back_textView);
		loadView=(RelativeLayout)findViewById(R.id.load_view);
		next_buttonF=(Button)findViewById(R.id.next_buttonF);
		title_text = (TextView) findViewById(R.id.title_text);
		layout = (LinearLayout) findViewById(R.id.layout);
		title_text.setText(getResources().getString(R.string.tag_choose));
		back_text.setText(backtext.toString().trim());
	}

	void addeventListener() {
		back_view.setOnClickListener(this);
		next_buttonF.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
	}

	void getCurrentDataFromServer() {
		// Shows the overlay and hides the reload button before the request thread starts. handler
		// reverses both when the callback arrives.
		loadView.setVisibility(View.VISIBLE);
		animationDrawable.start();
		reload_btn.setVisibility(View.GONE);
		Mythread thread = new Mythread();
		thread.start();
	}

	void showUI() {
		// Each group becomes a vertical LinearLayout holding a heading and a grid, appended to
		// layout in list order. Existing children are never removed here.
		for (int i = 0; i < list.size(); i++) {
			labelnameList=new ArrayList<String>();
			LinearLayout layouts = new LinearLayout(this);
			layouts.setOrientation(LinearLayout.VERTICAL);
			TextView textView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tag_classname_textview, null);
			textView.setText(list.get(i).classname);
			JMGridView giGridView = (JMGridView) LayoutInflater.from(this)
					.inflate(R.layout.tag_gridview, null);
			// labelname holds ';'-separated labels. For example "a;b;c" gives three grid items,
			// and because split drops trailing empty strings, "a;b;" gives two.
			String[] labelnames = list.get(i).labelname.split(";");
			for (int j = 0; j < labelnames.length; j++) {
				labelnameList.add(labelnames[j]);
			}
			// The field keeps only the adapter of the last group built.
			adapter = new TagAdapter(labelnameList, this);
			giGridView.setAdapter(adapter);
			layouts.addView(textView);
			layouts.addView(giGridView);
			layout.addView(layouts);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_buttonF:
			labelnameList=savelabelDao.getSaveLabelNameInfos();
			// Both checks must pass before the music scan runs: tags must have loaded, and at
			// least one label must be saved.
			if(list.size()==0){
				Toast.makeText(this, "标签数据还未加载,请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				if(labelnameList.size()==0){
					Toast.makeText(this, "请先选择标签,以方便相册分类", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog stays up until handler case 3 dismisses it.
					dialog = ProgressDialog.show(this, "", "正在加载本地音乐文件中...");  
	        		GetMusicThread thread=new GetMusicThread();
	        		thread.start();
				}
			}
			break;
		case R.id.reload_btn:
			getCurrentDataFromServer();
			break;
		case R.id.back_view:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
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

	// 获取服务器的送数据
	void showSerialInfo(JSONObject resObj) {
		JSONArray chapterArr;
		try {
			// Every element needs tag_id, tag_classname and tag_labelname. A missing key throws,
			// and the catch clears list, including entries already added in this call.
			chapterArr = resObj.getJSONArray("tags");
			for (int i = 0; i < chapterArr.length(); i++) {
				JSONObject comicObj = chapterArr.getJSONObject(i);
				TagInfo info = new TagInfo();
				info.tag_id = comicObj.getInt("tag_id");
				info.classname = comicObj.getString("tag_classname");
				info.labelname = comicObj.getString("tag_labelname");
				list.add(info);
			}
			// The group views are built once, after the whole array has parsed.
			showUI();
		} catch (JSONException e) {
			e.printStackTrace();
			list.clear();
			reload_btn.setVisibility(View.VISIBLE);
		}
	}

	class Mythread extends Thread {
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			// The code 2 passed here is the what value handler switches on. The empty map sends no
			// parameters.
			AnsynHttpRequest.requestByPost(TagActivity.this,
					"http://www.host.example:8080/jmcomicv2/v1/comic/sys_tags.json",
					callbackData, 2, map, false, false);
			super.run();
		}
	}

	class GetMusicThread extends Thread {
		@Override
        public void run() {
			// The MediaStore query runs on this worker thread, and its result reaches handler as
			// what 3.
			Message message = Message.obtain();
			message.what = 3;
	    	message.obj=getMusicList(TagActivity.this);
			handler.sendMessage(message);
            super.run();
        }
    }
	
	List<BMusicInfo> getMusicList(Context context) {
		musiclist=new ArrayList<BMusicInfo>();
		// Queries all columns of external audio, ordered by TITLE_KEY.
		Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
		if (c != null) {
			if (c.moveToFirst()) {
				// The loop stops at isAfterLast and closes the cursor there. An empty result fails
				// moveToFirst and is closed in the else branch.
				while (true) {
					if(c.isAfterLast()){
						c.close();
						break;
					}
					String bmpath = "";
					String bmname = "";
					int bsecond=0;
					String musicauthor="";
					String musictitle="";
					// getColumnIndexOrThrow throws IllegalArgumentException when a column is
					// absent. The catch then sets the name to "", so the name check drops that
					// row.
					try {
						bmpath = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
						bmname = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
						bsecond = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						musicauthor = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
						musictitle = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
						if (bmpath == null) {
							bmpath = "";
						}
						if (bmname == null) {
							bmname = "";
						}
						if (musicauthor == null) {
							musicauthor = "";
						}
						if (musictitle == null) {
							musictitle = "";
						}
					} catch (IllegalArgumentException e) {
						bsecond = 0;
						bmname = "";
						if (bmpath == null) {
							bmpath = "";
						}
						if (bmname == null) {
							bmname = "";
						}
						if (musicauthor == null) {
							musicauthor = "";
						}
						if (musictitle == null) {
							musictitle = "";
						}
					} finally {
						if (bmpath == null) {
							bmpath = "";
						}
						if (bmname == null) {
							bmname = "";
						}
						if (musicauthor == null) {
							musicauthor = "";
						}
						if (musictitle == null) {
							musictitle = "";
						}
					}
					// A row is kept only if its path is non-empty, the file exists and the display
					// name contains .mp3, .wma or .m4a anywhere (case-sensitive).
					if (bmpath.length() != 0) {
						File music = new File(bmpath);
						if (music.exists()) {
							if ((bmname.contains(".mp3") || bmname.contains(".wma") ||bmname.contains(".m4a"))
									&& bmname.length() != 0) {
								BMusicInfo info = new BMusicInfo();
								info.bmischoose = 0;
								info.bmname = bmname;
								info.bmpath = bmpath;
								info.musicauthor=musicauthor;
								info.musictitle=musictitle;
								// DURATION is in milliseconds. For example, 215500 becomes 215
								// seconds through integer division.
								info.bsecond=bsecond/1000;
								musiclist.add(info);
							}
						}
					}
					c.moveToNext();
				}
			} else {
				c.close();
			}
		} else {
			// A null cursor yields an empty list.
			musiclist = new ArrayList<BMusicInfo>();
		}
		return musiclist;
	}

	@Override
	public void onBackPressed() {
		// Uses the same exit animation as the back view.
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
