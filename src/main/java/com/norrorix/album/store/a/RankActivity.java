/*
 * Shows three ranked comic lists in a swipeable pager, switched by a radio group with a sliding
 * underline. Each tab keeps its state at the same index in several parallel lists: page view,
 * ListView, footer, loading overlay, reload button, comic list, adapter and load flag. A tab
 * fetches its first page only while its comic list is empty. Tab 0 is fetched on creation and the
 * other tabs on page selection. Later pages are requested by tapping the footer or scrolling onto
 * it, with the current item count as the offset. Results return through a background task to
 * showData2CurrentListView, which fills the list or shows a reload or footer state.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.RankComicAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.utils.DealJSON;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

	RelativeLayout backView;
	RadioGroup rankMenuRadioGroup;
	View underlineView;
	TextView backTextView;
	TextView titleTextView;
	/**
	 * Screen width in pixels. The underline's width and offset are both derived from it in thirds.
	 */
	int m_width;
	int m_height;
	ViewPager container;
	
	/**
	 * Each of these lists is filled in tab order 0 to 2 by initCurrentView, so index i in every
	 * list refers to the same tab.
	 */
	List<View> views = new ArrayList<View>();
	List<ListView> lvs = new ArrayList<ListView>();
	List<View> footerViews = new ArrayList<View>();
	List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>();
	List<ImageView> reloadBtns = new ArrayList<ImageView>();
	
	/**
	 * These are the same list instances handed to the adapters in initData. They must be changed
	 * in place and followed by notifyDataSetChanged; replacing an entry would detach it from its
	 * adapter.
	 */
	List<ArrayList<Comic>> comicsList = new ArrayList<ArrayList<Comic>>();
	List<RankComicAdapter> rcAdapters = new ArrayList<RankComicAdapter>();
	
	private static final int LOADING_FIRST = 0;
	private static final int LOADING_MORE = 1;
	/**
	 * Per tab, true while a load-more request is in flight. It blocks a second request from the
	 * footer tap or the scroll path until a result or reset clears it.
	 */
	boolean[] loadFlags = new boolean[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rank_page);
		// initData must run first because the pages bind the adapters it creates, and
		// addEventListener needs the views built by initCurrentView. The page listener is attached
		// after setCurrentItem(0), so tab 0 gets no onPageSelected and is loaded here directly.
		initData();
		initCurrentView();
		addEventListener();
		getCurrentDataFromServer(0);
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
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
	
	void initData()
	{
		// 获得屏幕尺寸
		DisplayMetrics display = getResources().getDisplayMetrics();
		m_width = display.widthPixels;
		m_height = display.heightPixels;
		
		backTextView = (TextView)findViewById(R.id.back_textView);
		backTextView.setText(getIntent().getStringExtra("curActivityName"));
		
		titleTextView = (TextView)findViewById(R.id.title_text);
		titleTextView.setText(R.string.main_tab_menu_title_rank);
		
		// One empty list and one adapter per tab, three in all.
		for(int i = 0;i < 3;i++)
		{
			ArrayList<Comic> comicList = new ArrayList<Comic>();
			comicsList.add(comicList);
			RankComicAdapter rcAdapter = new RankComicAdapter(this,comicList);
			rcAdapters.add(rcAdapter);
		}
	}
	
	void initCurrentView()
	{
		backView = (RelativeLayout)findViewById(R.id.back_view);

		// 设置横线宽度
		rankMenuRadioGroup = (RadioGroup) findViewById(R.id.rank_menu_radioGroup);
		underlineView = findViewById(R.id.underline_view);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView
				.getLayoutParams();
		// One third of the screen, for example 360 px on a 1080 px wide display.
		lp.width = m_width / 3;
		underlineView.setLayoutParams(lp);

		// 设置viewpaper
		container = (ViewPager) findViewById(R.id.container_viewPager);
		for(int i = 0;i < 3;i++)
		{
			// Each page gets its own load-more footer. It is added before setAdapter, which older
			// Android versions require for footers.
			View contentView = getLayoutInflater().inflate(R.layout.layout_rank_content_page, null);
			ListView lv = (ListView) contentView.findViewById(R.id.comic_listView);
			View footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
			lv.addFooterView(footerView);
			lv.setAdapter(rcAdapters.get(i));
			// The list stays hidden behind the loading overlay until its first result arrives.
			lv.setVisibility(View.INVISIBLE);
			RelativeLayout loadView = (RelativeLayout)contentView.findViewById(R.id.load_view);
			loadView.setVisibility(View.VISIBLE);
			ImageView reloadBtn = (ImageView)contentView.findViewById(R.id.reload_btn);
			reloadBtn.setVisibility(View.INVISIBLE);
			
			footerViews.add(footerView);
			lvs.add(lv);
			loadViews.add(loadView);
			reloadBtns.add(reloadBtn);
			views.add(contentView);
		}
		RankViewPagerAdapter rvPagerAdapter = new RankViewPagerAdapter();
		container.setAdapter(rvPagerAdapter);
		container.setCurrentItem(0);
	}
	
	

	void addEventListener()
	{
		backView.setOnClickListener(this);
		rankMenuRadioGroup.setOnCheckedChangeListener(this);
		container.setOnPageChangeListener(this);
		for(int i = 0;i < 3;i++)
		{
			// Each listener keeps its tab index so it reads and writes only that tab's entries.
			lvs.get(i).setOnItemClickListener(new RankItemClickListener(i));
			lvs.get(i).setOnScrollListener(new RankOnScrollListener(i));
		}
		for(int i = 0;i < 3;i++)
		{
			reloadBtns.get(i).setOnClickListener(new RankReloadClickListener(i));
		}
	}
	
	void setUnderlinePosition(int index)
	{
		// 设置横线位置
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView
				.getLayoutParams();
		lp.width = m_width / 3;
		// Integer division happens before the multiply, for example 1080 / 3 * 2 = 720 for tab 2.
		lp.leftMargin = m_width / 3 * index;
		underlineView.setLayoutParams(lp);
	}
	
	void getCurrentDataFromServer(int index)
	{
		// A tab that already has items is not fetched again when reselected. The reload button
		// also comes through here, so it only retries while the list is still empty.
		if(comicsList.get(index).size() == 0)
		{
			lvs.get(index).setVisibility(View.INVISIBLE);
			loadViews.get(index).setVisibility(View.VISIBLE);
			reloadBtns.get(index).setVisibility(View.INVISIBLE);
			String infoType = "";
			// Maps the tab index to the request type code. Any index other than 0 or 1 takes the
			// third code.
			if(index == 0)
				infoType = "100403";
			else if(index == 1)
				infoType = "100402";
			else
				infoType = "100401";
			
			RankAsyncTask rat = new RankAsyncTask(index,LOADING_FIRST);
			// The parameters are the endpoint, the type code and offset "0", all forwarded to
			// RemoteManager by the task.
			rat.execute("http://api.comics.example:8080/jmcomicv2/v2/appclient/data_infos.json", infoType,String.valueOf(0));
		}
	}
	
	/**
	 * type picks between first load and load-more. Code 0 shows the busy toast. A JSONException
	 * shows the reload button on first load and resets the footer on load-more.
	 */
	void showData2CurrentListView(int index,int type,String result)
	{
		try {
			JSONObject resultObj = new JSONObject(result);
			int code = resultObj.getInt("code");
			String recorderfullpath = "";
			String comicpath = "";
			if(type == LOADING_FIRST)
			{
				if(code == 0)
				{
					reloadBtns.get(index).setVisibility(View.VISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}
				else
				{
					lvs.get(index).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);
					// Cleared first so a first load replaces the tab's contents instead of
					// appending to them.
					comicList.clear();
					// An empty first page counts as a failure: the list stays hidden and the
					// reload button is offered.
					if(resultArr.length() == 0)
					{
						reloadBtns.get(index).setVisibility(View.VISIBLE);
						lvs.get(index).setVisibility(View.INVISIBLE);
					}
					else
					{
						if(resultArr.length() != 0)
						{
							JSONObject jsonObject=resultObj.getJSONObject("paths");
							recorderfullpath = jsonObject.getString("recorderfullpath");
							comicpath = jsonObject.getString("comicpath");
						}
						// A page whose size is not a multiple of 10 is taken as the last one and
						// the footer is dropped. For example, 14 items leave remainder 4 and
						// remove the footer, while 20 items keep it.
						if(resultArr.length()%10 != 0)
							lvs.get(index).removeFooterView(footerViews.get(index));
						
						// The adapter is refreshed over the same comicList instance it was built
						// with.
						DealJSON.showJSON(resultArr, comicList, recorderfullpath,comicpath, this, 14);
						rcAdapters.get(index).notifyDataSetChanged();
					}
				}
			}
			else
			{
				// Cleared before the result is examined, so another load-more can start whatever
				// this result holds. A parse failure before this line is covered by resetLoadMore
				// in the catch.
				loadFlags[index] = false;
				if(code == 0)
				{
					// On a busy reply the footer goes back to its tappable text and the loaded
					// items are kept.
					View footerView = footerViews.get(index);
					TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout)footerView.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}
				else
				{
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);
					if(resultArr.length() != 0)
					{
						JSONObject jsonObject=resultObj.getJSONObject("paths");
						recorderfullpath = jsonObject.getString("recorderfullpath");
						comicpath = jsonObject.getString("comicpath");
					}
					// An empty batch, or one that is not a multiple of 10, ends paging by removing
					// the footer. A full batch, such as exactly 10, restores the footer text for
					// the next page.
					if(resultArr.length() == 0 || resultArr.length()%10 != 0)
					{
						lvs.get(index).removeFooterView(footerViews.get(index));
					}
					else
					{
						View footerView = footerViews.get(index);
						TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout)footerView.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
					}
					
					DealJSON.showJSON(resultArr, comicList, recorderfullpath,comicpath, this, 14);
					rcAdapters.get(index).notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON is handled the same way as a null network result in onPostExecute.
			if(type == LOADING_FIRST)
				reloadBtns.get(index).setVisibility(View.VISIBLE);
			else
				resetLoadMore(index);
		}
	}
	
	/**
	 * Clears the in-flight flag and swaps the footer's spinner back to its load-more text.
	 */
	private void resetLoadMore(int index)
	{
		loadFlags[index] = false;
		View footerView = footerViews.get(index);
		footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio IDs map to tabs 0 to 2. setCurrentItem fires onPageSelected when the page actually
		// changes, and that starts the tab's first load.
		switch (checkedId) {
		case R.id.follow_radioButton:
			setUnderlinePosition(0);
			container.setCurrentItem(0);
			break;
		case R.id.hot_radioButton:
			setUnderlinePosition(1);
			container.setCurrentItem(1);
			break;
		case R.id.new_radioButton:
			setUnderlinePosition(2);
			container.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The prebuilt page views are kept for the activity's life and only attached or detached, so
	 * list contents and scroll position survive paging. isViewFromObject can compare identity
	 * because instantiateItem returns the view itself.
	 */
	private class RankViewPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount() {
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

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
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
		// Radio children are taken to be in tab order. Checking the button here runs
		// onCheckedChanged, which moves the underline for swipes; its setCurrentItem then targets
		// the page already shown.
		RadioButton rb = (RadioButton)rankMenuRadioGroup.getChildAt(index);
		if(!rb.isChecked())
			rb.setChecked(true);
		getCurrentDataFromServer(index);
	}
	
	/**
	 * doInBackground runs off the UI thread and onPostExecute runs on it, so all view updates
	 * happen in onPostExecute. Tab and load type are fixed when the task is constructed.
	 */
	private class RankAsyncTask extends AsyncTask<String, Integer, String> {
		
		private int index;
		private int type;
		
		public RankAsyncTask(int index,int type) {
			super();
			this.index = index;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {

			RemoteManager rm = new RemoteManager();
			// The execute arguments are forwarded unchanged: the endpoint, the type code and the
			// offset string.
			return rm.getRemoteData(RemoteManager.TOP_COMICS, params);

		}
		
		@Override
		protected void onPostExecute(String result) {	
			// Hidden for both load types. A null result shows the reload button on first load and
			// resets the footer on load-more.
			loadViews.get(index).setVisibility(View.INVISIBLE);
			if(result == null)
			{			
				if(type == LOADING_FIRST)
					reloadBtns.get(index).setVisibility(View.VISIBLE);
				else
					resetLoadMore(index);
			}
			else
			{
				showData2CurrentListView(index, type, result);
			}
			super.onPostExecute(result);
		}
	}
	
	private class RankItemClickListener implements AdapterView.OnItemClickListener
	{
		private int index;
		public RankItemClickListener(int index) {
			this.index = index;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ArrayList<Comic> comicList = comicsList.get(index);
			// The list has no headers, so the row whose position equals the item count is the
			// footer. For example, with 10 items the footer is at position 10.
			if(position == comicList.size())
			{
				if(loadFlags[index] == false)
				{
					loadFlags[index] = true;
					TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					
					//位置index处点击load more
					String infoType = "";
					if(index == 0)
						infoType = "100403";
					else if(index == 1)
						infoType = "100402";
					else
						infoType = "100401";
					// This path also shows the tab's loading overlay, which onPostExecute hides
					// again.
					loadViews.get(index).setVisibility(View.VISIBLE);					
					RankAsyncTask rat = new RankAsyncTask(index,LOADING_MORE);
					// The offset is the current item count, so with 20 items loaded the request
					// asks from "20".
					rat.execute("http://api.comics.example:8080/jmcomicv2/v2/appclient/data_infos.json",infoType,String.valueOf(comicList.size()));
				}
			}
			else
			{
				// Any other row opens the user screen with the comic, its uid and this screen's
				// title as the back label.
				Comic comic = comicList.get(position);
				Intent intent = new Intent();
				intent.putExtra("comicInfo", comic);
				intent.putExtra("otheruserid", comic.uid);
				intent.putExtra("curActivityName",RankActivity.this.getResources().getString(R.string.main_tab_menu_title_rank));
				intent.setClass(RankActivity.this, OtherUserInfoActivity.class);
				RankActivity.this.startActivity(intent);
			}
		}
		
	}
	
	private class RankReloadClickListener implements View.OnClickListener
	{
		
		/**
		 * The tab this button retries.
		 */
		private int index;
		public RankReloadClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			getCurrentDataFromServer(index);
		}
		
	}
	
	/**
	 * Per-tab scroll tracking. last holds the latest first visible row; isPull is true when that
	 * row index last increased, meaning the list moved down its items; isScroll is true from a
	 * touch scroll until idle.
	 */
	int[] last = new int[3];
	private boolean[] isPull = new boolean[3];
	boolean[] isScroll = new boolean[3];
	class RankOnScrollListener implements AbsListView.OnScrollListener{
		private int position;
		
		public RankOnScrollListener(int position) {
			this.position = position;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll[position] = false;
				
				int lastposition = lvs.get(position).getLastVisiblePosition();
				// Loads more only when idle, with the last visible row being the footer (position
				// equal to the item count, nonzero), the footer still attached, the last movement
				// downward and no load in flight. For example, 10 items put the footer at position 10.
				if(lastposition == comicsList.get(position).size()&&lastposition!=0&&lvs.get(position).getFooterViewsCount()!=0&&isPull[position]&&!loadFlags[position])
				{
					loadFlags[position] = true;
					// The view here is the ListView, so findViewById reaches the footer's children
					// through it.
					TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					
					//向上滑到底部时加载更多
					String infoType = "";
					if(position == 0)
						infoType = "100403";
					else if(position == 1)
						infoType = "100402";
					else
						infoType = "100401";
				
					RankAsyncTask rat = new RankAsyncTask(position,LOADING_MORE);
					ArrayList<Comic> comicList = comicsList.get(position);
					rat.execute("http://api.comics.example:8080/jmcomicv2/v2/appclient/data_infos.json",infoType,String.valueOf(comicList.size()));
				}
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://正在滚动
				
				// Direction tracking in onScroll starts only once the finger drags.
				isScroll[position] = true;
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING://手指抛动时，即手指用力滑了一下
				
				// isScroll stays true through a fling, so direction keeps updating until the list
				// goes idle.
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// Direction is tracked only during user scrolling. An unchanged first row leaves
			// isPull as it was, and last is updated every time.
			if(isScroll[position])
			{
				
				if(firstVisibleItem > last[position])
				{
					isPull[position] = true;
				}
				else if(firstVisibleItem < last[position])
				{
					isPull[position] = false;
				}
				
					
				last[position] = firstVisibleItem;
				
			}
	
		}
		
}
}
