/*
 * Shows one of three circle feeds, chosen by the "type" extra, as three swipeable tabs, each a
 * pull-to-refresh list filled from the server. onCreate builds per-tab views, lists and adapters
 * in parallel lists indexed 0–2. ChuLiData then makes sure a user uid exists, logging in first
 * when it is 0 and continuing through the handler. Data arrives through RankAsyncTask, started
 * either by getCurrentDataFromServer (first load, refresh, tab switch) or by the scroll listener
 * (next page). Its onPostExecute passes the JSON to showData2CurrentListView, which fills that
 * tab's Comic list and notifies its adapter.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.CircleAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.utils.CircleJSON;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernCircleActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	RelativeLayout backView,myfriend_concern_fensi_view;
	TextView backTextView, titleTextView;
	RadioGroup rankMenuRadioGroup;
	View underlineView;
	private ImageView quazibtn;

	ViewPager container; // 总容器

	/**
	 * These lists are parallel and indexed by tab position 0–2; every lookup uses that index, so
	 * items must be added in the same order in initUI and initCurrentView.
	 */
	List<View> views = new ArrayList<View>(); // Tab页面列表
	List<ListView> lvs = new ArrayList<ListView>();// listview列表
	List<View> footerViews = new ArrayList<View>(); // listview footer列表
	List<PullToRefreshListView> pullToRefreshListViews = new ArrayList<PullToRefreshListView>(); // listview列表
	List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>();

	/**
	 * Each inner list is the same instance given to that tab's CircleAdapter, so clearing or
	 * appending here followed by notifyDataSetChanged updates the tab.
	 */
	ArrayList<ArrayList<Comic>> comicsList = new ArrayList<ArrayList<Comic>>(); // 每个Tab页面的List
	List<CircleAdapter> rcAdapters = new ArrayList<CircleAdapter>(); // 每个Tab页面的Adapter

	/**
	 * True while a next-page request for that tab is pending. The scroll listener sets it;
	 * showData2CurrentListView or resetLoadMore clears it.
	 */
	boolean[] loadFlags = new boolean[3];// 滚动列表加载分页

	int m_width, m_height;
	/**
	 * last holds each tab's first visible item from the previous onScroll. isPull is true when the
	 * last touch scroll moved down the list. isScroll is true from touch-scroll start until idle.
	 */
	int last[] = new int[3];
	private boolean isPull[] = new boolean[3];
	boolean isScroll[] = new boolean[3];

	/**
	 * Values 1, 2 and 3 pick the icon, title and request ids; any other value matches no case, so
	 * aid stays empty.
	 */
	private int types =0;

	private List<AnimationDrawable> animationDrawableList = new ArrayList<AnimationDrawable>();
	private RelativeLayout load_View, rank_menu_layout;
	/**
	 * LOADING_FIRST replaces a tab's items (first load or refresh); LOADING_MORE appends the next
	 * page.
	 */
	private static final int LOADING_FIRST = 0, LOADING_MORE = 1;
	private ImageView loadimageView;
	private ImageView reload_btn;
	private AnimationDrawable animationDrawable;
	private List<ImageView> loadimageViews = new ArrayList<ImageView>();
	private LinearLayout layout;
	private EditText editText;
	private GetNormalInfo normalInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_concerncircle);
		normalInfo = new GetNormalInfo();
		// Order matters: initUI creates the adapters that initCurrentView attaches to the lists,
		// and ChuLiData needs the load views and pager that both set up.
		this.getIntentData();
		this.initUI();
		this.initCurrentView();
		this.addEventListener();
		this.ChuLiData();
	}
	/**
	 * 联网获得用户UID
	 */
	void ChuLiData() {
		// A stored uid of 0 means no user yet, so a login must finish before any feed request.
		int uid = Integer.valueOf(normalInfo.getUserUid(this));
		if (uid == 0) {
			reload_btn.setVisibility(View.GONE);
			load_View.setVisibility(View.VISIBLE);
			animationDrawable.start();
			container.setVisibility(View.GONE);
			rank_menu_layout.setVisibility(View.GONE);
			String IMEI = normalInfo.getimeiInfo(this);
			// The handler below reacts to message 100 by re-reading the stored uid.
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
			task.execute("http://www.album-store.example:8080/jmcomicv2/v1/user/login.json",
					IMEI + "@album-store.example", IMEI);
		} else {
			// A user already exists, so tab 0 loads straight away and the pager stays visible.
			getCurrentDataFromServer(0, false);
		}
	}

	/**
	 * 从服务器获得UID
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				// The uid is read again after the login attempt. If it is still 0, a network toast
				// and the reload button appear; clicking the button runs ChuLiData again.
				int uid = Integer.valueOf(normalInfo.getUserUid(ConcernCircleActivity.this));
				if (uid == 0) {
					Toast.makeText(ConcernCircleActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					load_View.setVisibility(View.GONE);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					reload_btn.setVisibility(View.VISIBLE);
				} else {
					reload_btn.setVisibility(View.GONE);
					load_View.setVisibility(View.GONE);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					// Pager and tab bar were hidden by ChuLiData while logging in and are shown
					// again here.
					container.setVisibility(View.VISIBLE);
					rank_menu_layout.setVisibility(View.VISIBLE);
					getCurrentDataFromServer(0,false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page session to the analytics agent; the onPause call below closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	void getIntentData() {
		// Defaults to 0 when the extra is absent, which matches no case in the type switches.
		types = this.getIntent().getIntExtra("type", 0);
		
	}

	void initUI() {
		loadimageView = (ImageView) findViewById(R.id.loadImage);
		// The loading image's drawable must be an AnimationDrawable so that start and stop work on
		// it.
		animationDrawable = (AnimationDrawable) loadimageView.getDrawable();
		rank_menu_layout = (RelativeLayout) findViewById(R.id.rank_menu_layout);
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		load_View = (RelativeLayout) findViewById(R.id.load_view);
		layout = (LinearLayout) findViewById(R.id.layout);
		editText = (EditText) findViewById(R.id.comment_edittext);
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		m_width = display.widthPixels;
		m_height = display.heightPixels;
		
		myfriend_concern_fensi_view = (RelativeLayout) findViewById(R.id.myquanzi_view);
		myfriend_concern_fensi_view.setVisibility(View.VISIBLE);
		quazibtn = (ImageView) findViewById(R.id.quanzi_btn);
		backTextView = (TextView) findViewById(R.id.back_textView);
		// The back label shows the caller's name from "curActivityName"; onClick forwards this
		// screen's title the same way.
		backTextView.setText(this.getIntent().getStringExtra("curActivityName"));
		titleTextView = (TextView) findViewById(R.id.title_text);
		switch (types) {
		case 1:
			quazibtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.myfriend));
			titleTextView.setText(this.getResources().getString(R.string.friend));
			break;
		case 2:
			quazibtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.myconcern));
			titleTextView.setText(this.getResources().getString(R.string.myguanzhuquan));
			break;
		case 3:
			quazibtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.myfeni));
			titleTextView.setText(this.getResources().getString(R.string.fensicircle));
			break;
		}
		for (int i = 0; i < 3; i++) { // 创建标签页面的数据和对象
			ArrayList<Comic> comicList = new ArrayList<Comic>();
			comicsList.add(comicList);
			// Built after the switch, so each adapter receives the title for the current type.
			CircleAdapter rcAdapter = new CircleAdapter(comicList,this,titleTextView.getText().toString().trim());
			rcAdapters.add(rcAdapter);
		}
	}

	void initCurrentView() {
		backView = (RelativeLayout) findViewById(R.id.back_view);
		rankMenuRadioGroup = (RadioGroup) findViewById(R.id.rank_menu_radioGroup);
		underlineView = findViewById(R.id.underline_view);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView
				.getLayoutParams();

		// Each of the three tabs gets a third of the screen, e.g. 360 px on a 1080 px screen.
		lp.width = m_width / 3; // 粉色分割线 滑动的界面切换的效果
		underlineView.setLayoutParams(lp);

		container = (ViewPager) findViewById(R.id.container_viewPager);

		for (int i = 0; i < 3; i++) {
			// Each tab inflates its own copy of the layout, so its loading image, list and load
			// view are separate objects.
			View contentView = getLayoutInflater().inflate(
					R.layout.activity_orderby_music, null);
			ImageView loadImage = (ImageView) contentView
					.findViewById(R.id.loadImage);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadImage
					.getDrawable();
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) contentView
					.findViewById(R.id.concern_listView);
			ListView lv = pullToRefreshListView.getRefreshableView();
			pullToRefreshListViews.add(pullToRefreshListView);

			View footerView = getLayoutInflater().inflate(
					R.layout.jm_listview_load_more_item, null);
			// The footer is added before setAdapter, which older ListView versions require.
			lv.addFooterView(footerView);
			lv.setAdapter(rcAdapters.get(i));
			// Stays hidden until a successful first load shows it.
			lv.setVisibility(View.INVISIBLE);
			RelativeLayout loadView = (RelativeLayout) contentView
					.findViewById(R.id.load_view);

			footerViews.add(footerView);
			loadimageViews.add(loadImage);
			animationDrawableList.add(animationDrawable);
			lvs.add(lv);
			loadViews.add(loadView);
			views.add(contentView);
		}

		RankViewPagerAdapter rvPagerAdapter = new RankViewPagerAdapter();
		container.setAdapter(rvPagerAdapter);
		container.setCurrentItem(0); // 默认显示的页面
	}

	void addEventListener() {
		reload_btn.setOnClickListener(this);
		myfriend_concern_fensi_view.setOnClickListener(this);
		backView.setOnClickListener(this);
		rankMenuRadioGroup.setOnCheckedChangeListener(this);
		container.setOnPageChangeListener(this);

		for (int i = 0; i < 3; i++) {
			// Copied to a final local so the anonymous listener can capture it. A pull refreshes
			// only that tab and bypasses the non-empty check.
			final int index = i;
			lvs.get(i).setOnScrollListener(new RankOnScrollListener(i));
			pullToRefreshListViews.get(index).setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							getCurrentDataFromServer(index, true);
						}

					});
		}
	}

	void setUnderlinePosition(int index) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView
				.getLayoutParams();

		lp.width = m_width / 3;
		// The integer division runs first: on a 1080 px screen, index 2 gives 360 * 2 = 720 px.
		lp.leftMargin = m_width / 3 * index;
		underlineView.setLayoutParams(lp);
	}

	/**
	 * 向服务器发起向当前标签页获取数据的Task
	 * 
	 * @param index
	 * @param isrefresh
	 */
	void getCurrentDataFromServer(int index, boolean isrefresh) {
		// Fetches only when the tab is empty or being refreshed, so returning to a tab that has
		// data sends no request. A refresh skips the tab's own loading animation because the pull
		// header already shows progress.
		if (comicsList.get(index).size() == 0 || isrefresh) {
			if (!isrefresh) {
				lvs.get(index).setVisibility(View.INVISIBLE);
				loadViews.get(index).setVisibility(View.VISIBLE);
				animationDrawableList.get(index).start(); // 执行帧动画
			}
			String aid = "";
			// Picks the request id by type and tab. The scroll listener repeats the same table, so
			// the two must change together.
			switch (types) {
			case 1:
				if(index == 0)
					aid = "102001";
				else if(index ==1)
					aid = "102003";
				else if(index ==2)
					aid = "102002";
				break;
			case 2:
				if(index == 0)
					aid = "102101";
				else if(index ==1)
					aid = "102103";
				else if(index ==2)
					aid = "102102";
				break;
			case 3:
				if(index == 0)
					aid = "102301";
				else if(index ==1)
					aid = "102303";
				else if(index ==2)
					aid = "102302";
				break;
			}
			GetNormalInfo normalInfo = new GetNormalInfo();
			String uid = normalInfo.getUserUid(this) + "";
			RankAsyncTask rat = new RankAsyncTask(index, LOADING_FIRST, isrefresh);
			// Parameters are URL, aid, offset, uid and uid, passed on to RemoteManager. The offset
			// is "0" here, where paging sends the current item count.
			rat.execute(
					"http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json", aid,
					0 + "", "" + uid, "" + uid);
		}
	}

	/**
	 * 填充当前ListView
	 * 
	 * @param index
	 * @param type
	 * @param result
	 */
	void showData2CurrentListView(int index, int type, String result) {
		try {
			String comicpath = "", recorderfullpath = "", userimgpath = "";
			JSONObject resultObj = new JSONObject(result);
			// A code of 0 counts as server busy in both the first-load and the paging branch.
			int code = resultObj.getInt("code");
			if (type == LOADING_FIRST) {
				if (code == 0) {
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT)
							.show();
				} else {
					lvs.get(index).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");

					ArrayList<Comic> comicList = comicsList.get(index);

					// A first load or refresh replaces the tab's items rather than appending.
					comicList.clear();

					if (resultArr.length() != 0) {
						// Re-adds the load-more footer when only one footer is left, e.g. after an
						// earlier short page removed it. The scroll listener pages only when more
						// than one footer is present.
						if (lvs.get(index).getFooterViewsCount() == 1) {
							lvs.get(index).addFooterView(
									footerViews.get(index));
						}
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject
								.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
					}

					// An empty result hides the list and drops the footer, so no paging starts.
					if (resultArr.length() == 0) {
						lvs.get(index).setVisibility(View.INVISIBLE);
						lvs.get(index).removeFooterView(footerViews.get(index));
					} else {
						// A page size that is not a multiple of 10 counts as the last page. For
						// example, 7 items removes the footer and 10 keeps it.
						if (resultArr.length() % 10 != 0) {
							lvs.get(index).removeFooterView(
									footerViews.get(index));
						}
						showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);
						rcAdapters.get(index).notifyDataSetChanged();
					}
				}
			} else {
				// Cleared before parsing so a later scroll to the bottom can request again even if
				// this response is rejected.
				loadFlags[index] = false; // 复位，允许再次从服务器获取分页

				if (code == 0) {
					View footerView = footerViews.get(index);
					TextView loadMoreTextView = (TextView) footerView
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);

					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT)
							.show();
				} else {
					JSONArray resultArr = resultObj.getJSONArray("datas");

					ArrayList<Comic> comicList = comicsList.get(index); // 本页面的list

					// 如果从服务器返回的数据不为0 则根据需要加载paths里的数据
					if (resultArr.length() != 0) {
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject
								.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
					}
					// Only a non-empty multiple of 10 keeps paging alive and resets the footer to
					// its "load more" text. For example, 10 keeps it, while 4 or 0 removes the
					// footer.
					if (resultArr.length() != 0 && resultArr.length() % 10 == 0) {
						View footerView = footerViews.get(index);
						TextView loadMoreTextView = (TextView) footerView
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView
								.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
					} else {
						lvs.get(index).removeFooterView(footerViews.get(index));
					}
					
					// Appends to the existing items, since this branch never clears the list.
					showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);

					rcAdapters.get(index).notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure while paging, the footer and loadFlags are reset so the user can
			// try again.
			if (type != LOADING_FIRST) {
				resetLoadMore(index);
			}
			Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
		}
	}

	/** 复位，允许再次从服务器获取分页 */
	private void resetLoadMore(int index) {
		loadFlags[index] = false;
		View footerView = footerViews.get(index);
		footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 填充JSON数据
	 * @param resultArr
	 * @param comicList
	 * @param comicpath
	 * @param userimgpath
	 */
	void showJSON(JSONArray resultArr,ArrayList<Comic> comicList,String comicpath,String recorderfullpath,String userimgpath){
		// Passes recorderfullpath before comicpath, unlike the order of this method's own
		// parameters.
		CircleJSON.showJSON(resultArr,comicList,recorderfullpath,comicpath,userimgpath,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			this.ChuLiData();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.myquanzi_view:
			// Opens MyConcernActivity with the same type and this screen's title as its back
			// label.
			Intent intent = new Intent();
			intent.putExtra("type", types);
			intent.putExtra("curActivityName", titleTextView.getText().toString().trim());
			intent.setClass(ConcernCircleActivity.this, MyConcernActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.new_radioButton:
			setUnderlinePosition(0);
			container.setCurrentItem(0);
			break;
		case R.id.follow_radioButton:
			setUnderlinePosition(1);
			container.setCurrentItem(1);
			break;
		case R.id.hot_radioButton:
			setUnderlinePosition(2);
			container.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Expects the radio group's children 0–2 to be the tab buttons in page order. A button is
		// checked only when it is not already checked, and an empty tab then loads.
		RadioButton rb = (RadioButton) rankMenuRadioGroup.getChildAt(index);
		if (!rb.isChecked()) {
			rb.setChecked(true);
		}
		getCurrentDataFromServer(index, false);
	}

	private class RankAsyncTask extends AsyncTask<String, Integer, String> {
		private int index;

		/**
		 * Holds LOADING_FIRST or LOADING_MORE; onPostExecute uses it to choose replace or append
		 * and to reset the footer on failure.
		 */
		private int type; // 0为刷新或者第一次，1为滚动分页

		private boolean isrefresh; // 是否刷新

		public RankAsyncTask(int index, int type, boolean isrefresh) {
			this.index = index;
			this.type = type;
			this.isrefresh = isrefresh;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. A null result is treated in onPostExecute as no connection
			// or a slow network.
			return new RemoteManager()
					.getRemoteData(
							RemoteManager.MY_CONCERN_Friend_Fensi, params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Hides the tab's loading view and animation whatever the outcome. The pull header is
			// closed only for refreshes.
			loadViews.get(index).setVisibility(View.INVISIBLE);

			if (animationDrawableList.get(index).isRunning()) {
				animationDrawableList.get(index).stop();
			}
			if (isrefresh) {
				pullToRefreshListViews.get(index).onRefreshComplete();
			}

			// With no response, a paging request also resets its footer and flag so it can be
			// retried.
			if (result == null) {
				Toast.makeText(ConcernCircleActivity.this, "网络未连接或网速慢", Toast.LENGTH_SHORT)
						.show();
				if (type == LOADING_MORE) {
					resetLoadMore(index);
				}
			} else {
				showData2CurrentListView(index, type, result);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 包含多标签页的适配器
	 * 
	 */
	private class RankViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by their View, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same inflated views are removed and added again, so a tab keeps its list and
			// scroll state.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

	}

	class RankOnScrollListener implements AbsListView.OnScrollListener {
		private int position;

		public RankOnScrollListener(int position) { // 构造方法
			this.position = position;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll[position] = false; // 停止滚动
				// 判断滚动到底部
				int lastposition = lvs.get(position).getLastVisiblePosition() - 1;
				if ((lastposition % 10 == 0 || (lastposition - 1) % 10 == 0)
						&& lastposition != 0) {
					// Needs more than one footer, i.e. the load-more footer still attached; a
					// short page removes it.
					if (lvs.get(position).getFooterViewsCount() == 1) {
						return;
					}
					if (lvs.get(position).getFooterViewsCount() == 0) {
						return;
					}
					// Loads only after a downward drag, as recorded by onScroll.
					if (!isPull[position]) { // 如果没有往下拉
						return;
					}
					if (loadFlags[position]) {// 如果这一页面已发起一次从服务器异步获取分页
						return;
					}
					// Set before the request so repeated idle events send no second request.
					loadFlags[position] = true; // 已发起

					// The footer's text and spinner are found through the list view, since the
					// footer sits inside it.
					TextView loadMoreTextView = (TextView) view
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) view
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);

					String aid = "";
					switch (types) {
					case 1:
						if(position == 0)
							aid = "102001";
						else if(position ==1)
							aid = "102003";
						else if(position ==2)
							aid = "102002";
						break;
					case 2:
						if(position == 0)
							aid = "102101";
						else if(position ==1)
							aid = "102103";
						else if(position ==2)
							aid = "102102";
						break;
					case 3:
						if(position == 0)
							aid = "102301";
						else if(position ==1)
							aid = "102303";
						else if(position ==2)
							aid = "102302";
						break;
					}
					GetNormalInfo normalInfo = new GetNormalInfo();
					String uid = normalInfo.getUserUid(ConcernCircleActivity.this) + "";
					RankAsyncTask rat = new RankAsyncTask(position, LOADING_MORE, false);
					// The offset is the count already shown; e.g. 20 loaded items sends "20".
					ArrayList<Comic> comicList = comicsList.get(position);
					rat.execute(
							"http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json",
							aid, comicList.size() + "", "" + uid, ""
									+ uid);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 拖动滚动
				// Marks a touch scroll so onScroll starts tracking direction.
				isScroll[position] = true;
				// Dragging the list closes the comment input: it hides the layout, clears its text
				// and hides the keyboard.
				if (layout.getVisibility() == View.VISIBLE) {
					layout.setVisibility(View.GONE);
					editText.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) ConcernCircleActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							ConcernCircleActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Direction is tracked only during touch scrolls. For example, a first visible item
			// moving from 3 to 5 sets isPull, 5 to 4 clears it, and an equal value leaves it
			// unchanged.
			if (isScroll[position]) {
				if (firstVisibleItem > last[position]) { // 下滑一个Item
					isPull[position] = true;
				} else if (firstVisibleItem < last[position]) { // 上滚一个Item
					isPull[position] = false;
				}
				last[position] = firstVisibleItem;
			}
		}

	}
}
