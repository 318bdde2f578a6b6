/*
 * Runs a keyword search across three tabbed result lists, each a ViewPager page with its own
 * ListView, footer, loading overlay, Comic list and adapter, all kept in parallel lists indexed 0
 * to 2. onCreate builds the adapters, then the pages, then the listeners, and finally either logs
 * in with the device identifier or loads page 0 for the last stored keyword. A search clears every
 * list, stores the keyword through DiyData and fetches the current page; other pages fetch lazily
 * with that stored keyword when they are selected. RankAsyncTask runs requests off the main thread
 * and hands the JSON to showData2CurrentListView, which fills the list and decides whether the
 * load-more footer stays.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.SearchCircleAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.utils.CircleJSON;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	RelativeLayout backView;
	RadioGroup rankMenuRadioGroup;
	View underlineView;
	int m_width;
	int m_height;

	ViewPager container;
	/**
	 * Parallel per-page lists: element i of views, lvs, footerViews, loadViews, comicsList and
	 * rcAdapters all belong to page i, so they must be added in the same order and each hold three
	 * entries.
	 */
	List<View> views = new ArrayList<View>();
	List<ListView> lvs = new ArrayList<ListView>();
	List<View> footerViews = new ArrayList<View>();
	List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>();
	/**
	 * Each inner list is shared by reference with its adapter, so it is cleared and filled in
	 * place and never replaced.
	 */
	ArrayList<ArrayList<Comic>> comicsList = new ArrayList<ArrayList<Comic>>();

	List<SearchCircleAdapter> rcAdapters = new ArrayList<SearchCircleAdapter>();

	// 上拉加载更多
	private final static int LOADING_FIRST = 0;
	/**
	 * Request type given to RankAsyncTask: LOADING_FIRST replaces a page's results, LOADING_MORE
	 * asks for the next chunk after them.
	 */
	private final static int LOADING_MORE = 1;
	/**
	 * Per-page paging state: loadFlags blocks a second load-more request while one is running,
	 * last holds the previous first visible row, isPull records whether the last finger scroll
	 * moved down, and isScroll whether a scroll gesture is in progress.
	 */
	boolean[] loadFlags = new boolean[3];
	int[] last = new int[3];
	private boolean[] isPull = new boolean[3];
	boolean[] isScroll = new boolean[3];

	private EditText editText;
	private RelativeLayout loadView;
	private LinearLayout editLayout;

	/**
	 * True when the search box is empty; decides whether tapping the search icon clears the text.
	 */
	private boolean isBlank;// 是否为空

	private GetNormalInfo normalInfo;
	private EditText searchEdit;
	private ImageView searchImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_page);
		// DiyData must exist before ChuLiData reads the stored keyword, and initUI must run before
		// initCurrentView, which hands its adapters to the lists, and before addEventListener,
		// which needs reload_btn.
		diyData = new DiyData();
		normalInfo = new GetNormalInfo();
		initUI();
		initCurrentView();
		addEventListener();
		ChuLiData();
	}

	/**
	 * With no user id but a known device identifier it hides the tabs, starts the loading
	 * animation and runs the login task, whose outcome arrives in handler; otherwise it loads page
	 * 0 for the stored keyword. With no user id and an empty identifier it skips login, and the
	 * search itself then opens the login screen.
	 */
	void ChuLiData() {
		int uid = normalInfo.getUserUid(this);
		String IMEI = normalInfo.getimeiInfo(SearchActivity.this);
		if (uid == 0 && IMEI.length() > 0) {
			reload_btn.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			animationDrawable.start();
			container.setVisibility(View.GONE);
			rank_menu_layout.setVisibility(View.GONE);
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
			task.execute("http://www.comicapp.example:8080/jmcomicv2/v1/user/login.json", IMEI + "@comicapp.example", IMEI);
		} else {
			getCurrentDataFromServer(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session starts and ends with this
		// screen.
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

	/**
	 * 加载数据资源，初始化控件
	 */
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;

	private RelativeLayout rank_menu_layout;
	void initUI() {
		loadImage = (ImageView) findViewById(R.id.loadImage);
		// The loading image's drawable must be an AnimationDrawable or this cast fails; ChuLiData
		// starts it and the handler stops it.
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		
		rank_menu_layout = (RelativeLayout) findViewById(R.id.rank_menu_layout);

		editText = (EditText) findViewById(R.id.comment_edittext);
		loadView = (RelativeLayout) findViewById(R.id.load_view);

		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		editLayout = (LinearLayout) findViewById(R.id.layout);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		// Focus goes to the search box and the keyboard action is shown as search, which
		// onEditorAction handles.
		searchEdit.requestFocus();
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchImage = (ImageView) findViewById(R.id.search_image);
		DisplayMetrics display = getResources().getDisplayMetrics();
		m_width = display.widthPixels;
		m_height = display.heightPixels;

		// One empty list and adapter per page; the lists are later filled in place, so the
		// adapters keep seeing them.
		for (int i = 0; i < 3; i++) {
			ArrayList<Comic> comicList = new ArrayList<Comic>();
			comicsList.add(comicList);
			SearchCircleAdapter rcAdapter = new SearchCircleAdapter(
					comicList, this, "");
			rcAdapters.add(rcAdapter);
		}
	}

	/**
	 * 初始化当前页面View对象
	 */
	void initCurrentView() {
		backView = (RelativeLayout) findViewById(R.id.back_view);
		rankMenuRadioGroup = (RadioGroup) findViewById(R.id.rank_menu_radioGroup);
		underlineView = findViewById(R.id.underline_view);

		// 设置下划线宽度
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView.getLayoutParams();
		// Each tab takes a third of the screen width, so the underline does too; on a 1080 pixel
		// wide screen that is 360 pixels.
		lp.width = m_width / 3;
		underlineView.setLayoutParams(lp);

		container = (ViewPager) findViewById(R.id.container_viewPager);

		// 设置要显示的View
		for (int i = 0; i < 3; i++) {
			// Each page inflates its own layout, so the load_view found below belongs to that page
			// and is separate from the activity-wide loadView field.
			View contentView = getLayoutInflater().inflate(R.layout.activity_search, null);
			ListView lv = (ListView) contentView.findViewById(R.id.concern_listView);
			View footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
			// The footer is added before setAdapter; showData2CurrentListView later removes or
			// re-adds it to show whether more results can be loaded.
			lv.addFooterView(footerView);
			lv.setAdapter(rcAdapters.get(i));
			// Lists stay hidden until a first load returns results.
			lv.setVisibility(View.INVISIBLE);

			RelativeLayout loadView = (RelativeLayout) contentView.findViewById(R.id.load_view);
			footerViews.add(footerView);
			lvs.add(lv);
			loadViews.add(loadView);
			views.add(contentView);
		}

		RankViewPagerAdapter rvPagerAdapter = new RankViewPagerAdapter();
		container.setAdapter(rvPagerAdapter);
		container.setCurrentItem(0);
	}

	/**
	 * 为当前页面控件添加事件监听器
	 */
	void addEventListener() {
		reload_btn.setOnClickListener(this);
		backView.setOnClickListener(this);
		rankMenuRadioGroup.setOnCheckedChangeListener(this);
		container.setOnPageChangeListener(this);
		// Each listener keeps its page index so it reads and writes the matching entry of the
		// per-page arrays.
		for (int i = 0; i < 3; i++) {
			lvs.get(i).setOnScrollListener(new RankOnScrollListener(i));
		}
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps isBlank and the icon in step with the text: an empty box shows the search
				// icon, any text shows the cancel icon that onClick uses to clear it.
				if ("".equals(s.toString())) {
					isBlank = true;
					searchImage.setImageResource(R.drawable.home_seach_icon);
				} else {
					isBlank = false;

					searchImage.setImageResource(R.drawable.home_seach_cancel_icon);
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The edit layout is hidden on any editor action, even one that does not start a
				// search.
				editLayout.setVisibility(View.GONE);
				boolean flag = false;
				// IME_NULL covers the Enter key on hardware keyboards, so both it and the search
				// key start a search; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					normalInfo = new GetNormalInfo();
					int uid = normalInfo.getUserUid(SearchActivity.this);
					// Without a user id it logs in first and the handler runs the search once
					// login finishes; unlike ChuLiData this path does not check that the device
					// identifier is non-empty.
					if(uid == 0){
						reload_btn.setVisibility(View.GONE);
						loadView.setVisibility(View.VISIBLE);
						container.setVisibility(View.VISIBLE);
						rank_menu_layout.setVisibility(View.GONE);
						RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(SearchActivity.this, handler);
						String IMEI = normalInfo.getimeiInfo(SearchActivity.this);
						task.execute("http://www.comicapp.example:8080/jmcomicv2/v1/user/login.json", IMEI + "@comicapp.example", IMEI);
					}else {
						startSearchComic(searchEdit.getText().toString(), container.getCurrentItem());
					}
					flag = true;
				}
				return flag;
			}
		});
		searchImage.setOnClickListener(this);
	}

	/**
	 * 启动执行搜索任务
	 */
	void startSearchComic(String keyword, int index) {
		// Both an empty and a null keyword show a prompt instead of searching; equals returns
		// false for null, so the null test is still reached.
		if ("".equals(keyword) || keyword == null) {
			Toast.makeText(this, R.string.search_page_prompt_str, Toast.LENGTH_SHORT).show();
		} else {
			String IMEI = normalInfo.getimeiInfo(this);
			int uid = normalInfo.getUserUid(this);
			// With neither a device identifier nor a user id no login is possible here, so the
			// login screen is opened with extras naming this page.
			if (IMEI.length() == 0 && uid == 0) {
				Intent intent = new Intent();
				intent.setClass(this, JMLoginActivity.class);
				intent.putExtra("curActivityName", "搜索");
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				String aid = "";
				// The page index picks the aid value sent with the request; the same mapping of 0,
				// 1, 2 to 100701, 100703, 100702 is repeated in getCurrentDataFromServer and the
				// scroll listener, so all three must change together.
				if (index == 0) {
					aid = "100701";
				} else if (index == 1) {
					aid = "100703";
				} else if (index == 2) {
					aid = "100702";
				}
				// A new keyword invalidates every page, so all three lists are emptied and
				// redrawn; the other pages refetch when selected, because getCurrentDataFromServer
				// only loads an empty list.
				comicsList.get(0).clear();
				comicsList.get(1).clear();
				comicsList.get(2).clear();
				for (SearchCircleAdapter adapter : rcAdapters) {
					adapter.notifyDataSetChanged();
				}

				// The keyword is stored before the request so page switches and load-more requests
				// read the same keyword back through getSearchData.
				diyData.insertSearchData(SearchActivity.this, "searchdata", "searchdata", keyword);
				lvs.get(index).setVisibility(View.INVISIBLE);
				loadViews.get(index).setVisibility(View.VISIBLE);
				RankAsyncTask rat = new RankAsyncTask(index, LOADING_FIRST);
				// Parameters are the request address, the aid, the offset (0 for a first load),
				// the keyword and the user id as text.
				rat.execute(new String[] { "http://www.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json", aid, String.valueOf(0), keyword, uid + "" });
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 隐藏键盘
			}
		}
	}

	/**
	 * 实现标签指示器的偏移
	 * 
	 * @param index
	 */
	void setUnderlinePosition(int index) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView.getLayoutParams();
		lp.width = m_width / 3;
		// leftMargin moves the underline under tab index: on a 1080 pixel screen, index 2 gives
		// 360 * 2 = 720. Division runs before multiplication, so any remainder of the width is
		// dropped once per tab.
		lp.leftMargin = m_width / 3 * index;
		underlineView.setLayoutParams(lp);
	}

	private DiyData diyData;
	private ImageView reload_btn;

	/**
	 * Loads page index only when that page has no results yet and a keyword has been stored, so
	 * revisiting a filled page costs no request. Any index other than 0 and 1 maps to the third
	 * aid.
	 */
	void getCurrentDataFromServer(int index) {
		String searchname = diyData.getSearchData(SearchActivity.this, "searchdata", "searchdata");
		if (comicsList.get(index).size() == 0 && searchname.length() != 0) {
			lvs.get(index).setVisibility(View.INVISIBLE);
			loadViews.get(index).setVisibility(View.VISIBLE);
			String aid;
			if (index == 0) {
				aid = "100701";
			} else if (index == 1) {
				aid = "100703";
			} else {
				aid = "100702";
			}
			int uid = normalInfo.getUserUid(SearchActivity.this);
			RankAsyncTask rat = new RankAsyncTask(index, LOADING_FIRST);
			rat.execute(new String[] { "http://www.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json", aid, String.valueOf(0), searchname, uid + "" });
		}
	}

	/**
	 * 展示网络获取的数据到指定的listview中
	 * 
	 * @param index
	 * @param type
	 * @param result
	 */
	void showData2CurrentListView(int index, int type, String result) {
		// Code 0 means the server reported a failure and only a toast is shown. Results come in
		// chunks of ten: a chunk whose length is a multiple of ten keeps the load-more footer, any
		// other length removes it, so 10 results keep it and 7 remove it. A malformed response
		// lands in the catch and shows the same busy message.
		try {
			String comicpath = "";
			String recorderfullpath = "";
			String userimgpath = "";
			JSONObject resultObj = new JSONObject(result);
			int code = resultObj.getInt("code");
			if (type == LOADING_FIRST) {
				if (code == 0) {
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				} else {
					lvs.get(index).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);
					// A first load replaces the page's results rather than adding to them.
					comicList.clear();
					// The paths object is read only when there are results, so an empty response
					// need not carry it.
					if (resultArr.length() != 0) {
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
					}
					if (resultArr.length() == 0) {
						lvs.get(index).setVisibility(View.INVISIBLE);
						lvs.get(index).removeFooterView(footerViews.get(index));
					} else {
						if (resultArr.length() % 10 != 0) {
							lvs.get(index).removeFooterView(footerViews.get(index));
						} else if (lvs.get(index).getFooterViewsCount() == 0) {
							// A full first page puts back the footer that an earlier search removed.
							View footerView = footerViews.get(index);
							footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
							footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
							lvs.get(index).addFooterView(footerView);
						}

						showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);

						rcAdapters.get(index).notifyDataSetChanged();
					}
				}

			} else {
				// The load-more lock is released as soon as any parsed response arrives, so the
				// next scroll to the end can request again.
				loadFlags[index] = false;
				if (code == 0) {
					View footerView = footerViews.get(index);
					TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);

					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				} else {
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);

					if (resultArr.length() != 0) {
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
					}

					// A short or empty chunk means the end, so the footer goes; a full chunk of
					// ten switches the footer from its spinner back to the load-more text.
					if (resultArr.length() == 0 || resultArr.length() % 10 != 0) {
						lvs.get(index).removeFooterView(footerViews.get(index));
					} else {
						View footerView = footerViews.get(index);
						TextView loadMoreTextView = (TextView) footerView
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView
								.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
					}

					// Unlike the first-load branch, comicList is not cleared here before showJSON
					// runs.
					showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);

					rcAdapters.get(index).notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Forwards to CircleJSON.showJSON, which takes the recorder path before the comic path, the
	 * reverse of this method's parameter order.
	 */
	void showJSON(JSONArray resultArr, ArrayList<Comic> comicList, String comicpath, String recorderfullpath, String userimgpath){
		CircleJSON.showJSON(resultArr, comicList, recorderfullpath, comicpath, userimgpath, this);
	}

	/**
	 * 网络异步请求任务
	 */
	private class RankAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Page index and request type are fixed at construction so onPostExecute updates the right
		 * page in the right way.
		 */
		private int index;
		private int type;

		public RankAsyncTask(int index, int type) {
			this.index = index;
			this.type = type;
		}

		protected String doInBackground(String... params) {
			// Runs on a background thread; the parameter array is passed through unchanged.
			String result = new RemoteManager().getRemoteData(RemoteManager.SEARCH, params);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The page's loading overlay is hidden on every outcome, including failures.
			loadViews.get(index).setVisibility(View.INVISIBLE);

			// A null result is treated as no network; for a load-more request the lock and footer
			// are reset so the user can retry by scrolling again.
			if (result == null) {
				Toast.makeText(SearchActivity.this, "网络未连接或网速慢", Toast.LENGTH_SHORT).show();
				if (type == LOADING_MORE) {
					loadFlags[index] = false;
					View footerView = footerViews.get(index);
					footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				}
			} else {
				showData2CurrentListView(index, type, result);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * 排行榜ViewPager适配器
	 */
	private class RankViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Pages are the three prebuilt views; instantiateItem attaches the stored view and
			// returns it as the key, so isViewFromObject compares by identity and destroyItem just
			// detaches it.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return views.get(position);
		}
	}

	/**
	 * ListView滚动事件监听器
	 */
	class RankOnScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Page index of the list this listener watches.
		 */
		private int position;

		public RankOnScrollListener(int position) {
			this.position = position;
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll[position] = false;
				// Load-more runs only once scrolling stops. With no header views the footer sits
				// at the position equal to the result count, so with 10 results a last visible
				// position of 10 means the footer is on screen.
				int lastposition = lvs.get(position).getLastVisiblePosition();
				// 当到最后一个item时候
				if (lastposition == comicsList.get(position).size() && lastposition != 0 && lvs.get(position).getFooterViewsCount() != 0 && isPull[position]) {
					if (!loadFlags[position]) {
						loadFlags[position] = true;

						// The footer's views are found through the ListView, since the footer is
						// one of its children.
						TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.INVISIBLE);
						loadingLayout.setVisibility(View.VISIBLE);
						String aid;
						if (position == 0) {
							aid = "100701";
						} else if (position == 1) {
							aid = "100703";
						} else {
							aid = "100702";
						}
						String searchname = diyData.getSearchData(
								SearchActivity.this, "searchdata", "searchdata");
						int uid = normalInfo.getUserUid(SearchActivity.this);
						RankAsyncTask rat = new RankAsyncTask(position, LOADING_MORE);
						ArrayList<Comic> comicList = comicsList.get(position);
						// The offset is the number of results already shown, so after 10 results
						// the next request starts at 10.
						rat.execute(new String[] {
								"http://www.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",
								aid,
								String.valueOf(comicList.size()),
								searchname, uid + "" });
					}

				}
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// A finger scroll closes an open comment box, clearing its text and hiding the
				// keyboard.
				isScroll[position] = true;
				if (editLayout.getVisibility() == View.VISIBLE) {
					editLayout.setVisibility(View.GONE);
					editText.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			default:
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Direction is tracked only while isScroll is set: a finger scroll sets it, idle
			// clears it, and a fling leaves it as it was. firstVisibleItem going from 3 to 5 sets
			// isPull, from 5 to 3 clears it, and an equal value keeps the last direction.
			if (isScroll[position]) {
				if (firstVisibleItem > last[position]) {
					isPull[position] = true;
				} else if (firstVisibleItem < last[position]) {
					isPull[position] = false;
				}
				last[position] = firstVisibleItem;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reload_btn:
			ChuLiData();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.search_image:
			// Clears the text only when there is some; setText fires the TextWatcher, which also
			// sets isBlank and swaps the icon back.
			if (!isBlank) {
				searchEdit.setText("");
				isBlank = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab tap moves the underline and the page; the resulting onPageSelected finds the
		// button already checked and leaves it.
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
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// The radio group's children are taken by position, so its first three children must be
		// the tab buttons in page order.
		RadioButton rb = (RadioButton) rankMenuRadioGroup.getChildAt(index);
		if (!rb.isChecked()) {
			rb.setChecked(true);
		}
		String searchname = diyData.getSearchData(SearchActivity.this, "searchdata", "searchdata");
		// Swiping to a page loads its results for the stored keyword, if any;
		// getCurrentDataFromServer skips pages that already have results.
		if (searchname.length() != 0) {
			getCurrentDataFromServer(index);
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This handler is the callback given to the login task; for what 100 it checks whether
			// a user id now exists.
			switch (msg.what) {
			case 100:
				int uid = Integer.valueOf(normalInfo.getUserUid(SearchActivity.this));
				// Still no user id: the loading animation is stopped and the reload button
				// offered, which reruns ChuLiData.
				if(uid == 0){
					Toast.makeText(SearchActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					loadView.setVisibility(View.GONE);
					loadImage.setVisibility(View.GONE);
					if(animationDrawable.isRunning()){
						animationDrawable.stop();
					}
					reload_btn.setVisibility(View.VISIBLE);
				}else{
					// Login succeeded: the tabs are shown and the text in the search box is
					// searched on the current page.
					reload_btn.setVisibility(View.GONE);
					loadView.setVisibility(View.GONE);
					container.setVisibility(View.VISIBLE);
					rank_menu_layout.setVisibility(View.VISIBLE);
					startSearchComic(searchEdit.getText().toString(), container.getCurrentItem());
				}
				break;
			default:
				break;
			}
		};
	};
}
