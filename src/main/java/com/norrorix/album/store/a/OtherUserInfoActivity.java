/*
 * Shows another user's profile header and three paged comic lists, and lets the signed-in user
 * follow, unfollow, add or drop that user as a friend. onCreate reads the intent extras, builds
 * every view in initUI and wires listeners, then getUserDataFromServer either runs a login task or
 * posts the profile request; replies come back to the main thread as handler messages. On success
 * ChuLiUserData parses and caches the user and showUserUI fills the header, then starts page 0.
 * Each page owns one entry in several parallel lists indexed 0 to 2, loaded on first selection by
 * GetUserInfoAsyncTask and extended when scrolled to its end. Follow and friend actions run
 * MyThread, and the shared currentcode tells the handler which action its reply belongs to.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.OtherUserAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.myui.NormalDialog;
import com.norrorix.album.store.utils.DealJSON;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.IntentUtils;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserInfoActivity extends Activity implements
		OnClickListener, OnCheckedChangeListener, OnPageChangeListener {
	/**
	 * Used to leave this screen through taketoUpdate when the locally stored username or scolid is
	 * empty, instead of sending a follow or friend request.
	 */
	private IntentUtils intentUtils;
	private TextView back_text;
	private RelativeLayout back_view;
	private TextView title_text;
	private RadioGroup radioGroup;
	private View underlineView;
	/**
	 * Screen size in pixels, read once in initUI; the tab underline is one third of m_width wide
	 * and moves in steps of that third.
	 */
	int m_width, m_height;
	private ViewPager viewPagercontainer;
	/**
	 * The three inflated page views in page order; ViewPagerAdapter serves pages straight from
	 * this list, so its size is the page count.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * comicsList, userAdapters, lvs, footerViews, loadViews and reloadBtns are parallel lists
	 * filled in initUI, one entry per page; code throughout reads them by the same page index, so
	 * they must keep equal length and order.
	 */
	List<ArrayList<Comic>> comicsList = new ArrayList<ArrayList<Comic>>();
	List<OtherUserAdapter> userAdapters = new ArrayList<OtherUserAdapter>();
	List<ListView> lvs = new ArrayList<ListView>();
	List<View> footerViews = new ArrayList<View>();
	List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>();
	List<ImageView> reloadBtns = new ArrayList<ImageView>();

	/**
	 * Load type carried by GetUserInfoAsyncTask into showData2CurrentListView: LOADING_FIRST
	 * clears and refills a page, LOADING_MORE appends to it.
	 */
	private static final int LOADING_FIRST = 0;
	private static final int LOADING_MORE = 1;

	/**
	 * Per page, true while a load-more request is in flight; set in onScrollStateChanged and
	 * cleared when the reply arrives, so a second scroll cannot start a duplicate request.
	 */
	boolean loadFlags[] = new boolean[3];
	// 判断从那个位置
	int last[] = new int[3];
	/**
	 * Per page, true when the last scroll moved further down the list; load more only fires while
	 * this is true.
	 */
	private boolean isPull[] = new boolean[3];
	/**
	 * Per page, set when a touch scroll starts and cleared only at IDLE, so direction keeps
	 * updating through a fling that follows a touch.
	 */
	boolean isScroll[] = new boolean[3];
	/**
	 * Per page, set once ShowChapterChecked finds the incoming chapter among the loaded rows.
	 */
	boolean hasexistChapter[] = new boolean[3];
	/**
	 * Handler message codes. ADDFRIENDSUCCESS is the methodid MyThread passes for every follow or
	 * friend request and comes back as msg.what whether the request worked or not.
	 */
	private final int USERINFOSUCCESS = 1;
	private final int USERINFOERROR = 0;
	private final int USERINFOERRORSECOND = 2;
	private final int ADDFRIENDSUCCESS = 3;
	/**
	 * Users parsed from the profile reply; index 0 feeds the header and every action. While empty,
	 * each action click shows a toast and returns.
	 */
	private List<UserInfo> userinfoList = new ArrayList<UserInfo>();
	/**
	 * Full-screen loading view, its animation and the reload button for the profile request, as
	 * opposed to the per-page versions in the lists.
	 */
	private RelativeLayout loadView;
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;// 动画
	private List<ImageView> loadImageViews = new ArrayList<ImageView>();
	private List<AnimationDrawable> animationDrawableList = new ArrayList<AnimationDrawable>();
	private LinearLayout alllay;
	private ImageView reload_btn;

	/**
	 * Header widgets. The add, cancel and wait buttons are paired by visibility, toggled from the
	 * server status in showUserUI and after each successful action in the handler.
	 */
	private ImageView user_photo;
	private ImageView addconcernbtn;
	private ImageView addfriendbtn;
	private ImageView addqqbtn;
	private ImageView cancelfriendbtn;
	private ImageView cancelconcernbtn;
	private ImageView waitfriendbtn;
	private TextView username;
	private TextView mvcount;
	// 其他人好友关注数目mvcount--電影總數
	private TextView friendcount;
	private TextView concerncount;
	private TextView fensicount;

	private LinearLayout fensilayout;
	private LinearLayout friendlayout;
	private LinearLayout concernlayout;

	/**
	 * Id of the profile being viewed, from the otheruserid extra with 0 as default; sent as
	 * query_id and with every page request.
	 */
	int otheruserid = 0;
	// 表示从哪一章开始阅读
	private Comic comicInfo = null;

	/**
	 * Progress dialog shown while a MyThread request runs; the handler dismisses it on
	 * ADDFRIENDSUCCESS.
	 */
	private ProgressDialog addDialog;
	/**
	 * Signed-in user id, parsed in onCreate and replaced after a login in handler case 100; sent
	 * with every page request.
	 */
	private int uid = 0;
	/**
	 * Which action is pending: 1 add friend, 2 cancel friend, 3 follow, 4 unfollow, -1 none. Set
	 * before each MyThread starts and read by the handler to pick toasts and button states.
	 */
	private int currentcode = -1;

	/**
	 * Built in the constructor, so it exists before onCreate and is bound to the thread that
	 * creates the activity; network callbacks post here so UI changes run on that thread.
	 */
	private Handler handler;

	private ImageLoader imageLoader;

	private GetNormalInfo normalInfo;

	private UserDao userDao;

	/**
	 * initUI must run first, since addEventListener and getUserDataFromServer use the views and
	 * lists it fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_otheruser);
		super.onCreate(savedInstanceState);

		this.imageLoader = new ImageLoader(this);
		this.normalInfo = new GetNormalInfo();
		// The stored uid is a string; Integer.valueOf throws NumberFormatException if it is not
		// numeric.
		this.uid = Integer.valueOf(this.normalInfo.getUserUid(this));

		this.intentUtils = new IntentUtils();

		this.userDao = UserDao.getInstan(this);

		this.otheruserid = getIntent().getIntExtra("otheruserid", 0);
		// 表示从哪一章开始阅读
		this.comicInfo = ((Comic) getIntent().getSerializableExtra("comicInfo"));
		// Without a comicInfo extra, a placeholder with chapterid 0 is used, so ShowChapterChecked
		// just selects the first row of each page.
		if (this.comicInfo == null) {
			this.comicInfo = new Comic();
			this.comicInfo.chapterid = 0;
		}

		initUI();
		addEventListener();
		getUserDataFromServer();
	}

	/***
	 * 从服务器获取用户信息
	 */
	void getUserDataFromServer() {
		this.alllay.setVisibility(View.GONE);
		this.loadView.setVisibility(View.VISIBLE);
		this.loadImage.setVisibility(View.VISIBLE);
		this.animationDrawable.start();
		this.reload_btn.setVisibility(View.GONE);
		int uid = Integer.valueOf(this.normalInfo.getUserUid(this));
		if (uid == 0) {
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(
					this, this.handler);
			// The login credentials are built from the value getimeiInfo returns.
			String IMEI = this.normalInfo.getimeiInfo(this);
			task.execute(new String[] { "http://api.comicapp.example:8080/jmcomicv2/v1/user/login.json",
					IMEI + "@mail.example", IMEI });
		} else {
			getUserInfo(uid);
		}
	}

	/**
	 * Posts the profile query with start_row 0 and query_id set to otheruserid; the reply goes to
	 * callbackData with methodid 1.
	 */
	void getUserInfo(int uid) {

		Map<String, String> map = new HashMap();
		map.put("aid", 1014 + "");
		map.put("login_uid", uid + "");
		map.put("start_row", 0 + "");
		map.put("query_id", this.otheruserid + "");
		AnsynHttpRequest.requestByPost(this,
				"http://api.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",
				this.callbackData, 1, map, false, false);
	}

	// 处理从http接收到的数据
	void ChuLiUserData(String result) {
		// The loader is stopped and hidden first, so every path below leaves either the content or
		// the reload button showing. Any missing JSON key, or a datas array with no entries
		// (get(0) then throws), lands in the catch and shows the reload button.
		try {
			if (this.animationDrawable.isRunning()) {
				this.animationDrawable.stop();
			}
			this.loadView.setVisibility(View.GONE);
			if (result == null) {
				this.reload_btn.setVisibility(View.VISIBLE);
				this.alllay.setVisibility(View.INVISIBLE);
				Toast.makeText(this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code == 1) {
					this.reload_btn.setVisibility(View.GONE);
					this.alllay.setVisibility(View.VISIBLE);
					// Avatar URL is userimgpath + uid + "/" + avatarimgurl; for example "p/" with
					// uid 7 and "a.jpg" gives "p/7/a.jpg".
					String headphotopath = jsonObject.getJSONObject("paths")
							.getString("userimgpath");
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						UserInfo userInfo = new UserInfo();
						userInfo.socialid = obj.getString("socialid");
						userInfo.uid = obj.getInt("uid");
						userInfo.useremail = obj.getString("useremail");
						userInfo.username = obj.getString("username");
						userInfo.address = obj.getString("address");
						userInfo.birthday = obj.getString("birthday");
						userInfo.chaptercount = obj.getInt("chaptercount");
						userInfo.fanscount = obj.getInt("fanscount");
						userInfo.friendscount = obj.getInt("friendscount");
						userInfo.followscount = obj.getInt("followscount");
						userInfo.avatarimgurl = obj.getString("avatarimgurl");
						userInfo.usay = obj.getString("usay");
						userInfo.male = obj.getInt("male");
						userInfo.emstatus = obj.getString("emstatus");
						userInfo.friendsstatus = obj.getInt("friendsstatus");
						userInfo.fansstatus = obj.getInt("fansstatus");
						userInfo.fullheadphotopath = (headphotopath
								+ userInfo.uid + "/" + userInfo.avatarimgurl);
						// Any cached row for otheruserid is deleted before the parsed user is
						// inserted; the check uses otheruserid, not the uid read from the reply.
						boolean flag = this.userDao
								.isExistUser(this.otheruserid);
						if (flag) {
							this.userDao.deleteUser(this.otheruserid);
						}
						this.userDao.insertUser(userInfo);
						// userinfoList is appended to and never cleared here, so after a reload
						// index 0 still holds the first user parsed.
						this.userinfoList.add(userInfo);
					}
					showUserUI(this.userinfoList.get(0));
				} else {
					this.reload_btn.setVisibility(View.VISIBLE);
					this.alllay.setVisibility(View.INVISIBLE);
					Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.reload_btn.setVisibility(View.VISIBLE);
			this.alllay.setVisibility(View.INVISIBLE);
		}
	}

	// 把用户的信息显示到界面之上
	void showUserUI(UserInfo userInfo) {
		// A null avatar becomes an empty string so the length test works; empty means the bundled
		// default head photo is shown.
		if (userInfo.avatarimgurl == null) {
			userInfo.avatarimgurl = "";
		}
		if (userInfo.avatarimgurl.length() != 0) {
			this.imageLoader.DisplayImage(userInfo.fullheadphotopath, this,
					this.user_photo);
		} else {
			this.user_photo.setImageDrawable(getResources().getDrawable(
					R.drawable.normal_head_photo));
		}
		// The counts are written as plain text; the handler later parses these labels back with
		// Integer.valueOf to adjust them after an action.
		this.mvcount.setText(userInfo.chaptercount + "");
		this.friendcount.setText(userInfo.friendscount + "");
		this.fensicount.setText(userInfo.fanscount + "");
		this.concerncount.setText(userInfo.followscount + "");
		// An empty username falls back to a fixed label for both the name and the title bar.
		if ((userInfo.username.length() == 0) || (userInfo.username == null)) {
			this.username.setText("用户");
			this.title_text.setText("用户");
		} else {
			this.username.setText(userInfo.username);
			this.title_text.setText(userInfo.username.toString().trim());
		}
		// friendsstatus 0 shows the add button, 1 the waiting button, 2 the cancel button; any
		// other value leaves visibility as the layout set it.
		switch (userInfo.friendsstatus) {
		case 0:
			this.addfriendbtn.setVisibility(View.VISIBLE);
			this.cancelfriendbtn.setVisibility(View.GONE);
			this.waitfriendbtn.setVisibility(View.GONE);
			break;
		case 1:
			this.addfriendbtn.setVisibility(View.GONE);
			this.cancelfriendbtn.setVisibility(View.GONE);
			this.waitfriendbtn.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.addfriendbtn.setVisibility(View.GONE);
			this.cancelfriendbtn.setVisibility(View.VISIBLE);
			this.waitfriendbtn.setVisibility(View.GONE);
			break;
		}
		// fansstatus 0 shows follow, 2 shows unfollow; 1 or any other value leaves both buttons
		// untouched.
		switch (userInfo.fansstatus) {
		case 0:
			this.addconcernbtn.setVisibility(View.VISIBLE);
			this.cancelconcernbtn.setVisibility(View.GONE);
			break;
		case 2:
			this.addconcernbtn.setVisibility(View.GONE);
			this.cancelconcernbtn.setVisibility(View.VISIBLE);
			break;
		}

		// Page 0 is requested only after the profile succeeds, since it is the page shown first.
		getCurrentDataFromServer(0);
	}

	void initUI() {
		this.fensilayout = ((LinearLayout) findViewById(R.id.fensilayout));
		this.friendlayout = ((LinearLayout) findViewById(R.id.friendlayout));
		this.concernlayout = ((LinearLayout) findViewById(R.id.concernlayout));
		this.loadImage = ((ImageView) findViewById(R.id.loadImage));
		// The loadImage drawable must be an AnimationDrawable, otherwise this cast throws; the
		// same holds for each page's loadImage below.
		this.animationDrawable = ((AnimationDrawable) this.loadImage
				.getDrawable());
		this.reload_btn = ((ImageView) findViewById(R.id.reload_btn));
		this.username = ((TextView) findViewById(R.id.username));
		this.cancelfriendbtn = ((ImageView) findViewById(R.id.quxiaofriendbtn));
		this.waitfriendbtn = ((ImageView) findViewById(R.id.waitforfriendbtn));
		this.cancelconcernbtn = ((ImageView) findViewById(R.id.cancleconcernbtn));
		// mv數目/收藏
		this.mvcount = ((TextView) findViewById(R.id.mv_count));
		// 好友數目
		this.friendcount = ((TextView) findViewById(R.id.friend_count));
		// 關注數目
		this.concerncount = ((TextView) findViewById(R.id.concern_count));
		this.fensicount = ((TextView) findViewById(R.id.fensi_count));

		this.user_photo = ((ImageView) findViewById(R.id.user_photo));
		this.addconcernbtn = ((ImageView) findViewById(R.id.tianjiaconcernbtn));
		this.addfriendbtn = ((ImageView) findViewById(R.id.tianjiafriendbtn));
		this.addqqbtn = ((ImageView) findViewById(R.id.tianjiaqqbtn));
		this.alllay = ((LinearLayout) findViewById(R.id.lay));
		this.loadView = ((RelativeLayout) findViewById(R.id.load_view));
		DisplayMetrics display = getResources().getDisplayMetrics();
		this.m_width = display.widthPixels;
		this.m_height = display.heightPixels;
		// Each adapter is built on the same list object stored in comicsList, so clearing or
		// filling comicsList.get(i) and calling notifyDataSetChanged updates that page.
		for (int i = 0; i < 3; i++) {
			ArrayList<Comic> comicList = new ArrayList<Comic>();
			this.comicsList.add(comicList);
			OtherUserAdapter rcAdapter = new OtherUserAdapter(this, comicList);
			this.userAdapters.add(rcAdapter);
		}
		this.back_text = ((TextView) findViewById(R.id.back_textView));
		// Requires the curActivityName extra; if it is missing, toString on null throws and the
		// screen fails to open.
		this.back_text.setText(getIntent()
				.getSerializableExtra("curActivityName").toString().trim());
		this.otheruserid = getIntent().getIntExtra("otheruserid", 0);

		this.title_text = ((TextView) findViewById(R.id.title_text));
		this.back_view = ((RelativeLayout) findViewById(R.id.back_view));
		this.radioGroup = ((RadioGroup) findViewById(R.id.radioGroup));
		this.viewPagercontainer = ((ViewPager) findViewById(R.id.other_viewPager));
		this.underlineView = findViewById(R.id.underline_view);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.underlineView
				.getLayoutParams();
		// For example, a 1080-pixel-wide screen gives a 360-pixel underline.
		lp.width = (this.m_width / 3);
		this.underlineView.setLayoutParams(lp);
		// Builds one page per tab. The footer is added before setAdapter, which older platform
		// versions require. Each page's list, reload button and load view start hidden until
		// getCurrentDataFromServer runs.
		for (int i = 0; i < 3; i++) {
			View contentView = getLayoutInflater().inflate(
					R.layout.layout_rank_content_page, null);
			ImageView loadImage = (ImageView) contentView
					.findViewById(R.id.loadImage);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadImage
					.getDrawable();
			ListView lv = (ListView) contentView
					.findViewById(R.id.comic_listView);
			View footerView = getLayoutInflater().inflate(
					R.layout.jm_listview_load_more_item, null);
			lv.setDividerHeight(0);
			lv.addFooterView(footerView);
			lv.setAdapter(this.userAdapters.get(i));
			lv.setVisibility(View.INVISIBLE);
			ImageView reloadBtn = (ImageView) contentView
					.findViewById(R.id.reload_btn);
			reloadBtn.setVisibility(View.GONE);
			RelativeLayout loadView = (RelativeLayout) contentView
					.findViewById(R.id.load_view);
			loadView.setVisibility(View.GONE);
			this.footerViews.add(footerView);
			this.lvs.add(lv);
			this.loadImageViews.add(loadImage);
			this.animationDrawableList.add(animationDrawable);
			this.loadViews.add(loadView);
			this.reloadBtns.add(reloadBtn);
			this.views.add(contentView);
		}
		ViewPagerAdapter rvPagerAdapter = new ViewPagerAdapter();
		this.viewPagercontainer.setAdapter(rvPagerAdapter);
		this.viewPagercontainer.setCurrentItem(0);
	}

	/**
	 * 从网络获取当前页面数据
	 * 
	 * @param index
	 */
	void getCurrentDataFromServer(int index) {
		// Requests only when the page's list is empty, so returning to a loaded page does nothing,
		// while a page that came back empty requests again on each selection. Arguments are the
		// address, the page's aid, start row "0", otheruserid and uid.
		if (this.comicsList.get(index).size() == 0) {
			this.lvs.get(index).setVisibility(View.INVISIBLE);
			this.loadViews.get(index).setVisibility(View.VISIBLE);
			this.animationDrawableList.get(index).start();
			String aid;
			// Each page index maps to its own aid; the same mapping is repeated in
			// MyOnScrollListener and both must stay in step.
			if (index == 0) {
				aid = "101601";
			} else {
				if (index == 1) {
					aid = "101603";
				} else {
					aid = "101602";
				}
			}
			GetUserInfoAsyncTask rat = new GetUserInfoAsyncTask(index,
					LOADING_FIRST);
			rat.execute(new String[] {
					"http://api.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",
					aid, String.valueOf(0), this.otheruserid + "", uid + "" });
		}
	}

	// 显示当前Listview的数据
	void showData2CurrentListView(int index, int type, String result) {
		// Code 0 means the server is busy. A first load replaces the page's rows; a load-more
		// appends them. A page with fewer than a multiple of 10 rows has its footer removed, which
		// marks it as complete and stops further loads.
		String recorderfullpath = "";
		String comicpath = "";
		try {
			JSONObject resultObj = new JSONObject(result);
			int code = resultObj.getInt("code");
			if (type == LOADING_FIRST) {
				if (code == 0) {
					this.reloadBtns.get(index).setVisibility(View.VISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str,
							Toast.LENGTH_SHORT).show();
				} else {
					this.lvs.get(index).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");
					// paths is read only when datas has entries, so an empty reply without paths
					// still parses.
					if (resultArr.length() != 0) {
						JSONObject jsonObjects = resultObj
								.getJSONObject("paths");
						recorderfullpath = jsonObjects
								.getString("recorderfullpath");
						comicpath = jsonObjects.getString("comicpath");
					}
					ArrayList<Comic> comicList = this.comicsList.get(index);
					comicList.clear();
					if (resultArr.length() == 0) {
						this.lvs.get(index).setVisibility(View.INVISIBLE);
					} else {
						// For example, 7 rows gives 7 % 10 = 7, so the footer is removed; 20 rows
						// keeps it so scrolling can load more.
						if (resultArr.length() % 10 != 0) {
							this.lvs.get(index).removeFooterView(
									this.footerViews.get(index));
						}
						DealJSON.showJSON(resultArr, comicList,
								recorderfullpath, comicpath, this, 10);
						this.userAdapters.get(index).notifyDataSetChanged();
						// Runs after the rows are in place, because it searches them for the
						// incoming chapter.
						ShowChapterChecked(index);
					}
				}
			} else {
				// Cleared before the code is checked, so a failed load-more can be retried by
				// scrolling again.
				this.loadFlags[index] = false;
				if (code == 0) {
					// On a busy reply the footer goes back to its "load more" text and the spinner
					// is hidden.
					View footerView = this.footerViews.get(index);
					TextView loadMoreTextView = (TextView) footerView
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str,
							Toast.LENGTH_SHORT).show();
				} else {
					JSONArray resultArr = resultObj.getJSONArray("datas");
					if (resultArr.length() != 0) {
						JSONObject jsonObjects = resultObj
								.getJSONObject("paths");
						recorderfullpath = jsonObjects
								.getString("recorderfullpath");
						comicpath = jsonObjects.getString("comicpath");
					}
					ArrayList<Comic> comicList = this.comicsList.get(index);
					// An empty reply or a partial batch (for example 4 rows) removes the footer; a
					// full batch of 10 keeps it, and onScrollStateChanged requires a footer to
					// fire again.
					if ((resultArr.length() == 0)
							|| (resultArr.length() % 10 != 0)) {
						this.lvs.get(index).removeFooterView(
								this.footerViews.get(index));
					}
					DealJSON.showJSON(resultArr, comicList, recorderfullpath,
							comicpath, this, 10);
					this.userAdapters.get(index).notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (type == LOADING_FIRST) {
				this.reloadBtns.get(index).setVisibility(View.VISIBLE);
			}
		}
	}

	// 显示之前选中的那个观看的item
	void ShowChapterChecked(int index) {
		// With a nonzero chapterid, selects the row with that chapter, for example rows [5, 42, 9]
		// with chapter 42 select index 1. If no row matches, the last row is dropped and comicInfo
		// is put at the top and selected, for example [5, 9] becomes [42, 5]. Chapter 0 just
		// selects the first row.
		int chapterId = this.comicInfo.chapterid;
		ArrayList<Comic> comiclist = this.comicsList.get(index);
		// 列表当中不去重复显示
		if (chapterId != 0) {
			// 判断传进来的chapter是否在现在集合当中
			for (int i = 0; i < comiclist.size(); i++) {
				if (chapterId == comiclist.get(i).chapterid) {
					this.hasexistChapter[index] = true;
					this.userAdapters.get(index).setSelectedIndex(i);
					this.lvs.get(index).setSelection(i);
					break;
				}
			}
			if (!this.hasexistChapter[index]) {
				// 去掉之前的转到，加载更多
				comiclist.remove(comiclist.size() - 1);
				comiclist.add(0, this.comicInfo);
				this.comicsList.add(comiclist);
				this.userAdapters.get(index).setSelectedIndex(0);
				this.lvs.get(index).setSelection(0);
			}
		} else {
			this.userAdapters.get(index).setSelectedIndex(0);
			this.lvs.get(index).setSelection(0);
		}
		this.userAdapters.get(index).notifyDataSetChanged();
	}

	/**
	 * leftMargin is (m_width / 3) * index with integer division first; on a 1080-pixel screen
	 * index 2 gives 360 * 2 = 720.
	 */
	void setUnderlinePosition(int index) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.underlineView
				.getLayoutParams();
		lp.width = (this.m_width / 3);
		lp.leftMargin = (this.m_width / 3 * index);
		this.underlineView.setLayoutParams(lp);
	}

	void addEventListener() {
		this.reload_btn.setOnClickListener(this);
		this.user_photo.setOnClickListener(this);
		this.addconcernbtn.setOnClickListener(this);
		this.addfriendbtn.setOnClickListener(this);
		this.cancelconcernbtn.setOnClickListener(this);
		this.cancelfriendbtn.setOnClickListener(this);
		this.waitfriendbtn.setOnClickListener(this);
		this.addqqbtn.setOnClickListener(this);
		this.viewPagercontainer.setOnPageChangeListener(this);
		this.radioGroup.setOnCheckedChangeListener(this);
		this.back_view.setOnClickListener(this);
		this.addconcernbtn.setOnClickListener(this);
		this.addfriendbtn.setOnClickListener(this);
		// Each page gets its own scroll listener and reload handler; index is copied to a final
		// local so the anonymous listener can capture it. A page reload button hides itself and
		// retries only that page.
		for (int i = 0; i < 3; i++) {
			this.lvs.get(i).setOnScrollListener(new MyOnScrollListener(i));
			final int index = i;
			this.reloadBtns.get(i).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					getCurrentDataFromServer(index);
				}
			});
		}
		this.fensilayout.setOnClickListener(this);
		this.friendlayout.setOnClickListener(this);
		this.concernlayout.setOnClickListener(this);
	}

	/**
	 * Most actions need a loaded profile and, for server actions, a stored username and scolid.
	 * The follow and friend requests set currentcode before starting MyThread, because the reply
	 * handler reads it to know which action finished.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击用户头像
		case R.id.user_photo:
			// Passes the current title as curActivityName, which the opened screen requires like
			// this one does.
			Intent intent = new Intent();
			intent.putExtra("otheruserid", this.otheruserid);
			intent.putExtra("curActivityName", this.title_text.getText()
					.toString().trim());
			intent.setClass(this, OtherUserImformationActivity.class);
			startActivity(intent);
			break;
		case R.id.reload_btn:
			getUserDataFromServer();
			break;
		// 点击粉丝
		case R.id.fensilayout:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent2 = new Intent();
			// The three count layouts open the same screen and differ only in the type extra, 3, 1
			// or 2.
			intent2.putExtra("otheruserid", this.userinfoList.get(0).uid);
			intent2.putExtra("type", 3);
			intent2.putExtra("curActivityName", this.userinfoList.get(0).username);
			intent2.setClass(this, OtherConcernActivity.class);
			startActivity(intent2);
			break;
		// 点击好友
		case R.id.friendlayout:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent3 = new Intent();
			intent3.putExtra("otheruserid", this.userinfoList.get(0).uid);
			intent3.putExtra("type", 1);
			intent3.putExtra("curActivityName", this.userinfoList.get(0).username);
			intent3.setClass(this, OtherConcernActivity.class);
			startActivity(intent3);
			break;
		// 点击关注
		case R.id.concernlayout:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent4 = new Intent();
			intent4.putExtra("otheruserid", this.userinfoList.get(0).uid);
			intent4.putExtra("type", 2);
			intent4.putExtra("curActivityName", this.userinfoList.get(0).username);
			intent4.setClass(this, OtherConcernActivity.class);
			startActivity(intent4);
			break;
		// 表示关注
		case R.id.tianjiaconcernbtn:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			String names = this.normalInfo.getUsername(this);
			String scolidss = this.normalInfo.getScolid(this);
			// If either stored value is empty, the user is sent through taketoUpdate and no
			// request is made.
			if ((names.length() == 0) || (scolidss.length() == 0)) {
				// 请先登录
				this.intentUtils.taketoUpdate(this, this.title_text.getText()
						.toString());
			} else {
				int uid = Integer.valueOf(this.normalInfo.getUserUid(this));
				this.currentcode = 3;
				this.addDialog = ProgressDialog.show(this, "", "正在关注"
						+ this.title_text.getText().toString().trim());
				// MyThread type 1 with domethod "fans" is the follow request.
				MyThread thread = new MyThread(1, uid,
						this.userinfoList.get(0).uid, "fans");
				thread.start();
			}
			break;
		// 取消关注
		case R.id.cancleconcernbtn:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			String namess = this.normalInfo.getUsername(this);
			String scolidsss = this.normalInfo.getScolid(this);
			if ((namess.length() == 0) || (scolidsss.length() == 0)) {
				// 请先登录
				this.intentUtils.taketoUpdate(this, this.title_text.getText()
						.toString());
			} else {
				// Unfollowing asks for confirmation first; only the positive button sets
				// currentcode 4 and sends type 2 with "fans".
				final NormalDialog normalDialog = new NormalDialog(this);
				normalDialog.setTitle("取消关注");
				normalDialog.setMessage("确定取消对"
						+ this.userinfoList.get(0).username + "的关注吗?");
				normalDialog.setPositiveButton("确定",
						new android.view.View.OnClickListener() {

							public void onClick(View v) {
								normalDialog.dismiss();
								int uid = Integer.valueOf(normalInfo
										.getUserUid(OtherUserInfoActivity.this));
								currentcode = 4;
								addDialog = ProgressDialog
										.show(OtherUserInfoActivity.this,
												"",
												"正在取消对"
														+ title_text.getText()
																.toString()
																.trim() + "的关注");
								MyThread thread = new MyThread(2, uid,
										userinfoList.get(0).uid, "fans");
								thread.start();
							}
						});
				normalDialog.setNegativeButton("取消",
						new android.view.View.OnClickListener() {

							public void onClick(View v) {
								normalDialog.dismiss();
							}
						});
			}
			break;
		// 点击添加好友
		case R.id.tianjiafriendbtn:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			String username = this.normalInfo.getUsername(this);
			String scolid = this.normalInfo.getScolid(this);
			if ((username.length() == 0) || (scolid.length() == 0)) {
				// 请先登录
				this.intentUtils.taketoUpdate(this, this.title_text.getText()
						.toString());
			} else {
				int uid = Integer.valueOf(this.normalInfo.getUserUid(this));
				this.currentcode = 1;
				this.addDialog = ProgressDialog.show(this, "", "正在发送好友请求");
				// Type 1 with "friends" sends the friend request; on success the handler swaps in
				// the waiting button.
				MyThread thread = new MyThread(1, uid,
						this.userinfoList.get(0).uid, "friends");
				thread.start();
			}
			break;
		// 表示活动方正在向好友发出确认请求
		case R.id.waitforfriendbtn:
			// The waiting state has no server call; it only repeats that the request is pending.
			Toast.makeText(this, "您的消息已经发送,正在等待对方确认", Toast.LENGTH_SHORT)
					.show();
			break;
		// 表示取消好友
		case R.id.quxiaofriendbtn:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			String name = this.normalInfo.getUsername(this);
			String scolids = this.normalInfo.getScolid(this);
			if ((name.length() == 0) || (scolids.length() == 0)) {
				// 请先登录
				this.intentUtils.taketoUpdate(this, this.title_text.getText()
						.toString());
			} else {
				// Cancelling a friend also asks for confirmation; the positive button sets
				// currentcode 2 and sends type 2 with "friends".
				final NormalDialog cancelfriendDialog = new NormalDialog(this);
				cancelfriendDialog.setTitle("取消好友");
				cancelfriendDialog.setMessage("确定要取消"
						+ this.userinfoList.get(0).username + "的好友吗?");
				cancelfriendDialog.setPositiveButton("确定",
						new android.view.View.OnClickListener() {

							public void onClick(View v) {
								cancelfriendDialog.dismiss();
								currentcode = 2;
								int uid = Integer.valueOf(normalInfo
										.getUserUid(OtherUserInfoActivity.this));
								addDialog = ProgressDialog
										.show(OtherUserInfoActivity.this,
												"",
												"正在取消对"
														+ userinfoList.get(0).username
														+ "的好友");
								MyThread thread = new MyThread(2, uid,
										userinfoList.get(0).uid, "friends");
								thread.start();
							}
						});
				cancelfriendDialog.setNegativeButton("取消",
						new android.view.View.OnClickListener() {

							public void onClick(View v) {
								cancelfriendDialog.dismiss();
							}
						});
			}
			break;
		case R.id.tianjiaqqbtn:
			if (this.userinfoList.size() == 0) {
				Toast.makeText(this, "请先检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent1 = new Intent();
			// The whole UserInfo object is passed as an extra to QQActivity.
			intent1.putExtra("userInfo", this.userinfoList.get(0));
			intent1.putExtra("curActivityName", this.userinfoList.get(0).username);
			intent1.setClass(this, QQActivity.class);
			startActivity(intent1);
			break;
		case R.id.back_view:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs moves the underline and the pager. The pager then calls onPageSelected,
		// which checks the radio only when it is not already checked, so the two listeners do not
		// loop.
		switch (checkedId) {
		case R.id.order_by_time:
			setUnderlinePosition(0);
			this.viewPagercontainer.setCurrentItem(0);
			break;
		case R.id.order_by_follow:
			setUnderlinePosition(1);
			this.viewPagercontainer.setCurrentItem(1);
			break;
		case R.id.order_by_hot:
			setUnderlinePosition(2);
			this.viewPagercontainer.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Radio children must be exactly the three buttons, in page order, for getChildAt(index)
		// to match the page.
		RadioButton rb = (RadioButton) this.radioGroup.getChildAt(index);
		if (!rb.isChecked()) {
			rb.setChecked(true);
		}
		// Runs on every selection; getCurrentDataFromServer skips pages that already have rows.
		getCurrentDataFromServer(index);
	}

	/**
	 * 获取列表数据的异步类
	 *
	 */
	class GetUserInfoAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * index picks which page's parallel entries this task updates; type is LOADING_FIRST or
		 * LOADING_MORE.
		 */
		private int index;
		private int type;

		public GetUserInfoAsyncTask(int index, int type) {
			this.index = index;
			this.type = type;
		}

		/**
		 * Runs on a worker thread; params are the address, aid, start row, otheruserid and uid as
		 * built by the caller. A null result means the request failed.
		 */
		protected String doInBackground(String[] params) {
			RemoteManager reManager = new RemoteManager();
			return reManager.getRemoteData(RemoteManager.OTHERUSER_WORK, params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (OtherUserInfoActivity.this.animationDrawableList
					.get(this.index).isRunning()) {
				OtherUserInfoActivity.this.animationDrawableList
						.get(this.index).stop();
			}
			OtherUserInfoActivity.this.loadViews.get(this.index).setVisibility(
					View.GONE);
			if (result == null) {
				if (this.type == LOADING_MORE) {
					OtherUserInfoActivity.this.loadFlags[this.index] = false;
					View footerView = OtherUserInfoActivity.this.footerViews
							.get(this.index);
					footerView.findViewById(R.id.load_more_textView)
							.setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout)
							.setVisibility(View.INVISIBLE);
				}
				OtherUserInfoActivity.this.reloadBtns.get(this.index)
						.setVisibility(View.VISIBLE);
			} else {
				OtherUserInfoActivity.this.showData2CurrentListView(this.index,
						this.type, result);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * listview滚动监听类
	 */
	class MyOnScrollListener implements OnScrollListener {
		/**
		 * Page index this listener serves.
		 */
		private int position;

		public MyOnScrollListener(int position) {
			this.position = position;
		}

		/**
		 * Loads more only when the list comes to rest with the footer in view: the last visible
		 * position equals the row count, which is the footer's position. For example, with 10 rows
		 * the footer sits at 10, so lastposition 10 fires a request starting at row 10. It also
		 * needs a nonzero position, a downward last scroll, an attached footer and no load in
		 * flight.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				OtherUserInfoActivity.this.isScroll[this.position] = false;
				int lastposition = OtherUserInfoActivity.this.lvs
						.get(this.position).getLastVisiblePosition();
				if (((lastposition == OtherUserInfoActivity.this.comicsList.get(this.position).size()) && (lastposition != 0))
						&& (OtherUserInfoActivity.this.isPull[this.position]
								&& (OtherUserInfoActivity.this.lvs
										.get(this.position)
										.getFooterViewsCount() != 0) && (!OtherUserInfoActivity.this.loadFlags[this.position]))) {
					OtherUserInfoActivity.this.loadFlags[this.position] = true;
					// view is the ListView, so these lookups reach into its footer.
					TextView loadMoreTextView = (TextView) view
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) view
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					String aid;
					if (this.position == 0) {
						aid = "101601";
					} else {
						if (this.position == 1) {
							aid = "101603";
						} else {
							aid = "101602";
						}
					}
					ArrayList<Comic> comicList = OtherUserInfoActivity.this.comicsList
							.get(this.position);
					GetUserInfoAsyncTask rat = new GetUserInfoAsyncTask(
							this.position, LOADING_MORE);
					rat.execute(new String[] {
							"http://api.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",
							aid,
							String.valueOf(comicList.size()),
							OtherUserInfoActivity.this.otheruserid + "",
							OtherUserInfoActivity.this.uid + "" });
				}
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				OtherUserInfoActivity.this.isScroll[this.position] = true;
				break;
			default:
				break;
			}
		}

		/**
		 * Direction is tracked only while isScroll is set: for example, last 3 and first visible 5
		 * sets isPull, first visible 2 clears it, and an equal value leaves it unchanged.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (OtherUserInfoActivity.this.isScroll[this.position]) {
				if (firstVisibleItem > OtherUserInfoActivity.this.last[this.position]) {
					OtherUserInfoActivity.this.isPull[this.position] = true;
				} else if (firstVisibleItem < OtherUserInfoActivity.this.last[this.position]) {
					OtherUserInfoActivity.this.isPull[this.position] = false;
				}
				OtherUserInfoActivity.this.last[this.position] = firstVisibleItem;
			}
		}
	}

	/**
	 * Turns the profile reply into a handler message so parsing and UI work run on the handler's
	 * thread: null or invalid JSON gives USERINFOERROR, code 0 gives USERINFOERRORSECOND, anything
	 * else gives USERINFOSUCCESS with the raw text, which ChuLiUserData parses again.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		public void back(String data, int methodid) {
			if (data == null) {
				Message message = Message.obtain();
				message.what = USERINFOERROR;
				OtherUserInfoActivity.this.handler.sendMessage(message);
			} else {
				try {
					JSONObject obj = new JSONObject(data);
					int code = obj.getInt("code");
					if (code == 0) {
						Message message = Message.obtain();
						message.what = USERINFOERRORSECOND;
						OtherUserInfoActivity.this.handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = USERINFOSUCCESS;
						message.obj = data;
						OtherUserInfoActivity.this.handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.what = USERINFOERROR;
					OtherUserInfoActivity.this.handler.sendMessage(message);
				}
			}
		};
	};

	/**
	 * Forwards the follow or friend reply unchanged, with methodid as msg.what, so the handler
	 * sees ADDFRIENDSUCCESS and checks for null itself.
	 */
	private ObserverCallBack addorcancelcallbackData = new ObserverCallBack() {
		public void back(String data, int methodid) {
			System.out.println(data);
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			OtherUserInfoActivity.this.handler.sendMessage(message);
		}
	};

	/**
	 * Starts one follow or friend request; the reply reaches addorcancelcallbackData tagged
	 * ADDFRIENDSUCCESS.
	 */
	class MyThread extends Thread {
		private int type;
		private int uid;
		private int fuid;
		private String domethod;

		/***
		 * @param type
		 *            表示关注1 取消关注2
		 * @param uid
		 *            登录人的id
		 * @param fuid
		 *            关注人id
		 * @param domethod
		 *            操作对象
		 */
		public MyThread(int type, int uid, int fuid, String domethod) {
			this.type = type;
			this.uid = uid;
			this.fuid = fuid;
			this.domethod = domethod;
		}

		public void run() {
			// The request fields are type, uid, fuid and domethod; fuid is the viewed user's uid,
			// taken from userinfoList.
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", String.valueOf(this.type));
			map.put("uid", String.valueOf(this.uid));
			map.put("fuid", String.valueOf(this.fuid));
			map.put("domethod", this.domethod);
			AnsynHttpRequest.requestByPost(OtherUserInfoActivity.this,
					"http://api.comicapp.example:8080/jmcomicv2/v2/appclient/goperate.json",
					addorcancelcallbackData, ADDFRIENDSUCCESS, map, false,
					false);
			super.run();
		}
	}

	/**
	 * The three page views live for the whole activity: instantiateItem adds the cached view and
	 * destroyItem only removes it from the pager, so it can be added again later. The view itself
	 * is the page key, hence the identity test.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return OtherUserInfoActivity.this.views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewPaper, int position, Object object) {
			viewPaper.removeView(OtherUserInfoActivity.this.views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup viewPaper, int position) {
			View view = OtherUserInfoActivity.this.views.get(position);
			viewPaper.addView(view);
			return view;
		}

	}

	public OtherUserInfoActivity() {
		this.hasexistChapter = new boolean[3];
		this.userinfoList = new ArrayList<UserInfo>();
		this.loadImageViews = new ArrayList<ImageView>();
		this.animationDrawableList = new ArrayList<AnimationDrawable>();
		this.otheruserid = 0;
		// 表示从哪一章开始阅读
		this.comicInfo = null;
		this.uid = 0;
		this.currentcode = -1;

		// Every message first shows the content and stops the main loader, then acts on msg.what.
		// Case 100 comes after a login attempt and reads the stored uid again.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				OtherUserInfoActivity.this.alllay.setVisibility(View.VISIBLE);
				if (OtherUserInfoActivity.this.animationDrawable.isRunning()) {
					OtherUserInfoActivity.this.animationDrawable.stop();
				}
				OtherUserInfoActivity.this.loadView.setVisibility(View.GONE);
				String result = (String) msg.obj;
				switch (msg.what) {
				// 连接错误
				case USERINFOERROR:
					// A connection failure hides the content again and offers the reload button.
					if (OtherUserInfoActivity.this.animationDrawable
							.isRunning()) {
						OtherUserInfoActivity.this.animationDrawable.stop();
					}
					OtherUserInfoActivity.this.loadImage
							.setVisibility(View.GONE);
					OtherUserInfoActivity.this.alllay
							.setVisibility(View.GONE);
					OtherUserInfoActivity.this.reload_btn
							.setVisibility(View.VISIBLE);
					Toast.makeText(OtherUserInfoActivity.this,
							"网络未连接或信号差", Toast.LENGTH_SHORT).show();
					break;
				// 服务器错误
				case USERINFOERRORSECOND:
					// A server error only shows a toast; the content stays visible as it was.
					Toast.makeText(OtherUserInfoActivity.this, "服务器错误",
							Toast.LENGTH_SHORT).show();
					break;
				// 成功
				case USERINFOSUCCESS:
					OtherUserInfoActivity.this.ChuLiUserData(result);
					break;
				case ADDFRIENDSUCCESS:
					// Every path that starts MyThread first shows addDialog, so the dialog is set
					// by the time this reply arrives.
					OtherUserInfoActivity.this.addDialog.dismiss();
					if (result == null) {
						if (OtherUserInfoActivity.this.currentcode == 1) {
							Toast.makeText(OtherUserInfoActivity.this,
									"添加好友失败,请检查您的网络", Toast.LENGTH_SHORT).show();
						} else if (OtherUserInfoActivity.this.currentcode == 2) {
							Toast.makeText(OtherUserInfoActivity.this,
									"取消好友失败,请检查您的网络", Toast.LENGTH_SHORT).show();
						} else if (OtherUserInfoActivity.this.currentcode == 3) {
							Toast.makeText(OtherUserInfoActivity.this,
									"添加关注失败,请检查您的网络", Toast.LENGTH_SHORT).show();
						} else if (OtherUserInfoActivity.this.currentcode == 4) {
							Toast.makeText(OtherUserInfoActivity.this,
									"取消关注失败,请检查您的网络", Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// On success the buttons and counts are updated locally from the label
							// text; for example, a follow turns a fans count of "12" into "13".
							// Adding a friend changes no count because the request is only
							// pending. Any other code shows the server's msg.
							if (code == 1) {
								if (OtherUserInfoActivity.this.currentcode == 1) {
									Toast.makeText(OtherUserInfoActivity.this,
											"发送好友请求成功", Toast.LENGTH_SHORT).show();
									OtherUserInfoActivity.this.addfriendbtn
											.setVisibility(View.GONE);
									OtherUserInfoActivity.this.waitfriendbtn
											.setVisibility(View.VISIBLE);
									OtherUserInfoActivity.this.cancelfriendbtn
											.setVisibility(View.GONE);
								} else if (OtherUserInfoActivity.this.currentcode == 2) {
									Toast.makeText(OtherUserInfoActivity.this,
											"取消好友成功", Toast.LENGTH_SHORT).show();
									OtherUserInfoActivity.this.addfriendbtn
											.setVisibility(View.VISIBLE);
									OtherUserInfoActivity.this.waitfriendbtn
											.setVisibility(View.GONE);
									OtherUserInfoActivity.this.cancelfriendbtn
											.setVisibility(View.GONE);
									int friendcounts = Integer
											.valueOf(OtherUserInfoActivity.this.friendcount
													.getText().toString()
													.trim());
									friendcounts--;
									OtherUserInfoActivity.this.friendcount
											.setText(friendcounts + "");
								} else if (OtherUserInfoActivity.this.currentcode == 3) {
									Toast.makeText(OtherUserInfoActivity.this,
											"添加关注成功", Toast.LENGTH_SHORT).show();
									int friendcount = Integer
											.valueOf(OtherUserInfoActivity.this.fensicount
													.getText().toString()
													.trim());
									OtherUserInfoActivity.this.addconcernbtn
											.setVisibility(View.GONE);
									OtherUserInfoActivity.this.cancelconcernbtn
											.setVisibility(View.VISIBLE);
									friendcount++;
									OtherUserInfoActivity.this.fensicount
											.setText(friendcount + "");
								} else if (OtherUserInfoActivity.this.currentcode == 4) {
									Toast.makeText(OtherUserInfoActivity.this,
											"取消关注成功", Toast.LENGTH_SHORT).show();
									int friendcount = Integer
											.valueOf(OtherUserInfoActivity.this.fensicount
													.getText().toString()
													.trim());
									friendcount--;
									OtherUserInfoActivity.this.addconcernbtn
											.setVisibility(View.VISIBLE);
									OtherUserInfoActivity.this.cancelconcernbtn
											.setVisibility(View.GONE);
									OtherUserInfoActivity.this.fensicount
											.setText(friendcount + "");
								}
							} else {
								String mssg = jsonObject.getString("msg");
								Toast.makeText(OtherUserInfoActivity.this,
										"操作错误,错误信息为:" + mssg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							// Covers bad JSON and a count label that will not parse as an integer.
							Toast.makeText(OtherUserInfoActivity.this,
									"操作失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// 登录任务返回
				case 100:
					// If the stored uid is still 0 after the login attempt, the reload button is
					// shown; otherwise the new uid is kept for later page requests and the profile
					// is requested.
					int uid = Integer.valueOf(OtherUserInfoActivity.this.normalInfo
							.getUserUid(OtherUserInfoActivity.this));
					if (uid == 0) {
						OtherUserInfoActivity.this.alllay
								.setVisibility(View.GONE);
						if (OtherUserInfoActivity.this.animationDrawable
								.isRunning()) {
							OtherUserInfoActivity.this.animationDrawable.stop();
						}
						OtherUserInfoActivity.this.loadView
								.setVisibility(View.GONE);
						OtherUserInfoActivity.this.reload_btn
								.setVisibility(View.VISIBLE);
						Toast.makeText(OtherUserInfoActivity.this, "网络未连接或信号差",
								Toast.LENGTH_SHORT).show();
					} else {
						OtherUserInfoActivity.this.uid = uid;
						OtherUserInfoActivity.this.getUserInfo(uid);
					}
				}
			}
		};

	}
}
