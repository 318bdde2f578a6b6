/*
 * Shows one category's rankings as three swipeable pages, each a pull-to-refresh list of Comic
 * items fetched from the server ten at a time. onCreate reads the intent extras, binds the views,
 * and builds the three pages into parallel per-page lists. It then calls ChuliData, which logs in
 * first when no user id is stored; the login reports back through the handler. RankAsyncTask
 * returns each response to showData2CurrentListView, which fills that page's comic list and shows
 * or removes its load-more footer. The radio tabs and the pager keep each other in step.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.norrorix.album.store.bean.CategoryDetailInfo;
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

/**
 * 分类排行详情
 */
public class CategoryRankDetailActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	
	//判断是刷新还是加载更多
	private final static int LOADING_FIRST = 0; 
	/**
	 * LOADING_FIRST marks a first load or a pull refresh, which replaces the page's list;
	 * LOADING_MORE appends the next batch.
	 */
	private final static int LOADING_MORE = 1;
	
	RelativeLayout backView; 		//返回
	TextView backTextView,titleTextView;
	RadioGroup rankMenuRadioGroup;  //菜单
	View underlineView;				//下划线
	ViewPager container; 			//内容容器
	/**
	 * These per-page lists are filled together in initCurrentView, so the same index 0..2 refers
	 * to the same tab in each of them.
	 */
	List<View> views = new ArrayList<View>(); 			//内容容器的页面集合
	List<ListView> lvs = new ArrayList<ListView>();         //listView
	List<View> footerViews = new ArrayList<View>(); 	//底部加载更多的ListView的footView集合
	List<PullToRefreshListView> pullToRefreshListViews = new ArrayList<PullToRefreshListView>(); //pullToRefreshListViews
	List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>(); 	//数据加载中
	ArrayList<ArrayList<Comic>> comicsList = new ArrayList<ArrayList<Comic>>();      		//漫画
	List<CircleAdapter> rcAdapters = new ArrayList<CircleAdapter>();  //数据适配器
	/**
	 * loadFlags[i] is true while a load-more request for page i is pending, so repeated idle
	 * scroll events cannot start a second one; it is cleared when that request's result arrives.
	 */
	boolean[] loadFlags = new boolean[3]; 
	/**
	 * last[i] holds the first visible row from page i's previous tracked scroll, which onScroll
	 * compares against to tell the direction.
	 */
	int[] last = new int[3];
	
	private boolean[] isPull = new boolean[3]; //判断是向上滑动还是向下滑动
	/**
	 * isScroll[i] is set on touch scroll and cleared only on idle, so direction is still tracked
	 * during a fling that follows a drag.
	 */
	boolean[] isScroll = new boolean[3];//是否滚动
	
	private String name;//标题名称
	/**
	 * detailInfo.chaid must hold at least three comma-separated ids, one per page.
	 */
	private CategoryDetailInfo detailInfo = null;
	int m_width;//宽
	int m_height;//高

	private GetNormalInfo normalInfo = null;
	
	private AnimationDrawable animationDrawable; //动画效果
	private RelativeLayout loadView; //数据加载中
	private ImageView loadimageView;//加载动画
	private RelativeLayout rank_menu_layout;//排行菜单布局
	
	private List<AnimationDrawable> animationDrawableList = new ArrayList<AnimationDrawable>();
	private List<ImageView> loadimageViews = new ArrayList<ImageView>();
	
	private ImageView reload_btn; //重新加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置内容页面
		setContentView(R.layout.activity_music_rank_detail);
		// Order matters here: initData splits name and initCurrentView hands it to each adapter,
		// so the intent must be read first, and ChuliData uses views bound by both.
		getIntentData();
		//初始化数据
		initData();
		//初始化视图
		initCurrentView();
		//添加事件监听
		addEventListener();
		//请求数据
		ChuliData();
	}
	
	/**处理数据*/
	void ChuliData(){
		int uid = normalInfo.getUserUid(this);
		// A uid of 0 means no user is stored, so the page-level loader is shown and the pager and
		// tabs stay hidden until the login answers.
		if (uid == 0) {
			rank_menu_layout.setVisibility(View.GONE);
			reload_btn.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			animationDrawable.start();
			container.setVisibility(View.GONE);
			String IMEI = normalInfo.getimeiInfo(this);
			RegisterAndLoginAsynsTaskUtils.LoginTask loginTask = new RegisterAndLoginAsynsTaskUtils.LoginTask(this,
					handler);
			loginTask.execute("http://www.album-store.example:8080/jmcomicv2/v1/user/login.json", IMEI + "@album-store.example", IMEI);
		}else{
			getCurrentDataFromServer(container.getCurrentItem(), false);
		}
	}
	
	private Handler handler = new Handler() {//消息处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100://登录返回消息
				// Re-reads the uid the login should have stored; if it is still 0, the login
				// failed.
				int uid = Integer.valueOf(normalInfo.getUserUid(CategoryRankDetailActivity.this));
				if (uid == 0) {
					Toast.makeText(CategoryRankDetailActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					loadView.setVisibility(View.GONE);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					reload_btn.setVisibility(View.VISIBLE);
				} else {
					reload_btn.setVisibility(View.GONE);
					loadView.setVisibility(View.GONE);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					container.setVisibility(View.VISIBLE);
					rank_menu_layout.setVisibility(View.VISIBLE);
					// Only page 0 loads here; the other pages load when they are selected.
					getCurrentDataFromServer(0, false);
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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**获取intent的数据*/
	void getIntentData(){
		normalInfo = new GetNormalInfo();
		detailInfo = (CategoryDetailInfo) getIntent().getSerializableExtra("detailInfo");
		name = getIntent().getStringExtra("name");
	}
	
	/**初始化当前页面数据*/
	void initData(){
		loadimageView = (ImageView) findViewById(R.id.loadImage);
		animationDrawable = (AnimationDrawable) loadimageView.getDrawable();
		loadView = (RelativeLayout) findViewById(R.id.load_view);
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		rank_menu_layout = (RelativeLayout) findViewById(R.id.rank_menu_layout);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		m_width = dm.widthPixels;
		m_height = dm.heightPixels;
		
		backTextView = (TextView) findViewById(R.id.back_textView);
		backTextView.setText(getIntent().getStringExtra("curActivityName"));
		
		titleTextView = (TextView) findViewById(R.id.title_text);
		// Only the first ';' segment is shown, e.g. "A;B" shows "A"; for ";" the split yields no
		// elements, so the whole name is used.
		String[] names = name.split(";");
		if (names.length != 0) {
			titleTextView.setText(names[0]);
		} else {
			titleTextView.setText(name);
		}
	}
	
	/**初始化当前试图*/
	void initCurrentView(){
		backView = (RelativeLayout) findViewById(R.id.back_view);
		rankMenuRadioGroup = (RadioGroup) findViewById(R.id.rank_menu_radioGroup);
		underlineView = findViewById(R.id.underline_view);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView.getLayoutParams();
		// Each of the three tabs takes a third of the screen, e.g. 360 px on a 1080 px screen.
		lp.width = m_width/3; //初始宽度
		underlineView.setLayoutParams(lp);
		container = (ViewPager) findViewById(R.id.container_viewPager);
		
		//初始化ViewPager的内容View
		for(int i = 0; i<3; i++){
			// The adapter is built on the same ArrayList stored in comicsList, so filling that
			// list and calling notifyDataSetChanged updates the page.
			View contentView = getLayoutInflater().inflate(R.layout.activity_orderby_music, null);
			ImageView loadImage = (ImageView) contentView.findViewById(R.id.loadImage);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadImage.getDrawable();
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.concern_listView);
			ListView lv = pullToRefreshListView.getRefreshableView();
			//加载更多
			View footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
			
			//添加集合
			ArrayList<Comic> comicList = new ArrayList<Comic>();
			comicsList.add(comicList);
			pullToRefreshListViews.add(pullToRefreshListView);
			CircleAdapter rcAdapter = new CircleAdapter(comicList, this, name);
			rcAdapters.add(rcAdapter);
			// The footer is added before setAdapter, which older ListView versions require.
			lv.addFooterView(footerView);
			lv.setAdapter(rcAdapters.get(i));
			// The list stays hidden until its first data arrives.
			lv.setVisibility(View.INVISIBLE);
			
			loadimageViews.add(loadImage);
			animationDrawableList.add(animationDrawable);
			RelativeLayout loadView = (RelativeLayout) contentView.findViewById(R.id.load_view);
			footerViews.add(footerView);
			
			lvs.add(lv);
			loadViews.add(loadView);
			
			views.add(contentView); 
		}
		/*添加适配器*/ 
		RankViewPagerAdapter rvPagerAdapter = new RankViewPagerAdapter(); 
		container.setAdapter(rvPagerAdapter);
		// This runs before the page-change listener is attached, so no onPageSelected fires here;
		// the first request comes from ChuliData.
		container.setCurrentItem(0);
	}
	
	/**添加事件监听*/
	void addEventListener(){
		reload_btn.setOnClickListener(this);
		backView.setOnClickListener(this);
		rankMenuRadioGroup.setOnCheckedChangeListener(this);
		container.setOnPageChangeListener(this);
		// listView的滑动事件和下拉刷新
		for (int i = 0; i < 3; i++) {
			final int index = i;
			lvs.get(i).setOnScrollListener(new RankOnScrollListener(i));
			//数据刷新
			pullToRefreshListViews.get(i).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull refresh always refetches from offset 0 and replaces the page's items.
					getCurrentDataFromServer(index, true);
				}
			});
		}
	}
	
	/**设置下划线的位置*/
	void setUnderlinePosition(int position){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView.getLayoutParams();
		lp.width = m_width/3;
		// The underline slides by one tab width per position, e.g. position 2 on a 1080 px screen
		// gives a left margin of 720.
		lp.leftMargin = (m_width/3) * position;
		underlineView.setLayoutParams(lp);
	}
	
	/**从服务器获取当前要获取的数据*/
	void getCurrentDataFromServer(int index,boolean isrefresh){
		// A page that already holds items is not fetched again, so returning to a loaded tab
		// reuses its data; a refresh always fetches.
		if(comicsList.get(index).size()==0||isrefresh){
			// On refresh the list stays visible while the pull header shows progress, so the page
			// loader is not started.
			if(!isrefresh){
				lvs.get(index).setVisibility(View.INVISIBLE);
				animationDrawableList.get(index).start();
				loadViews.get(index).setVisibility(View.VISIBLE);
			}
			String[] chaids = detailInfo.chaid.split(",");
			String aid = "";
			// The pages do not map to the ids in order: page 1 uses the third id and page 2 the
			// second.
			if(index==0){
				aid = chaids[0];
			} else if(index==1){
				aid = chaids[2];
			} else {
				aid = chaids[1];
			}
			int uid = normalInfo.getUserUid(this);
			RankAsyncTask rat = new RankAsyncTask(index,LOADING_FIRST,isrefresh);
			// The parameters are the id, the offset (0 for a first load), the name and the user
			// id.
			rat.execute("http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json",aid,
					String.valueOf(0),name,uid+"");
		}
	}
	
	/**将服务器返回数据展示在对应的listView上*/
	void showData2CurrentListView(int index,int type,String result){
		try {
			String comicpath = "";
			String recorderfullpath = "";
			String userimgpath = "";
			JSONObject resultObj = new JSONObject(result);
			int code = resultObj.getInt("code");
			if (type==LOADING_FIRST) {
				// Code 0 from the server shows the busy message and leaves the page unchanged.
				if(code==0){
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}else{
					lvs.get(index).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);
					// The list is cleared first, so a refresh replaces old items instead of
					// appending to them.
					comicList.clear();
					
					if (resultArr.length() != 0) {
						// The load-more footer is added back only when the list reports a single
						// footer, so a list that already holds two does not get it twice.
						if (lvs.get(index).getFooterViewsCount() == 1) {
							lvs.get(index).addFooterView(footerViews.get(index));
						}
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
					}
					
					if (resultArr.length()==0) {
						lvs.get(index).setVisibility(View.INVISIBLE);
						lvs.get(index).removeFooterView(footerViews.get(index));
					} else {
						// A full batch is ten items; a count that is not a multiple of ten, e.g.
						// 7, means no further batch, so the footer goes.
						if(resultArr.length() % 10 != 0){
							lvs.get(index).removeFooterView(footerViews.get(index));
						}
						showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);
						rcAdapters.get(index).notifyDataSetChanged();
					}
				}
			}else{
				// The load-more guard is cleared on every parsed response, so the next idle scroll
				// can request again.
				loadFlags[index] = false;
				if(code==0){
					View footerView = footerViews.get(index);
					TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}else{
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);
					if (resultArr.length() != 0) {
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
					}
					// A full batch such as 10 keeps the footer in its idle state; 0 or 7 items
					// removes it, which stops further load-more requests.
					if (resultArr.length()!=0&&resultArr.length() % 10 == 0) {
						View footerView = footerViews.get(index);
						TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
					} else {
						lvs.get(index).removeFooterView(footerViews.get(index));
					}
					showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);
					rcAdapters.get(index).notifyDataSetChanged();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**将数据展示在listView上*/
	void showJSON(JSONArray resultArr, ArrayList<Comic> comicList,
			String comicpath, String recorderfullpath, String userimgpath){
		CircleJSON.showJSON(resultArr, comicList, recorderfullpath, comicpath, userimgpath, this);
	}
	
	class RankOnScrollListener implements AbsListView.OnScrollListener{

		private int position;
		
		public RankOnScrollListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				isScroll[position] = false;
				// Loading starts when the last visible position minus one lands on a multiple of
				// ten or one past it, e.g. positions 11 and 12 both trigger and position 1 does
				// not.
				int lastposition = lvs.get(position).getLastVisiblePosition() - 1;
				if ((lastposition % 10 == 0 || (lastposition - 1) % 10 == 0)
						&& lastposition!=0) {
					// A request is made only when the list reports two or more footers; the footer
					// removals above lower this count once the last batch has arrived.
					if (lvs.get(position).getFooterViewsCount()==1||lvs.get(position).getFooterViewsCount()==0) {
						
					} else {
						// More is fetched only when the last tracked scroll moved toward later
						// rows.
						if(isPull[position]){
							if(!loadFlags[position]){
								loadFlags[position] = true;
								//加载处理
								TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
								RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
								loadMoreTextView.setVisibility(View.INVISIBLE);
								loadingLayout.setVisibility(View.VISIBLE);
								String[] chaids = detailInfo.chaid.split(",");
								String aid = "";
								if(position==0){
									aid = chaids[0];
								} else if(position==1){
									aid = chaids[2];
								} else {
									aid = chaids[1];
								}
								int uid = normalInfo.getUserUid(CategoryRankDetailActivity.this);
								RankAsyncTask rat = new RankAsyncTask(position,LOADING_MORE,false);
								ArrayList<Comic> comicList = comicsList.get(position);
								rat.execute("http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json",aid,
										String.valueOf(comicList.size()),name,uid+"");
							}
						}
						
					}
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				isScroll[position] = true;
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(isScroll[position]){
				// A growing first visible index means the content moved toward later rows; an
				// equal index leaves the direction unchanged.
				if(firstVisibleItem>last[position]){
					//向上滑动
					isPull[position] = true;
				}else if(firstVisibleItem<last[position]){
					//向下滑动
					isPull[position] = false;
				}
				last[position] = firstVisibleItem;	
			}
		}
		
	}
	
	private class RankViewPagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			// The page views are built once in initCurrentView, so the count is fixed at three.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {  
            // Pages are detached and re-added rather than re-inflated, so each list keeps its
            // items and scroll state.
            container.removeView(views.get(position));  
        } 
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

	}
	
	private  class RankAsyncTask extends AsyncTask<String, Integer, String> {  
		private int index; //索引
		private int type;  //刷新方式
		private boolean isrefresh;// 是否刷新
		
		public RankAsyncTask(int index, int type, boolean isrefresh) {
			super();
			this.index = index;
			this.type = type;
			this.isrefresh = isrefresh;
		}

		@Override  
	    protected String doInBackground(String... params) {  
			
			// params is passed through unchanged in the order execute received it.
			return new RemoteManager().getRemoteData(RemoteManager.MUSIC_RANK_DETAIL, 
					params);  
	    } 
		
		@Override  
	    protected void onPostExecute(String result) {
			if(isrefresh) {
				// Only refresh requests started the pull indicator, so only they finish it.
				pullToRefreshListViews.get(index).onRefreshComplete();
			}
			// The page loader is hidden whatever the outcome, including a network failure.
			loadViews.get(index).setVisibility(View.INVISIBLE);
			if (animationDrawableList.get(index).isRunning()) {
				animationDrawableList.get(index).stop();
			}
			// A null result shows the toast and the reload button, as a failed login does.
			if(result!=null){
				showData2CurrentListView(index,type,result);
			}else{
				Toast.makeText(CategoryRankDetailActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				reload_btn.setVisibility(View.VISIBLE);
				// A failed load-more clears the guard and restores the footer text, so scrolling
				// can retry.
				if (type == LOADING_MORE) {
					loadFlags[index] = false;
					View footerView = footerViews.get(index);
					footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				}
			}
	        super.onPostExecute(result);  
	    }  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view: //返回
			finish();
			break;
		case R.id.reload_btn: //重新加载
			reload_btn.setVisibility(View.GONE);
			// Retrying runs the whole flow again, including the login when no uid is stored.
			ChuliData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.new_radioButton:
			setUnderlinePosition(0);
			// Selecting a tab moves the pager, which calls onPageSelected to load that page.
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
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		RadioButton rb = (RadioButton) rankMenuRadioGroup.getChildAt(index);
		// Checking the radio button calls onCheckedChanged, which calls setCurrentItem again on
		// the already current page; the isChecked test skips this when the tab is already checked.
		if(!rb.isChecked()){
			rb.setChecked(true);
		}
		// The selected page loads only if it is still empty.
		getCurrentDataFromServer(index, false);
	}
}
