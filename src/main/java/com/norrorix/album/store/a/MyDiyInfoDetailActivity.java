/*
 * Shows one user-made album's detail screen: its owner can edit, delete, export or share it, and
 * any viewer can like it and page through comments. At startup the code either reuses the album
 * stored locally or, when the passed album has no add time, fetches it by chapter id first. A
 * chain of background tasks then runs in a fixed order: like and comment counts, then the liker
 * list, then the first comment page, each started from the previous task's onPostExecute. Tasks
 * and dialogs use the static intance field as their Context and write into shared lists that the
 * comment adapter and the liker-row redraw read. Export copies recorded files and a template into
 * a staging folder on external storage, zips it into a .mv file and then deletes the staging
 * folder.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.DiyCommentAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.ConcernCircleCommentInfo;
import com.norrorix.album.store.bean.PraAndCommentInfo;
import com.norrorix.album.store.bean.PraInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.HomeComicDao;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.myui.NormalDialog;
import com.norrorix.album.store.myui.NormalDialogTo;
import com.norrorix.album.store.myui.NormalDialogToo;
import com.norrorix.album.store.myui.ShareDialog;
import com.norrorix.album.store.myui.UpdateDiyEditDialog;
import com.norrorix.album.store.utils.BeforeCopyUtils;
import com.norrorix.album.store.utils.DealJSON;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.ExpotrFileUtil;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.IntentUtils;
import com.norrorix.album.store.utils.MyTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.norrorix.album.store.view.LinearLayoutForListView;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clicks for export, share, like, back, edit and delete all go through the single switch in
 * onClick; the liker avatars, dialog buttons and scroll paging use anonymous listeners instead.
 */
