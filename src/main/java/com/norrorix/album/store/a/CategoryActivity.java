/*
 * Shows a two-level category list fetched from a remote service. On a fresh start, onCreate starts
 * a background thread that calls RemoteManager and posts the raw response string to the
 * main-thread handler. The handler hides the loading animation and then either shows the reload
 * button with a toast, or parses the JSON through showJSON and showSecondJSON into the shared list
 * field and builds views with showUI. The list is saved in the instance state, so a recreated
 * activity rebuilds its views from it without a network call. Tapping an item opens one of two
 * screens depending on whether its chlistaid is empty, and back needs two presses within 1.5
 * seconds to close this activity and its parent.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.CategoryDetailInfo;
import com.norrorix.album.store.bean.CategoryInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.utils.MD5Util;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements View.OnClickListener {
	ImageLoader imageLoader;
	private LinearLayout layout;
	/**
	 * Filled by showJSON from the server response or replaced on restore; showUI and
	 * onSaveInstanceState both read it.
	 */
	private ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();

	private RelativeLayout loadView; // 加载时布局
	private AnimationDrawable animationDrawable;
	private ImageView loadimageView;

	RelativeLayout backView; // 返回按钮

	private ImageView reload_btn;// 重新连接

	private Toast toast;
	/**
	 * Message code Mythread uses to hand the response to handler; the other case there, 13, is the
	 * delayed reset sent by onBackPressed.
	 */
	private final int GETCATEGORYFIRST = 1;
	/**
	 * True from the first back press until the delayed message 13 clears it about 1.5 seconds
	 * later; a second press in that window finishes.
	 */
	private boolean isExit = false;

	TextView backTextView, titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		imageLoader = new ImageLoader(this);
		initUI();
		initCurrentView();
		addEventListener();

		// After recreation the list comes back through onRestoreInstanceState, so the server is
		// only asked on a fresh start or when no list was saved.
		if (savedInstanceState == null
				|| ((ArrayList<?>) savedInstanceState.getSerializable("list")).isEmpty()) {
			getCurrentDataFromServer();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "list" key that onCreate and onRestoreInstanceState read, which
		// requires the list contents to be Serializable.
		outState.putSerializable("list", list);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the list rather than merging into it, then builds the views from it.
		list = (ArrayList<CategoryInfo>) savedInstanceState
				.getSerializable("list");
		showUI();
	}

	void getCurrentDataFromServer() { // 从服务器获取当前的数据
		// Hides the reload button while a request runs; the handler shows it again only on
		// failure.
		reload_btn.setVisibility(View.INVISIBLE);
		loadView.setVisibility(View.VISIBLE);
		animationDrawable.start();

		Mythread m = new Mythread();
		m.start();
	}

	/**
	 * Runs the blocking network call off the main thread; it touches no views and only posts the
	 * result, which may be null, to handler.
	 */
	class Mythread extends Thread {
		public void run() {

			String[] params = new String[] {
					"http://api.server.example:8080/jmcomicv2/v2/appclient/data_infos.json",
					"102801", "0" };

			String result = new RemoteManager().getRemoteData(RemoteManager.CATEGORYBIG, params);

			Message m = Message.obtain();
			m.obj = result;
			m.what = GETCATEGORYFIRST;
			// Views may only be changed on the main thread, so the result goes through handler
			// instead of being used here.
			handler.sendMessage(m);
			super.run();
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may update
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msq) {
			switch (msq.what) {
			case GETCATEGORYFIRST: {
				// The loading view is hidden first in every outcome, success or failure.
				loadView.setVisibility(View.GONE);
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				String result = (String) msq.obj;
				if (result == null) { // 网络异常或网络未连接
					reload_btn.setVisibility(View.VISIBLE);
					Toast.makeText(CategoryActivity.this, "网络未连接或网络异常",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						// A code of 0 is treated as a server error, and any other value, for
						// example 1, is parsed as data; a missing or non-numeric code throws and
						// ends in the same error toast through the catch.
						if (code == 0) {
							reload_btn.setVisibility(View.VISIBLE);
							Toast.makeText(CategoryActivity.this, "服务器错误",
									Toast.LENGTH_SHORT).show();
						} else {
							showJSON(jsonObject);
							showUI();
						}
					} catch (Exception e) {
						e.printStackTrace();
						reload_btn.setVisibility(View.VISIBLE);
						Toast.makeText(CategoryActivity.this, "服务器错误",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Arrives 1500 ms after the first back press and clears isExit, so a later single
			// press only shows the hint again.
			case 13:
				isExit = false;
				break;
			}
		}
	};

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

	/**
	 * Appends one CategoryInfo per element of datas to list. The image path prefix is read from
	 * paths.channelimgpath only when datas is non-empty, so an empty datas needs no paths object.
	 * A missing field stops parsing at that element, and entries added before it stay in list.
	 */
	void showJSON(JSONObject jsonObject) {
		try {
			String channelimgpath = "";
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			if (jsonArray.length() != 0) {
				JSONObject pathJSONObject = jsonObject.getJSONObject("paths");
				channelimgpath = pathJSONObject.getString("channelimgpath");
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				CategoryInfo categoryInfo = new CategoryInfo();
				categoryInfo.chtitle = obj.getString("chtitle");
				categoryInfo.chcount = obj.getInt("chcount");
				categoryInfo.chimgurl = obj.getString("chimgurl");
				categoryInfo.chaid = obj.getString("chaid");
				categoryInfo.chlistaid = obj.getString("chlistaid");
				categoryInfo.chid = obj.getInt("chid");
				JSONArray secondarray = obj.getJSONArray("datas102803");
				categoryInfo.categoryDetailList = showSecondJSON(secondarray,
						channelimgpath);
				list.add(categoryInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the second level from one category's datas102803 array. fullchimg is the prefix plus
	 * chimgurl, so prefix "a/" and chimgurl "b.jpg" give "a/b.jpg", the value later used for image
	 * lookup. On a bad element it returns the items parsed before it.
	 */
	ArrayList<CategoryDetailInfo> showSecondJSON(JSONArray secondarray,
			String channelimgpath) {
		ArrayList<CategoryDetailInfo> categoryDetailList = new ArrayList<CategoryDetailInfo>();
		try {
			for (int i = 0; i < secondarray.length(); i++) {
				JSONObject jsonObject = secondarray.getJSONObject(i);
				CategoryDetailInfo categoryDetailInfo = new CategoryDetailInfo();
				categoryDetailInfo.chaid = jsonObject.getString("chaid");
				categoryDetailInfo.chcontent = jsonObject.getString("chcontent");
				categoryDetailInfo.chcount = jsonObject.getInt("chcount");
				categoryDetailInfo.chid = jsonObject.getInt("chid");
				categoryDetailInfo.chtitle = jsonObject.getString("chtitle");
				categoryDetailInfo.chaid = jsonObject.getString("chaid");
				categoryDetailInfo.chlistaid = jsonObject.getString("chlistaid");
				categoryDetailInfo.chimgurl = jsonObject.getString("chimgurl");
				categoryDetailInfo.fullchimg = channelimgpath
						+ categoryDetailInfo.chimgurl;
				categoryDetailList.add(categoryDetailInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryDetailList;
	}

	/**
	 * For every category in list, adds a header holding chtitle to layout, then a vertical block
	 * with one inflated row per detail entry. Views are appended after layout's existing children.
	 */
	void showUI() {
		for (int i = 0; i < list.size(); i++) {
			LinearLayout layouts = new LinearLayout(this);
			layouts.setOrientation(LinearLayout.VERTICAL);
			TextView categorytextView = (TextView) LayoutInflater.from(this)
					.inflate(R.layout.category_classname_textview, null);
			categorytextView.setText(list.get(i).chtitle);
			categorytextView.setTextSize(19);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 10;
			params.leftMargin = 44;
			params.bottomMargin = 10;
			categorytextView.setLayoutParams(params);
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.bottomMargin = 40;
			linearLayout.setLayoutParams(param);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			ArrayList<CategoryDetailInfo> categoryDetailList = list.get(i).categoryDetailList;
			for (int j = 0; j < categoryDetailList.size(); j++) {
				CategoryDetailInfo categoryDetailinfo = categoryDetailList
						.get(j);
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
						this).inflate(R.layout.layout_category_item, null);
				RelativeLayout item_layout = (RelativeLayout) layout
						.findViewById(R.id.item_layout);
				TextView title = (TextView) layout
						.findViewById(R.id.title_textView);
				TextView content = (TextView) layout
						.findViewById(R.id.content_textView);
				ImageView coverimag = (ImageView) layout
						.findViewById(R.id.cover_imageView);
				title.setText(categoryDetailinfo.chtitle.toString().trim());
				content.setText(categoryDetailinfo.chcontent.toString().trim());

				// The MD5Util.encode result of the full image URL is used directly as a file path.
				// If that file exists, the bitmap is decoded from it; otherwise ImageLoader loads
				// and displays the URL.
				String md5fullchimg = MD5Util
						.encode(categoryDetailinfo.fullchimg);
				if (new File(md5fullchimg).exists()) { // 图片缓存本地存在
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(md5fullchimg);
						coverimag.setImageBitmap(bitmap);
					} catch (Exception e) {
						imageLoader.DisplayImage(categoryDetailinfo.fullchimg,
								this, coverimag);
					}
				} else {
					imageLoader.DisplayImage(categoryDetailinfo.fullchimg, this,
							coverimag);
				}
				// Each row gets its own listener holding its index j and its category's detail
				// list, so a tap resolves to the right entry without inspecting the view.
				item_layout.setOnClickListener(new ItemLayoutOnClickImpl(j,
						categoryDetailList));
				linearLayout.addView(layout);
			}
			// The header goes in its own wrapper, and the item block follows as the next sibling
			// in layout, keeping the header above its items.
			layouts.addView(categorytextView);
			this.layout.addView(layouts);
			this.layout.addView(linearLayout);
		}
	}

	void initUI() {
		loadimageView = (ImageView) findViewById(R.id.loadImage);
		animationDrawable = (AnimationDrawable) loadimageView.getDrawable();

		reload_btn = (ImageView) findViewById(R.id.reload_btn);

		backView = (RelativeLayout) findViewById(R.id.back_view);
		backView.setVisibility(View.GONE);

		loadView = (RelativeLayout) findViewById(R.id.load_view);

		backTextView = (TextView) findViewById(R.id.back_textView);

		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(R.string.main_tab_menu_title_category);

		layout = (LinearLayout) findViewById(R.id.layout);
	}

	void initCurrentView() { // 初始化当前界面
		backView = (RelativeLayout) findViewById(R.id.back_view);
	}

	void addEventListener() { // 监听器
		reload_btn.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only reload_btn has a case; a tap there starts another request through
		// getCurrentDataFromServer.
		switch (v.getId()) {
		case R.id.reload_btn:
			getCurrentDataFromServer();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The first press sets isExit, shows a hint through a toast on the parent activity and
		// schedules message 13 for 1500 ms later. A second press before then cancels the toast and
		// finishes both this activity and its parent.
		if (!isExit) {
			isExit = true;
			// The toast is created once and reused, and only while neither activity is finishing.
			// If it stays null, no hint is shown, but the reset timer still runs.
			if (toast == null && !getParent().isFinishing()
					&& !isFinishing()) {
				toast = Toast.makeText(getParent(), "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(getResources().getString(
						R.string.setting_exit_click_double));
				toast.show();
			}
			handler.sendEmptyMessageDelayed(13, 1500);
		} else {
			if (toast != null)
				toast.cancel();
			finish();
			getParent().finish();
		}
	}

	/**
	 * Keeps the detail list by reference and reads the entry at its position only when clicked.
	 */
	class ItemLayoutOnClickImpl implements View.OnClickListener {
		private int position;
		private ArrayList<CategoryDetailInfo> categoryDetailInfos;

		public ItemLayoutOnClickImpl(int position,
				ArrayList<CategoryDetailInfo> categoryDetailInfos) {
			this.position = position;
			this.categoryDetailInfos = categoryDetailInfos;
		}

		@Override
		public void onClick(View v) {
			CategoryDetailInfo categoryDetailInfo = categoryDetailInfos
					.get(position);
			String chlistaid = categoryDetailInfo.chlistaid;
			// A non-empty chlistaid opens MusicRankActivity with a type flag chosen by comparing
			// the title. An empty one opens CategoryRankDetailActivity with the title as name.
			// Both pass the current screen title and the whole entry as extras.
			if (chlistaid.length() != 0) {
				Intent intent = new Intent();
				intent.setClass(CategoryActivity.this, MusicRankActivity.class);
				if (categoryDetailInfo.chtitle.equals("歌手")) {
					intent.putExtra("type", 1);// 在这里1代表歌手 2 代表排行
				} else {
					intent.putExtra("type", 2);
				}
				intent.putExtra("curActivityName", titleTextView.getText()
						.toString().trim());
				intent.putExtra("detailInfo", categoryDetailInfo);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(CategoryActivity.this,
						CategoryRankDetailActivity.class);
				intent.putExtra("name", categoryDetailInfo.chtitle);
				intent.putExtra("curActivityName", titleTextView.getText()
						.toString().trim());
				intent.putExtra("detailInfo", categoryDetailInfo);
				startActivity(intent);
			}
		}
	}
}