public class MyDiyInfoDetailActivity extends Activity implements View.OnClickListener {
	private ImageView cover_image, user_imageView;
	private LinearLayoutForListView listView;
	private RelativeLayout backView;
	private LinearLayout pralayout, operView, editView;
	private TextView title_text, username, intro_text, music_text, zhaungtai_text, fcname_text, ycname_text,
			exportbtn, back_text, load_more_textView, hengtiao, commentcounttext;
	private TextView bianjiabtn, deletebtn;
	private ImageLoader imageLoader;
	private IntentUtils intentUtils;
	private GetNormalInfo normalInfo;
	private Comic comic = null;
	private ArrayList<PraInfo> praList = new ArrayList<PraInfo>();
	/**
	 * Album owner's profile, passed in the intent under "userInfo"; show() reads its avatar
	 * fields, so the caller must supply it.
	 */
	public UserInfo userInfo = null;
	private UserDao userDao;
	private DiyData diyData;
	private RelativeLayout share_view, footerlayout;
	private ProgressBar load_progressBar;
	private ArrayList<ConcernCircleCommentInfo> commentList = new ArrayList<ConcernCircleCommentInfo>();
	private ScrollView scrollView;
	/**
	 * Counts ACTION_MOVE events since the last finger-up, so a plain tap at the bottom of the list
	 * does not trigger paging.
	 */
	private int index = 0;
	/**
	 * Set when a load-more comment request starts and cleared in AsyncCommentTask.onPostExecute,
	 * so only one page request is in flight at a time.
	 */
	private boolean loadingMore = false;
	/**
	 * dialog is shared: the export task and the copy handler both assign and dismiss it, and it is
	 * also handed to BeforeCopyUtils.
	 */
	private ProgressDialog dialog, deleteDialog, updateDialog, praDialog;
	private DiyCommentAdapter adapter;
	private Button zanbtn;
	/**
	 * Only index 0 is ever read; it holds the like state and counts from the first count response
	 * and is also given to the comment adapter, so the like handler updates it in place.
	 */
	private ArrayList<PraAndCommentInfo> praAndCommentList = new ArrayList<PraAndCommentInfo>();
	/**
	 * Points to the most recently created instance; every task and dialog in this class uses it as
	 * Context.
	 */
	public static MyDiyInfoDetailActivity intance;
	public Tencent mTencent;
	private HomeComicDao homeComicDao;
	/**
	 * Folders to pack into the .mv file; it is cleared at the start of each export so a repeated
	 * export does not zip the same folder twice.
	 */
	private List<String> ziplist = new ArrayList<String>();
	/**
	 * Set to 1 just before playback is prepared and passed to BeforeCopyUtils.
	 */
	int iplayflag = 0;
	/**
	 * Filled by DealJSON when the album is fetched by chapter id; element 0 becomes the album that
	 * is shown.
	 */
	private ArrayList<Comic> comicList = new ArrayList<Comic>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_mydiyinfo_detail);
		imageLoader = new ImageLoader(MyDiyInfoDetailActivity.this);
		normalInfo = new GetNormalInfo();
		diyData = new DiyData();
		userDao = UserDao.getInstan(MyDiyInfoDetailActivity.this);
		homeComicDao = HomeComicDao.getInstan(MyDiyInfoDetailActivity.this);
		intentUtils = new IntentUtils();
		intance = this;
		// Cast from the intent extra "comic"; the rest of onCreate dereferences it, so the caller
		// must supply it.
		comic = (Comic) getIntent().getSerializableExtra("comic");
		// Order matters: getIntentData may replace comic, initUI binds the views that show() and
		// the listeners need, and only then can data be displayed.
		getIntentData();
		initUI();
		addEventListener();
		// 当添加时间为空时就通过网络获取数据
		if (comic.addtime.length() > 0) {
			show();
			getZanAndCommentCount();
		} else {
			// Once its fetch succeeds, this task shows the album and starts the count chain
			// itself, so nothing else runs here until then.
			GetChapterAsyncTask getChapterAsyncTask = new GetChapterAsyncTask();
			getChapterAsyncTask.execute("http://www.album-host.example:8080/jmcomicv2/v2/appclient/data_infos.json",
					"1008", 0 + "", comic.chapterid + "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 友盟统计 **/
	@Override
	public void onResume() {
		// Each resume and pause is reported to the analytics agent as a matching pair.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/** 友盟统计 **/
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/*******************************
	 * 读取点赞和评论个数
	 ****************************/
	void getZanAndCommentCount() {
		// The viewer's uid is sent with the chapter id; the reply's supportstate then decides how
		// the like button looks.
		int uid = normalInfo.getUserUid(MyDiyInfoDetailActivity.this);
		AsyncCountTask asyncCountTask = new AsyncCountTask();
		asyncCountTask.execute("http://www.album-host.example:8080/jmcomicv2/v2/appclient/data_infos.json", "10181",
				comic.chapterid + "", uid + "");
	}

	/*************************************** 定义读取点赞和评论标识的 异步内部类 *******************************************/
	class AsyncCountTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Content stays hidden until showCommentJSON succeeds at the end of the chain.
			scrollView.setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.ZANCOUNT, params);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request failed; the screen stays hidden and the chain stops
			// here.
			if (result == null) {
				scrollView.setVisibility(View.GONE);
				editView.setVisibility(View.GONE);
				Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Code 0 is treated as a server error and stops the chain; a reply that cannot
					// be parsed falls through to showZanCount, whose own catch absorbs the error.
					if (code == 0) {
						scrollView.setVisibility(View.GONE);
						editView.setVisibility(View.GONE);
						Toast.makeText(MyDiyInfoDetailActivity.intance, "服务器错误", Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (Exception e) {
				}

				// Next link in the chain: the liker list is requested only after the counts
				// arrive.
				showZanCount(result);
				getZanData();
				super.onPostExecute(result);
			}
		}
	}

	/** 处理点赞个数和评论个数 **/
	void showZanCount(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Only the first element of "datas" is read.
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			JSONObject obj = jsonArray.getJSONObject(0);
			PraAndCommentInfo praAndCommentInfo = new PraAndCommentInfo();
			praAndCommentInfo.commentcount = obj.getInt("commentcount");
			praAndCommentInfo.supportstate = obj.getInt("supportstate");
			praAndCommentInfo.supportcount = obj.getInt("supportcount");
			// The entry is appended rather than replaced, but every reader uses index 0, so if
			// this runs again the first response still wins.
			praAndCommentList.add(praAndCommentInfo);
			// supportstate 1 shows the liked drawable; any other value shows the not-liked one.
			if (praAndCommentList.get(0).supportstate == 1) {
				zanbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.myself_haszan));
			} else {
				zanbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mydiycancle_zan));
			}
			// The button text holds the like count; AddOrCancelPraAsyncTask later parses it back
			// with Integer.valueOf, so it must stay a bare number.
			zanbtn.setText(praAndCommentList.get(0).supportcount + "");
			commentcounttext.setText("已有" + praAndCommentList.get(0).commentcount + "人评论");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************
	 * 读取点赞信息
	 ****************************/
	void getZanData() {
		AsyncZanTaskUtil asyncZanTaskUtil = new AsyncZanTaskUtil();
		// Request 1018 with offset 0 for this chapter returns the likers.
		asyncZanTaskUtil.execute("http://www.album-host.example:8080/jmcomicv2/v2/appclient/data_infos.json", "1018",
				0 + "", comic.chapterid + "");
	}

	/*************************************** 定义读取点赞信息内部类 *******************************************/
	class AsyncZanTaskUtil extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.MYDETAIL, params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				scrollView.setVisibility(View.GONE);
				editView.setVisibility(View.GONE);
				Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						scrollView.setVisibility(View.GONE);
						editView.setVisibility(View.GONE);
						Toast.makeText(MyDiyInfoDetailActivity.intance, "服务器错误", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
				}

				// The first comment page (offset 0, not load-more) is requested before the liker
				// JSON is parsed, so the comment request and this parsing overlap.
				AsyncCommentTask asyncCommentTask = new AsyncCommentTask(false);
				asyncCommentTask.execute("http://www.album-host.example:8080/jmcomicv2/v2/appclient/data_infos.json",
						"1019", 0 + "", comic.chapterid + "");
				showJSON(result);
				super.onPostExecute(result);
			}
		}

	}

	/** 处理JSON **/
	void showJSON(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String userimgpath = "";
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			// "paths" is read only when there is at least one liker; its userimgpath is the prefix
			// for every avatar URL.
			if (jsonArray.length() != 0) {
				JSONObject pathobj = jsonObject.getJSONObject("paths");
				userimgpath = pathobj.getString("userimgpath");
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				PraInfo praInfo = new PraInfo();
				praInfo.avatarimgurl = obj.getString("avatarimgurl");
				praInfo.fsusername = obj.getString("fsusername");
				praInfo.uid = obj.getInt("uid");
				// Example: prefix P, uid 42 and avatar file a.jpg give P42/a.jpg.
				praInfo.prafullheaduserphoto = userimgpath + praInfo.uid + "/" + praInfo.avatarimgurl;
				praList.add(praInfo);
			}
			// Redraws the liker row from the full list.
			ChuLiPraUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理赞布局的UI
	 * 
	 */
	void ChuLiPraUI() {
		// The row is cleared first so this method can run again after a like or unlike.
		pralayout.removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int num = praList.size();
		int screenWidth = dm.widthPixels;
		// With more than six likers, the number that fits is derived from screen width: each
		// avatar is 36dp, and 139px is set aside. Example: 1080px at density 3 gives
		// (1080-139)/108 = 8, minus 1 is 7, which the next check lowers to 6. At 480px and density
		// 1.5, 341/54 = 6, minus 1 is 5, which is raised to 6.
		if (num > 6) {
			num = (screenWidth - 139) / (int) (36 * dm.density) - 1;
			if (num == 5) {
				num = 6;
			}
		}

		// This lowers the count by one only once and does not cap it: at 1440px and density 3.5,
		// 1301/126 = 10, minus 1 is 9, so this leaves 8.
		if (num > 6) {
			num--;
		}
		// No more avatars than there are likers; with six or fewer likers num is simply the list
		// size.
		if (num > praList.size()) {
			num = praList.size();
		}

		for (int i = 0; i < num; i++) {
			final PraInfo praInfo = praList.get(i);
			ImageView imageView = new ImageView(MyDiyInfoDetailActivity.intance);
			LinearLayout.LayoutParams btns = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btns.width = (int) (36 * dm.density);
			btns.height = (int) (36 * dm.density);
			btns.leftMargin = (int) (7 * dm.density);
			imageView.setLayoutParams(btns);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int uids = normalInfo.getUserUid(MyDiyInfoDetailActivity.intance);
					Intent intent = new Intent();
					// Tapping your own avatar (logged in, uid not 0) sets the "ismyself" flag and
					// returns to MainActivity, clearing the activities above it; any other avatar
					// opens that user's profile.
					if (praInfo.uid == uids && uids != 0) {
						SharedPreferenceUtil.getInstance().setBooleanValue(MyDiyInfoDetailActivity.intance,
								"ismyself", true);
						intent = new Intent(MyDiyInfoDetailActivity.intance, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						intent.setClass(MyDiyInfoDetailActivity.intance, OtherUserInfoActivity.class);
						intent.putExtra("curActivityName", title_text.getText().toString().trim());
						intent.putExtra("otheruserid", praInfo.uid);
					}
					startActivity(intent);
				}
			});
			// A null or empty avatar file name shows the default head; otherwise the full URL
			// built in showJSON is loaded.
			String userurlpath = praInfo.avatarimgurl;
			if (userurlpath == null) {
				userurlpath = "";
			}
			if (userurlpath.length() != 0) {
				imageLoader.DisplayImage(praInfo.prafullheaduserphoto, MyDiyInfoDetailActivity.intance, imageView);
			} else {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.normal_head_photo));
			}

			pralayout.addView(imageView);
		}

		// An arrow follows the avatars whenever more than five are drawn, even when all likers
		// already fit (exactly six likers still get it); it opens PraActivity with the full list.
		if (num > 5) {
			ImageView imageView = new ImageView(MyDiyInfoDetailActivity.intance);
			LinearLayout.LayoutParams btns = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btns.width = (int) (30 * dm.density);
			btns.height = (int) (30 * dm.density);
			btns.leftMargin = (int) (7 * dm.density);
			imageView.setLayoutParams(btns);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.next));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyDiyInfoDetailActivity.intance, PraActivity.class);
					// 传递数据到下一级界面
					intent.putExtra("curActivityName", title_text.getText().toString().trim());
					// praList goes in as a Serializable extra, so PraInfo objects have to be
					// serializable at runtime.
					intent.putExtra("praList", praList);
					startActivity(intent);
				}
			});
			pralayout.addView(imageView);
		}
	}

	/**** 获取intent传过来的值 ****/
	void getIntentData() {
		// A null add time becomes empty so the length checks here and in onCreate can run.
		if (comic.addtime == null) {
			comic.addtime = "";
		}
		if (comic.addtime.length() > 0 && comic.addtime != null) {
			// Replaces the passed album with the locally stored record for the same chapter id, so
			// the displayed fields come from the local database.
			comic = homeComicDao.getSimpleComicInfo(10, comic.chapterid);
		}
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
	}

	/** 初始化数据 **/
	void initUI() {
		exportbtn = (TextView) findViewById(R.id.export_btn);
		editView = (LinearLayout) findViewById(R.id.layout);
		operView = (LinearLayout) findViewById(R.id.operView);
		share_view = (RelativeLayout) findViewById(R.id.share_view);
		share_view.setVisibility(View.VISIBLE);
		back_text = (TextView) findViewById(R.id.back_textView);
		// 上个界面传过来的名称
		back_text.setText(getIntent().getStringExtra("curActivityName"));
		commentcounttext = (TextView) findViewById(R.id.commentcounttext);
		zanbtn = (Button) findViewById(R.id.zanimageview);// 赞数、
		load_more_textView = (TextView) findViewById(R.id.load_more_textView);
		load_progressBar = (ProgressBar) findViewById(R.id.load_progressBar);
		footerlayout = (RelativeLayout) findViewById(R.id.footerlayout);// 加载更多评论的布局
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		listView = (LinearLayoutForListView) findViewById(R.id.listview);
		pralayout = (LinearLayout) findViewById(R.id.pralayout);
		/** 初始化屏幕变量 **/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		hengtiao = (TextView) findViewById(R.id.hengtiao);
		// The color is ARGB: 0xAA alpha makes a grey about 67% opaque.
		hengtiao.setBackgroundColor(0xAA666666);

		cover_image = (ImageView) findViewById(R.id.cover_imageView);
		// The cover takes the full screen width and 30% of the screen height; for example,
		// 1080x1920 gives a 1080x576 cover.
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.3));
		cover_image.setLayoutParams(btnLp);

		backView = (RelativeLayout) findViewById(R.id.back_view);
		bianjiabtn = (TextView) findViewById(R.id.bianji_btn);
		deletebtn = (TextView) findViewById(R.id.delete_btn);

		title_text = (TextView) findViewById(R.id.title_text);
		user_imageView = (ImageView) findViewById(R.id.user_imageView);
		username = (TextView) findViewById(R.id.username);
		intro_text = (TextView) findViewById(R.id.intro_text);
		music_text = (TextView) findViewById(R.id.music_text);
		zhaungtai_text = (TextView) findViewById(R.id.zhaungtai_text);
		fcname_text = (TextView) findViewById(R.id.fcname_text);
		ycname_text = (TextView) findViewById(R.id.ycname_text);
	}

	/** 显示数据 **/
	void show() {
		int uid = normalInfo.getUserUid(MyDiyInfoDetailActivity.this);
		// Edit, delete and export appear only when a logged-in viewer (uid not 0) owns the album.
		if (uid != 0 && uid == comic.uid) {
			operView.setVisibility(View.VISIBLE);
			exportbtn.setVisibility(View.VISIBLE);
		} else {
			operView.setVisibility(View.GONE);
			exportbtn.setVisibility(View.GONE);
		}
		imageLoader.DisplayImage(comic.fullcoverimg, this, cover_image);
		title_text.setText(comic.title);
		// Keeps the first 16 characters of the add time, so a "yyyy-MM-dd HH:mm:ss" value is cut
		// to minutes; the add time must be at least 16 characters long.
		hengtiao.setText(comic.addtime.substring(0, 16));
		username.setText(comic.username);
		intro_text.setText(comic.sharecontent);
		music_text.setText(comic.songname);
		fcname_text.setText(comic.fcname);
		ycname_text.setText(comic.ycname);
		// Of the codes returnIsopen() can produce (0, 1, 2, 3, 4, 23, 24, 34, 234), only 0 contains
		// the digit 0, so only it shows as public.
		if (String.valueOf(comic.cpublic).contains("0")) {
			zhaungtai_text.setText("公开");
		} else {
			zhaungtai_text.setText("不公开");
		}
		// userInfo must be non-null here; a null avatar name becomes empty, which selects the
		// default head.
		if (userInfo.avatarimgurl == null) {
			userInfo.avatarimgurl = "";
		}
		if (userInfo.avatarimgurl.length() == 0) {
			user_imageView.setImageDrawable(getResources().getDrawable(R.drawable.normal_head_photo));
		} else {
			imageLoader.DisplayImage(userInfo.fullheadphotopath, MyDiyInfoDetailActivity.intance, user_imageView);
		}
	}

	/** 初始化事件监听 **/
	void addEventListener() {
		exportbtn.setOnClickListener(this);
		share_view.setOnClickListener(this);
		zanbtn.setOnClickListener(this);
		backView.setOnClickListener(this);
		bianjiabtn.setOnClickListener(this);
		deletebtn.setOnClickListener(this);
		// Paging is triggered by a finished drag, not by scroll position alone.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: // 手指拖动
					index++;
					break;
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (index > 0) {
						index = 0;
						ScrollView scrollView = (ScrollView) v;
						View view = scrollView.getChildAt(0);
						// The bottom counts as reached when the content's measured height fits
						// within scrollY plus the visible height, for example 3000 <= 2200 + 800.
						if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
							// 需要显示的布局显示
							if (footerlayout.getVisibility() == View.VISIBLE && !loadingMore) {
								loadingMore = true;
								load_more_textView.setVisibility(View.GONE);
								load_progressBar.setVisibility(View.VISIBLE);
								// 异步任务加载更多评论
								AsyncCommentTask asyncCommentTask = new AsyncCommentTask(true);
								// The number of comment rows already shown is the offset of the
								// next page, so with 20 rows loaded the request asks for rows from
								// 20 on.
								asyncCommentTask.execute(
										"http://www.album-host.example:8080/jmcomicv2/v2/appclient/data_infos.json",
										"1019", listView.getChildCount() + "", comic.chapterid + "");
							}
						}
					}
				}
				// Returning false lets the ScrollView still handle the touch and scroll.
				return false;
			}
		});

	}

	/*************************************** 定义内部类显示评论信息的 异步类 **********************************/
	class AsyncCommentTask extends AsyncTask<String, Integer, String> {
		/**
		 * True for pages after the first; only then is loadingMore reset and the spinner swapped
		 * back for the text.
		 */
		private boolean isloadmore;

		public AsyncCommentTask(boolean isloadmore) {
			this.isloadmore = isloadmore;
		}

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.MYDETAIL, params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (isloadmore) {
				// Reset before any early return, so a failed page still allows the next attempt.
				loadingMore = false;
			}
			if (result == null) {
				scrollView.setVisibility(View.GONE);
				editView.setVisibility(View.GONE);
				Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						scrollView.setVisibility(View.GONE);
						editView.setVisibility(View.GONE);
						Toast.makeText(MyDiyInfoDetailActivity.intance, "服务器错误", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
				}

				// New rows are appended to commentList, and in both branches a fresh adapter is
				// built over the whole list.
				showCommentJSON(result);
				if (!isloadmore) {
					adapter = new DiyCommentAdapter(commentList, MyDiyInfoDetailActivity.intance, listView,
							praAndCommentList, comic.chapterid + "");
					listView.setAdapter(adapter);

				} else {
					load_more_textView.setVisibility(View.VISIBLE);
					load_progressBar.setVisibility(View.GONE);
					adapter = new DiyCommentAdapter(commentList, MyDiyInfoDetailActivity.intance, listView,
							praAndCommentList, comic.chapterid + "");
					listView.setAdapter(adapter);
				}
				super.onPostExecute(result);
			}
		}

	}

	/** 处理评论信息 **/
	void showCommentJSON(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// 获取加载所有评论信息的JSONARRAY
			String userimgpath = "";
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			if (jsonArray.length() != 0) {
				JSONObject pathobject = jsonObject.getJSONObject("paths");
				userimgpath = pathobject.getString("userimgpath");
			}
			// A page shorter than 10 rows, or an empty one, means there are no more comments, so
			// the footer is hidden: 7 rows hide it, while 10 rows leave it for another page. When
			// the total is an exact multiple of 10, the footer stays until an empty page arrives.
			if (jsonArray.length() % 10 != 0 || jsonArray.length() == 0) {
				footerlayout.setVisibility(View.GONE);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject pointscomment = jsonArray.getJSONObject(i);
				ConcernCircleCommentInfo concernCircleCommentInfo = new ConcernCircleCommentInfo();
				concernCircleCommentInfo.content = pointscomment.getString("content");
				concernCircleCommentInfo.uid = pointscomment.getInt("uid");
				concernCircleCommentInfo.addtime = pointscomment.getString("addtime");
				concernCircleCommentInfo.fsuseravatarimgurl = pointscomment.getString("fsuseravatarimgurl");
				concernCircleCommentInfo.addip = pointscomment.getString("addip");
				concernCircleCommentInfo.fsusername = pointscomment.getString("fsusername");
				concernCircleCommentInfo.fstousername = pointscomment.getString("fstousername");
				concernCircleCommentInfo.fctouid = pointscomment.getInt("fctouid");
				// Avatar URL is prefix + commenter uid + "/" + file name, built the same way as
				// the liker avatars.
				concernCircleCommentInfo.commentfullheadphoto = userimgpath + concernCircleCommentInfo.uid + "/"
						+ concernCircleCommentInfo.fsuseravatarimgurl;
				commentList.add(concernCircleCommentInfo);
			}
			// Content is revealed only here, after the comments parse, which ends the loading
			// chain.
			scrollView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.export_btn:
			int useruid = comic.uid;
			int chapterid = comic.oldcpid;
			int indexno = comic.indexno;
			// The recorded image list is keyed by owner uid, old chapter id and index number: uid
			// 5, chapter 12 and index 3 give .../recorder/5/12/3/modifyimagesarray.so.
			String imagesopath = "/mnt/sdcard/9man/mcomics/recorder/" + useruid + "/" + chapterid + "/" + indexno
					+ "/modifyimagesarray.so";
			File imFile = new File(imagesopath);

			// Opens Cocos2dx local storage to find which of the slots "onlinedownload/1" to
			// "onlinedownload/10" holds this album's download URL; the matching slot number names
			// the template folder that export copies.
			Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",
					MyDiyInfoDetailActivity.intance.getApplicationContext());
			for (int i = 1; i <= 10; i++) {
				String path = Cocos2dxLocalStorage.getItem("onlinedownload/" + i);
				// Empty slot values are skipped; only an exact match with the download URL counts.
				if (path.length() != 0 && path.equals(comic.downloadurl)) {
					// On this path the storage is closed before any return; the no-match path
					// closes it after the loop.
					Cocos2dxLocalStorage.destory();
					if (!imFile.exists()) {
						Toast.makeText(MyDiyInfoDetailActivity.intance, "本地文件缺失", Toast.LENGTH_LONG).show();
						showNormalDialog();
						return;
					}
					String filename = comic.uid + "_" + comic.oldcpid + "_" + comic.indexno + ".mv";
					File file = new File("/mnt/sdcard/9manDownload/" + filename);
					// An existing .mv with the same name brings up a question before it is
					// overwritten; otherwise export starts directly.
					if (file.exists()) {
						showexport(i);
					} else {
						exportAsynvTask asyvTask = new exportAsynvTask(i);
						asyvTask.execute();
					}
					return;
				}
			}
			Toast.makeText(MyDiyInfoDetailActivity.intance, "本地文件缺失,不能导出", Toast.LENGTH_LONG).show();
			showNormalDialog();
			Cocos2dxLocalStorage.destory();
			break;
		case R.id.bianji_btn:
			// Reloads the album from the local database so the dialog starts from the stored
			// values.
			comic = homeComicDao.getSimpleComicInfo(10, comic.chapterid);
			// 先将公开范围设置为初始状态
			diyData.writeIsOpen(0, MyDiyInfoDetailActivity.intance);
			diyData.writeFriend(MyDiyInfoDetailActivity.intance, 0);
			diyData.writeConcern(MyDiyInfoDetailActivity.intance, 0);
			diyData.writeFensi(MyDiyInfoDetailActivity.intance, 0);
			// 将默认祝福语和相册名写回缓存
			diyData.insertMusicData(MyDiyInfoDetailActivity.intance, comic.sharecontent, "intro", "intro");
			diyData.insertMusicData(MyDiyInfoDetailActivity.intance, comic.title, "diytitle", "diytitle");
			final String cpublic = String.valueOf(comic.cpublic);
			if (cpublic.contains("0")) {
				diyData.writeIsOpen(0, MyDiyInfoDetailActivity.intance);
			}
			if (cpublic.contains("1")) {
				diyData.writeIsOpen(1, MyDiyInfoDetailActivity.intance);
			}
			if (cpublic.contains("2")) {
				diyData.writeIsOpen(1, MyDiyInfoDetailActivity.intance);
				diyData.writeFriend(MyDiyInfoDetailActivity.intance, 2);
			}
			if (cpublic.contains("3")) {
				diyData.writeIsOpen(1, MyDiyInfoDetailActivity.intance);
				diyData.writeConcern(MyDiyInfoDetailActivity.intance, 3);
			}
			if (cpublic.contains("4")) {
				diyData.writeIsOpen(1, MyDiyInfoDetailActivity.intance);
				diyData.writeFensi(MyDiyInfoDetailActivity.intance, 4);
			}
			// No dialog is built while the activity is finishing.
			if (!MyDiyInfoDetailActivity.intance.isFinishing()) {
				final UpdateDiyEditDialog editDialog = new UpdateDiyEditDialog(MyDiyInfoDetailActivity.intance);
				editDialog.setTitle("修改属性");
				editDialog.setPostButton("修改", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int isopen = returnIsopen();
						String title = editDialog.getDiyTitle();// 相册名称
						String sharecontent = editDialog.getwishName();// 祝福语
						editDialog.dismiss();
						// 修改相册信息
						updateInfoAsyncTask updateInfoAsyncTask = new updateInfoAsyncTask(title, sharecontent, isopen);
						String titles = "";
						String sharecontents = "";
						try {
							titles = new String(title.getBytes("utf-8"), "ISO8859-1");
							sharecontents = new String(sharecontent.getBytes("utf-8"), "ISO8859-1");
						} catch (Exception e) {
						}
						// Parameters are the URL, encoded title, chapter id, encoded text and
						// visibility code.
						updateInfoAsyncTask.execute(
								"http://www.album-host.example:8080/jmcomicv2/v2/appclient/goperate.json", titles,
								comic.chapterid + "", sharecontents, isopen + "");
					}
				});
				editDialog.setNaveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editDialog.dismiss();
					}
				});
			}
			break;
		case R.id.delete_btn:
			final NormalDialog normalDialog = new NormalDialog(MyDiyInfoDetailActivity.intance);
			normalDialog.setTitle("删除提示");
			normalDialog.setMessage("确定要删除此相册吗？");
			normalDialog.setPositiveButton("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					normalDialog.dismiss();
					int uid = comic.uid;
					int chapterid = comic.oldcpid;
					int indexno = comic.indexno;
					// The delete argument has the form "uid,oldchapter,index|", for example
					// "5,12,3|".
					String optargs = uid + "," + chapterid + "," + indexno + "|";
					deleteAsynvTask deleteAsynvTask = new deleteAsynvTask();
					deleteAsynvTask.execute("http://www.album-host.example:8080/jmcomicv2/v1/comic/delchapters.json",
							optargs);
				}
			});

			normalDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					normalDialog.dismiss();
				}
			});
			break;
		case R.id.zanimageview:
			String username = normalInfo.getUsername(MyDiyInfoDetailActivity.intance);
			String scolid = normalInfo.getScolid(MyDiyInfoDetailActivity.intance);
			// Without both a stored username and scolid no like request is sent; taketoUpdate is
			// called with the screen title instead.
			if (username.length() == 0 || scolid.length() == 0) {
				intentUtils.taketoUpdate(MyDiyInfoDetailActivity.intance, title_text.getText().toString().trim());
				break;
			}
			int uid = normalInfo.getUserUid(MyDiyInfoDetailActivity.intance);
			// Expects showZanCount to have added an entry first.
			PraAndCommentInfo info = praAndCommentList.get(0);
			// supportstate 1 sends type 2 (unlike) and 0 sends type 1 (like); any other value
			// sends nothing.
			if (info.supportstate == 1) {
				AddOrCancelPraAsyncTask addOrCancelPraAsyncTask = new AddOrCancelPraAsyncTask(2);
				addOrCancelPraAsyncTask.execute("http://www.album-host.example:8080/jmcomicv2/v2/appclient/goperate.json",
						uid + "", 2 + "", comic.chapterid + "");
			} else if (info.supportstate == 0) {
				AddOrCancelPraAsyncTask addOrCancelPraAsyncTask = new AddOrCancelPraAsyncTask(1);
				addOrCancelPraAsyncTask.execute("http://www.album-host.example:8080/jmcomicv2/v2/appclient/goperate.json",
						uid + "", 1 + "", comic.chapterid + "");
			}
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.share_view:
			// The share link carries the chapter id as its query value.
			String shareurl = "http://www.album-host.example/s" + "/?i=" + comic.chapterid;
			ShareDialog shareDialog = new ShareDialog(MyDiyInfoDetailActivity.intance, comic.sharecontent, shareurl, "",
					comic.fullcoverimg, "", 1, comic.title);
			shareDialog.setTitle("分享");
			break;
		default:
			break;
		}

	}

	/**
	 * Asks before overwriting an existing .mv; confirming runs the export for template slot i.
	 */
	void showexport(final int i) {
		final NormalDialogToo normalDialog = new NormalDialogToo(MyDiyInfoDetailActivity.intance);
		normalDialog.setTitle("导出提示");
		String name = "此相册已存在于SD卡根目录下的9manDownload文件夹下,确定要重新导出吗?";
		normalDialog.setMessage(ToDBC(name));
		normalDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				normalDialog.dismiss();
				exportAsynvTask asyvTask = new exportAsynvTask(i);
				asyvTask.execute();
			}
		});

		normalDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				normalDialog.dismiss();
			}
		});
	}

	/** 显示自定义的dialog **/
	void showNormalDialog() {
		final NormalDialog normalDialog = new NormalDialog(MyDiyInfoDetailActivity.intance);
		normalDialog.setTitle("导出提示");
		normalDialog.setMessage("本地文件丢失或不存在,是否需要播放");
		normalDialog.setPositiveButton("播放", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				normalDialog.dismiss();
				// Playback goes through BeforeCopyUtils with slot 0 and the download URL. When
				// initCopy returns true, playback starts at once; the handler given to it can also
				// start playback when it receives message 1.
				iplayflag = 1;
				// 调用异步任务初始化复制
				BeforeCopyUtils beforeCopyUtils = new BeforeCopyUtils(MyDiyInfoDetailActivity.intance, handler,
						iplayflag, dialog);
				boolean flag = beforeCopyUtils.initCopy(0, comic.downloadurl);
				if (flag) {
					OnlineCurComic(0);
				}
			}
		});
		normalDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				normalDialog.dismiss();
			}
		});
	}

	/**********************************
	 * 在线播放
	 ******************************/
	void OnlineCurComic(int position) {
		// The request carries the chapter id and offset 0.
		MyTaskUtils.GetDisPlayCommentAsyncTask asyncTask = new MyTaskUtils.GetDisPlayCommentAsyncTask(
				MyDiyInfoDetailActivity.intance, comic, 1, "");
		asyncTask.execute("http://www.album-host.example:8080/jmcomicv2/v1/comic/comments.json",
				String.valueOf(comic.chapterid), String.valueOf(0));

	}

	// 全角转半角转换
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/** 显示导出成功的dialog **/
	void showSuccessNormalDialog() {
		final NormalDialogTo normalDialogTo = new NormalDialogTo(MyDiyInfoDetailActivity.intance);
		normalDialogTo.setTitle("保存提示");
		// The file name matches the one export writes: uid_oldcpid_indexno.mv.
		String filename = comic.uid + "_" + comic.oldcpid + "_" + comic.indexno + ".mv";
		normalDialogTo.setMessage(ToDBC("相册导出成功,路径于SD卡根目录下的9manDownload文件夹下,文件名为" + filename
				+ "\n提示：导出的mv文件需要使用魔音相册才能播放"));
		normalDialogTo.setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				normalDialogTo.dismiss();
			}
		});
	}

	/********************************
	 * 递归删除目录下的文件
	 *********************************/
	void tempDelete(String d) {
		File files = new File(d);
		File[] fe;
		fe = files.listFiles();
		if (files.exists()) {
			File[] list = fe;
			if (list.length > 0 && list != null) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].isFile()) {
						list[i].delete();
					} else if (list[i].isDirectory()) {
						tempDelete(list[i].getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Returns an empty string on success, or a message that onPostExecute shows as a toast.
	 * Recorded content is staged in 9manDownload/datas/contents and template files in datas/res;
	 * then datas is zipped into uid_oldcpid_indexno.mv and the staging folder is removed.
	 */
	String export(int i) {
		ExpotrFileUtil expotrFileUtil = new ExpotrFileUtil();
		String result = "";
		// 本地各个路径
		String recorderserpath = "/mnt/sdcard/9man/mcomics/recorder/" + comic.uid + "/" + comic.oldcpid + "/"
				+ comic.indexno + "/";
		String contentsserpath = "/mnt/sdcard/9manDownload/datas/";
		String recorderimagesoname = "modifyimagesarray.so";
		String recordersoundsoname = "modifysoundarray.so";

		// An album with no recorded images is rejected before anything is copied.
		String[] recorderimagefiles = new File(recorderserpath + "images1/").list();
		if (recorderimagefiles != null && recorderimagefiles.length != 0) {
			File recorderimagesoFile = new File(recorderserpath + recorderimagesoname);
			if (!recorderimagesoFile.exists()) {
				return "本地图片SO文件不存在";
			}
			// Template slot i must hold both scene1.o and scene2.o.
			File recorderscene1File = new File("/mnt/sdcard/9man/mcomics/" + i + "/" + "scene1.o");
			File recorderscene2File = new File("/mnt/sdcard/9man/mcomics/" + i + "/" + "scene2.o");
			if (recorderscene1File.exists() && recorderscene2File.exists()) {
				File contentcountFile = new File(contentsserpath);
				if (!contentcountFile.exists()) {
					contentcountFile.mkdirs();
				}
				File contentsFile = new File(contentsserpath + "contents/");
				File resFile = new File(contentsserpath + "res/");
				if (!contentsFile.exists()) {
					contentsFile.mkdirs();
				}
				if (!resFile.exists()) {
					resFile.mkdirs();
				}
				/******************* 拷贝录制部分的图片、声音和音效 ***************/
				// 直接拷userpath的指定目录下(所有文件)到指定的目录
				expotrFileUtil.copy(recorderserpath, contentsserpath + "contents/");
				File contentimagesoFile = new File(contentsserpath + "contents/" + recorderimagesoname);
				if (!contentimagesoFile.exists()) {
					return "拷贝之后图片的so文件拷贝失败";
				}

				String cont = expotrFileUtil.read(contentimagesoFile);
				// Recorded paths inside the copied image list are rewritten to point into
				// datas/contents, so recorder/5/12/3/x.png becomes datas/contents/x.png;
				// replaceAll takes a regex, and this pattern contains no regex metacharacters.
				cont = cont.replaceAll(
						"recorder/" + comic.uid + "/" + comic.oldcpid + "/" + comic.indexno + "", "datas/contents");
				expotrFileUtil.write(cont, contentimagesoFile);
				// Album info for the package is written to list.so beside the copied content.
				expotrFileUtil.writeInfoFile(contentsserpath + "contents/list.so", comic);
				/********************************* 拷贝模板目录(scene1.o和scene2.o) **********************/
				String srcPath = "/mnt/sdcard/9man/mcomics/" + i;
				String destPath = contentsserpath + "res/";
				expotrFileUtil.copy(srcPath, destPath);

				/** 拷贝音乐路径 **/
				File recordermusicsoFile = new File(recorderserpath + recordersoundsoname);
				File contentmusicpathFile = new File(contentsserpath + "contents/music1/");
				if (!contentmusicpathFile.exists()) {
					contentmusicpathFile.mkdirs();
				}
				if (recordermusicsoFile.exists()) {
					String musiccont = expotrFileUtil.read(recordermusicsoFile);
					// Skips the 10 characters of "musicfiles" plus the one after them and takes
					// everything up to the last single quote as the music file name, so
					// ...musicfiles/song.mp3' yields song.mp3.
					int starti = musiccont.indexOf("musicfiles") + 11;
					String endmusicpath = musiccont.substring(starti, musiccont.lastIndexOf("\'"));
					File recordermusicFile = new File("/mnt/sdcard/9man/mcomics/musicfiles/" + endmusicpath);
					File contentmusicFile = new File(contentsserpath + "contents/music1/" + endmusicpath);
					if (!contentmusicFile.exists()) {
						try {
							contentmusicFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (recordermusicFile.exists()) {
						try {
							expotrFileUtil.copyFile(recordermusicFile, contentmusicFile);
						} catch (IOException e) {
							e.printStackTrace();
							return "拷贝音乐失败";
						}

						// 重新写入sound.so
						File contentsountsoFile = new File(contentsserpath + "contents/" + recordersoundsoname);
						if (contentsountsoFile.exists()) {
							String conts = expotrFileUtil.read(contentsountsoFile);
							// Paths in the sound list are redirected from musicfiles to
							// datas/contents/music1.
							conts = conts.replaceAll("musicfiles", "datas/contents/music1");
							expotrFileUtil.write(conts, contentsountsoFile);
						}
						// 拷贝歌词文件
						String lrclast = endmusicpath.split("mp3")[0];
						File lrcfile = new File("/mnt/sdcard/9man/mcomics/musicfiles/" + lrclast + "lrc");
						File contentlrcfile = new File(contentsserpath + "contents/music1/" + lrclast + "lrc");
						if (lrcfile.exists()) {
							try {
								expotrFileUtil.copyFile(lrcfile, contentlrcfile);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				/** 判断res中是否有scene1文件及其内容 **/
				File contentresscene1File = new File(contentsserpath + "res/" + "scene1.o");
				File contentresscene2File = new File(contentsserpath + "res/" + "scene2.o");
				// Zipping happens only when both template files arrived in res and the images1
				// check passes.
				if (contentresscene1File.exists() && contentresscene2File.exists()) {
					File contentimagesFile = new File(contentsserpath + "contents/" + "images1/");
					if (contentimagesFile != null && contentimagesFile.length() != 0) {
						// The staging root is the only folder zipped; ZipFiles gets its parent
						// plus a separator and the name "datas", so every entry starts with
						// datas/.
						ziplist.add(contentsserpath);
						File file = new File("/mnt/sdcard/9manDownload/" + comic.uid + "_" + comic.oldcpid + "_"
								+ comic.indexno + ".mv");
						if (file.exists()) {
							// 如果已经存在该文件就删除
							file.delete();
						}
						ZipOutputStream outZip = null;
						try {
							outZip = new ZipOutputStream(
									new FileOutputStream("/mnt/sdcard/9manDownload/" + comic.uid + "_" + comic.oldcpid
											+ "_" + comic.indexno + ".mv"));
							{
								for (int k = 0; k < ziplist.size(); k++) {
									File folder = new File(ziplist.get(k));
									ZipFiles(folder.getParent() + File.separator, folder.getName(), outZip);
								}
								outZip.finish();
								outZip.close();
							}
						} catch (Exception e) {
							// On failure the stream is closed and the partial .mv deleted before
							// the error text is returned; the staging folder is kept in this case.
							if (outZip != null) {
								try {
									outZip.close();
								} catch (IOException ce) {
								}
							}
							file.delete();
							System.out.println("压缩失败:" + e.getMessage());
							e.printStackTrace();
							return "压缩失败：" + e.getMessage();
						}
						File exportfile = new File(contentsserpath);
						// The staging folder is removed only after a successful zip.
						clear(exportfile);
					} else {
						return "拷贝图片失败";
					}
				} else {
					return "拷贝res失败";
				}

			} else {
				return "本地模板缺少文件";
			}

		} else {
			return "本地图片文件不存在";
		}
		return result;
	}

	/**
	 * 根据目录删除文件夹
	 * 
	 * @param file
	 */
	public void clear(File file) {
		if (file.exists()) {
			// 获取内部元素
			File[] files = file.listFiles();
			for (File f : files) {
				// 内部有文件夹
				if (f.isDirectory()) {
					clear(f);
				} else {
					// 删除内部文件
					f.delete();
				}
			}
			file.delete();
		}
	}

	/**
	 * Adds folderString+fileString to the zip under the relative name fileString, recursing into
	 * folders. A file becomes one entry copied in 4 KB chunks; an empty folder gets an entry whose
	 * name ends in a separator so it is kept.
	 */
	void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
		if (zipOutputSteam == null)
			return;
		File file = new File(folderString + fileString);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			try {
				zipOutputSteam.putNextEntry(zipEntry);

				int len;
				byte[] buffer = new byte[4096];
				while ((len = inputStream.read(buffer)) != -1) {
					zipOutputSteam.write(buffer, 0, len);
				}
				zipOutputSteam.closeEntry();
			} finally {
				// The input file is closed even when writing the entry fails.
				inputStream.close();
			}
		} else {
			String fileList[] = file.list();
			if (fileList.length <= 0) {
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			}

			for (int i = 0; i < fileList.length; i++) {
				ZipFiles(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
			}
		}
	}

	/**
	 * Turns the stored visibility flags into the single code the server takes. 0 is public and 1
	 * is private with no group. Otherwise the digits of the chosen groups are joined: friends 2,
	 * follows 3, fans 4. For example, friends plus fans gives 24.
	 */
	int returnIsopen() {
		// A stored isopen other than 1 becomes 0 (public); when isopen is 1 and the flags match
		// none of the listed combinations, 1 is returned unchanged.
		int isopen = diyData.getIsopen(MyDiyInfoDetailActivity.intance);
		if (isopen == 1) {
			int friend = diyData.getFriends(MyDiyInfoDetailActivity.intance);
			int concern = diyData.getConcern(MyDiyInfoDetailActivity.intance);
			int fensi = diyData.getFensi(MyDiyInfoDetailActivity.intance);
			if (friend == 0 && concern == 0 && fensi == 0) {
				isopen = 1;
			} else if (friend == 0 && concern == 0 && fensi == 4) {
				isopen = 4;
			} else if (friend == 0 && concern == 3 && fensi == 0) {
				isopen = 3;
			} else if (friend == 0 && concern == 3 && fensi == 4) {
				isopen = 34;
			} else if (friend == 2 && concern == 0 && fensi == 0) {
				isopen = 2;
			} else if (friend == 2 && concern == 0 && fensi == 4) {
				isopen = 24;
			} else if (friend == 2 && concern == 3 && fensi == 0) {
				isopen = 23;
			} else if (friend == 2 && concern == 3 && fensi == 4) {
				isopen = 234;
			}
		} else {
			isopen = 0;
		}
		return isopen;
	}

	/*************************************** 定义导出的 异步类 *******************************************/
	class exportAsynvTask extends AsyncTask<String, Integer, String> {
		private int i;

		public exportAsynvTask(int i) {
			this.i = i;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog goes into the shared dialog field, which onPostExecute
			// dismisses.
			dialog = ProgressDialog.show(MyDiyInfoDetailActivity.intance, "", "正在导出本地文件中");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// ziplist is cleared on the worker thread before each export.
			ziplist.clear();
			return export(i);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// An empty result means success; any other text is the failure message from export.
			if (result.length() == 0) {
				showSuccessNormalDialog();
			} else {
				Toast.makeText(MyDiyInfoDetailActivity.intance, result + "", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

	}

	/*************************************** 定义内部类显示修改信息的 异步类 **********************************/
	class updateInfoAsyncTask extends AsyncTask<String, Integer, String> {
		private String title, sharecontent;
		private int isopen;

		public updateInfoAsyncTask(String title, String sharecontent, int isopen) {
			this.title = title;
			this.sharecontent = sharecontent;
			this.isopen = isopen;
		}

		@Override
		protected void onPreExecute() {
			updateDialog = ProgressDialog.show(MyDiyInfoDetailActivity.intance, "", "修改相册信息中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.UPDATE, params);
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed before the result is checked, so it closes on every
			// outcome.
			updateDialog.dismiss();
			if (result == null) {
				Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						Toast.makeText(MyDiyInfoDetailActivity.intance, "服务器错误", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					Toast.makeText(MyDiyInfoDetailActivity.intance, "修改成功", Toast.LENGTH_SHORT).show();
					// 设置标识符(看是不是成功修改了)
					SharedPreferenceUtil.getInstance().setBooleanValue(MyDiyInfoDetailActivity.intance,
							"isupdatesuccess", true);
					comic.title = title;
					comic.cpublic = isopen;
					comic.sharecontent = sharecontent;
					homeComicDao.updateComicInfo(comic);
					title_text.setText(title);
					intro_text.setText(sharecontent);
					// The status label is chosen by the same digit test that show() uses.
					String openstr = String.valueOf(isopen);
					if (openstr.contains("0")) {
						zhaungtai_text.setText("公开");
					} else {
						zhaungtai_text.setText("不公开");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	}

	/*************************************** 定义删除的 异步类 *******************************************/
	class deleteAsynvTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			deleteDialog = ProgressDialog.show(MyDiyInfoDetailActivity.intance, "", "正在删除中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.DELETEDIY, params);
		}

		@Override
		protected void onPostExecute(String result) {
			deleteDialog.dismiss();
			if (result == null) {
				Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或网速慢", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						Toast.makeText(MyDiyInfoDetailActivity.intance, "服务器错误", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Records the deletion through DiyData and closes the screen.
					diyData.insertIsDeleteOk(MyDiyInfoDetailActivity.intance, true);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}

		}

	}

	/*********************************** 定义内部类获取作品信息的 异步类 *****************************/
	class GetChapterAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			scrollView.setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.DETAIL_BY_CHAPTERID, params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result); // 创建一个JSONObject对象
					int code = jsonObject.getInt("code");
					// Code 0 shows the same network message as a null reply.
					if (code == 0) {
						Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或信号差", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					// An empty "datas" array leaves the screen hidden and starts no further
					// request.
					if (jsonArray.length() > 0) {
						JSONObject pathsobj = jsonObject.getJSONObject("paths");
						String recorderfullpath = pathsobj.getString("recorderfullpath");
						String comicpath = pathsobj.getString("comicpath");
						DealJSON.showJSON(jsonArray, comicList, recorderfullpath, comicpath,
								MyDiyInfoDetailActivity.intance, 10);
						// The parsed album replaces comic, then display and the count chain start,
						// as in onCreate's local case.
						comic = new Comic();
						comic = comicList.get(0);
						show();
						getZanAndCommentCount();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**** 处理消息 ****/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			dialog = (ProgressDialog) map.get("dialog");
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				// 在线播放(拷贝之前的检查)
				OnlineCurComic(msg.arg1);
				break;
			}
		}
	};

	/*************************************** 定义点赞或取消点赞的 异步类 *******************************************/
	class AddOrCancelPraAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * 1 sends a like and 2 withdraws one; onClick chooses the type from supportstate.
		 */
		private int type;// 1:点赞 ;2:取消赞

		public AddOrCancelPraAsyncTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			String message = "";
			if (type == 1) {
				message = "正在赞中...";
			} else {
				message = "正在取消赞中...";
			}
			praDialog = ProgressDialog.show(MyDiyInfoDetailActivity.intance, "", message);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.ADDORCANCELPRA, params);
		}

		@Override
		protected void onPostExecute(String result) {
			praDialog.dismiss();
			int uid = normalInfo.getUserUid(MyDiyInfoDetailActivity.intance);
			String username = normalInfo.getUsername(MyDiyInfoDetailActivity.intance);
			// The current like count is parsed from the button text before the reply is checked.
			int count = Integer.valueOf(zanbtn.getText().toString().trim());
			if (result == null) {
				Toast.makeText(MyDiyInfoDetailActivity.intance, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						Toast.makeText(MyDiyInfoDetailActivity.intance, "服务器错误", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// The local user record supplies the avatar for the new liker entry; a missing
					// record gets an empty avatar name, which ChuLiPraUI shows as the default
					// head.
					UserInfo userInfo = userDao.readUser(uid);
					if ("".equals(userInfo) || userInfo == null) {
						userInfo = new UserInfo();
						userInfo.avatarimgurl = "";
					}
					if (type == 1) {
						// A like sets state 1 in the shared entry, puts the viewer at the front of
						// praList, adds one to the shown count and redraws the row.
						praAndCommentList.get(0).supportstate = 1;
						praAndCommentList.set(0, praAndCommentList.get(0));
						PraInfo info = new PraInfo();
						info.uid = uid;
						info.avatarimgurl = userInfo.avatarimgurl;
						info.prafullheaduserphoto = "http://www.album-host.example:8080/jmcomicv2/avatarimgs/" + uid + "/"
								+ userInfo.avatarimgurl;
						info.fsusername = username;
						praList.add(0, info);
						zanbtn.setText(count + 1 + "");
						zanbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.myself_haszan));
						ChuLiPraUI();

					} else if (type == 2) {
						// An unlike removes only the first entry with the viewer's uid, subtracts
						// one from the count and redraws the row.
						praAndCommentList.get(0).supportstate = 0;
						praAndCommentList.set(0, praAndCommentList.get(0));
						for (int i = 0; i < praList.size(); i++) {
							if (praList.get(i).uid == uid) {
								praList.remove(i);
								break;
							}
						}
						zanbtn.setText(count - 1 + "");
						zanbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mydiycancle_zan));
						ChuLiPraUI();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}

		}

	}

}
