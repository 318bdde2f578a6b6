/*
 * Shows one home section as a three-tab pager, where each tab holds a pull-to-refresh list of
 * Comic items fetched from a remote service in pages of ten. The section number arrives in the
 * intent and picks both the title and, together with the tab index, the identifier sent with every
 * request. onCreate wires everything in a fixed order; then, if no user uid is stored, a login
 * task runs first and its handler message starts the first tab's load. Page loads run in
 * RankAsyncTask and end in showData2CurrentListView. The parallel per-tab lists and arrays are all
 * indexed 0 to 2 by tab.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.CircleAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.utils.CircleJSON;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils.LoginTask;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreActivity extends Activity implements OnClickListener,OnCheckedChangeListener,OnPageChangeListener{
    RelativeLayout backView;
    TextView titleTextView;
    RadioGroup rankMenuRadioGroup;
    TextView backTextView;
    View underlineView;
    ViewPager container;
	/**
	 * These per-tab lists are parallel: entry i of each belongs to pager page i, and all are
	 * filled in initCurrentView, so their sizes stay at three.
	 */
	List<View>views = new ArrayList<View>();
	List<ListView> lvs =  new ArrayList<ListView>();
	List<View> footerViews = new ArrayList<View>();
	List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>();
	List<PullToRefreshListView> pullToRefreshListViews = new ArrayList<PullToRefreshListView>();
	/**
	 * Each inner list is the same object handed to the tab's CircleAdapter, so changing it and
	 * calling notifyDataSetChanged is how a tab's rows update.
	 */
	ArrayList<ArrayList<Comic>> comicsList = new ArrayList<ArrayList<Comic>>();
	List<CircleAdapter> rcAdapters = new ArrayList<CircleAdapter>();
    boolean[] loadFlags = new boolean[3];//标识是否是加载更多
    int[] last = new int[3];//上次滑动时第一个可见item的位置
    private boolean[] isPull =new boolean[3];//标识是上拉还是下拉
    boolean[] isScroll = new boolean[3];//标识是否是滑动ListView
    /**
     * Section number from the intent, defaulting to 1; values outside 1 to 4 leave the title unset
     * and the request identifier empty.
     */
    private int homeindex = 1;
    private GetNormalInfo normalInfo;
    private ImageView loadImage;
	private AnimationDrawable animationDrawable;
	private ImageView reload_btn; //重新加载
	private RelativeLayout rank_menu_layout; //榜单分类布局
    /**
     * Passed to RankAsyncTask and read back in showData2CurrentListView to choose between
     * replacing a tab's list and extending it.
     */
    private static final int LOADING_FIRST = 0;
    private static final int LOADING_MORE = 1;
    private LinearLayout layout;
	private EditText editText;
    private List<ImageView> loadimageViews = new ArrayList<ImageView>();
    private List<AnimationDrawable> animationDrawableList = new ArrayList<AnimationDrawable>();
    private RelativeLayout loadView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of the calls below matters: initUI switches on homeindex and creates the
		// adapters, initCurrentView attaches those adapters, and CHuliData needs the views and
		// listeners already in place.
		setContentView(R.layout.layout_home_more_page);
		normalInfo = new GetNormalInfo();
		getIntentData();
		initUI();
		initCurrentView();
		addEventListener();
		CHuliData();
	}
	/**
	 * With no stored uid (0), hides the tabs and pager, shows the full-screen loader and starts a
	 * login with an identity built from the device IMEI; the handler continues once login reports
	 * back. With a uid, it loads tab 0 directly.
	 */
	void CHuliData(){
    	int uid = normalInfo.getUserUid(this);
    	if(uid == 0){
    		rank_menu_layout.setVisibility(View.GONE);
    		reload_btn.setVisibility(View.GONE);
    		loadView.setVisibility(View.VISIBLE);
    		animationDrawable.start();
    		container.setVisibility(View.GONE);
    		String IMEI  = normalInfo.getimeiInfo(this);
    		LoginTask  task = new LoginTask(this, handler);
    		task.execute("http://www.comicapp.example:8080/jmcomicv2/v1/user/login.json",IMEI+"@comicapp.example",IMEI);
		}else{
		    getCurrentDataFromServer(0, false);
		}
    }
    
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case 100:  //登陆返回登陆用户的uid
    			int uid = Integer.valueOf(normalInfo.getUserUid(HomeMoreActivity.this));
    			if(uid == 0){
    				Toast.makeText(HomeMoreActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
    				loadView.setVisibility(View.GONE);
    				if(animationDrawable.isRunning()){
		        		animationDrawable.stop();
		        	}
    				reload_btn.setVisibility(View.VISIBLE);
				}else{
					reload_btn.setVisibility(View.GONE);
					loadView.setVisibility(View.GONE);
		        	if(animationDrawable.isRunning()){
		        		animationDrawable.stop();
		        	}
					container.setVisibility(View.VISIBLE); 
		        	rank_menu_layout.setVisibility(View.VISIBLE); 
					// The page loader has to be visible before this call, because
					// getCurrentDataFromServer only fetches when tab 0's list is still empty.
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
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    void getIntentData(){
    	Intent intent = getIntent();
    	homeindex = intent.getIntExtra("homeIndex", 1);
    }
    
    void initUI(){
    	loadImage = (ImageView) findViewById(R.id.loadImage);
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		rank_menu_layout = (RelativeLayout) findViewById(R.id.rank_menu_layout);
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		loadView = (RelativeLayout) findViewById(R.id.load_view);
    	layout = (LinearLayout) findViewById(R.id.layout);
		editText = (EditText) findViewById(R.id.comment_edittext);
    	backTextView = (TextView) findViewById(R.id.back_textView);
    	backTextView.setText(getIntent().getStringExtra("curActivityName"));
    	titleTextView = (TextView) findViewById(R.id.title_text);
    	switch (homeindex) {
        case 1:
        	titleTextView.setText(getResources().getString(R.string.home_page_recommend_str));
            break;
        case 2:
        	titleTextView.setText(getResources().getString(R.string.home_page_newupdate_str));
            break;
        case 3:
        	titleTextView.setText(getResources().getString(R.string.home_page_limitfree_str));
            break;
        case 4:
        	titleTextView.setText(getResources().getString(R.string.home_page_sing_str));
            break;
        default:
            break;
        }
    	// One empty list and adapter per tab; the adapter also gets the title text chosen above,
    	// so the title must be set before this loop.
    	for(int i=0;i<3;i++){
    		ArrayList<Comic> comicList = new ArrayList<Comic>();
    		comicsList.add(comicList);
    		CircleAdapter rcAdapter = new CircleAdapter(comicList, this,titleTextView.getText().toString().trim());
    		rcAdapters.add(rcAdapter);
    	}
    }
    
    void initCurrentView(){
		backView = (RelativeLayout) findViewById(R.id.back_view);
    	rankMenuRadioGroup = (RadioGroup) findViewById(R.id.rank_menu_radioGroup);
    	underlineView = findViewById(R.id.underline_view);
    	DisplayMetrics display = this.getResources().getDisplayMetrics();
		m_width = display.widthPixels; //屏幕宽度
		m_height = display.heightPixels; //屏幕高度
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView.getLayoutParams();
    	// Each tab gets a third of the screen width, e.g. 1080 pixels gives a 360-pixel underline.
    	lp.width = m_width/3;
    	underlineView.setLayoutParams(lp);
		container = (ViewPager) findViewById(R.id.container_viewPager);
		for (int i = 0; i < 3; i++) { //添加ViewPager的页面
			View contentView = getLayoutInflater().inflate(R.layout.activity_orderby_music, null);
			ImageView loadImage = (ImageView) contentView.findViewById(R.id.loadImage);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadImage.getDrawable();
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.concern_listView);
			ListView lv = pullToRefreshListView.getRefreshableView();
			pullToRefreshListViews.add(pullToRefreshListView);
			View footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
			// The load-more footer is added before setAdapter, and the list stays invisible until
			// its first page arrives.
			lv.addFooterView(footerView);
			lv.setAdapter(rcAdapters.get(i));
			lv.setVisibility(View.INVISIBLE);
			RelativeLayout loadView = (RelativeLayout) contentView.findViewById(R.id.load_view);
			loadView.setVisibility(View.VISIBLE);
			footerViews.add(footerView);
			lvs.add(lv);
			loadimageViews.add(loadImage);
			animationDrawableList.add(animationDrawable);
			loadViews.add(loadView);
			views.add(contentView);
		}		
		RankViewPagerAdapter rvPagerAdapter = new RankViewPagerAdapter();
		container.setAdapter(rvPagerAdapter);
		container.setCurrentItem(0);
    }
    int m_width,m_height;
    
    void addEventListener(){
		reload_btn.setOnClickListener(this);//重新加载
    	backView.setOnClickListener(this);
    	rankMenuRadioGroup.setOnCheckedChangeListener(this);
    	container.setOnPageChangeListener(this);
		for(int i=0;i<3;i++){
			final int index = i;
			// The same index i is given to the scroll listener and the refresh callback, so both
			// act only on their own tab's arrays.
			lvs.get(i).setOnScrollListener(new RankOnScrollListener(i));
			pullToRefreshListViews.get(i).setOnRefreshListener(new OnRefreshListener<ListView>() {
				
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					getCurrentDataFromServer(index, true);
				}
			});
		}
    }
    
    void setUnderlinePosition(int index){
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView.getLayoutParams();
    	lp.width = m_width/3;
    	// Integer division happens before the multiply: on a 1080-pixel screen tab 2 gets
    	// leftMargin 360*2 = 720.
    	lp.leftMargin = m_width/3*index;
    	underlineView.setLayoutParams(lp);
    }
    /**
     * 首次加载或刷新当前页的数据
     * @param index
     * @param isrefresh
     */
    void getCurrentDataFromServer(int index,boolean isrefresh){
    	// Nothing is requested when the tab already has items unless this is a pull refresh, which
    	// makes the call from onPageSelected cheap on revisits; a refresh also skips the loader
    	// and hidden list so current rows stay on screen.
    	if(comicsList.get(index).size()==0 || isrefresh){
    		if(!isrefresh){
	    		lvs.get(index).setVisibility(View.INVISIBLE);
	    		animationDrawableList.get(index).start();
	    		loadViews.get(index).setVisibility(View.VISIBLE);
    		}
    		String aid = "";
    		// The identifier comes from the section and tab; the same table is repeated in
    		// onScrollStateChanged and both must stay in step, or load-more pages would come from
    		// a different feed than the first page.
    		switch (homeindex) {
        	case 1:
        		if(index==0){
        			aid = "100101";
        		}else if(index==1){
        			aid = "100103";
        		}else if(index==2){
        			aid = "100102";
        		}
        		break;
        	case 2:
        		if(index==0){
        			aid = "100201";
        		}else if(index==1){
        			aid = "100203";
        		}else if(index==2){
        			aid = "100202";
        		}
        		break;
        	case 3:
        		if(index==0){
        			aid = "100401";
        		}else if(index==1){
        			aid = "100403";
        		}else if(index==2){
        			aid = "100402";
        		}
        		break;
        	case 4:
        		if(index==0){
        			aid = "109011";
        		}else if(index==1){
        			aid = "109013";
        		}else if(index==2){
        			aid = "109012";
        		}
        		break;
        	default:
        		break;
        	}
    		int uid = normalInfo.getUserUid(this);
        	RankAsyncTask rat = new RankAsyncTask(index,LOADING_FIRST,isrefresh);
		    // The third parameter is the start offset; first loads and refreshes always start at
		    // 0.
		    rat.execute("http://www.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",aid,String.valueOf(0),uid+"");
    	}
    }
    
    void showData2CurrentListView(int index,int type,String result){
    	try {
    		String comicpath = "",recorderfullpath = "",userimgpath =  "";
			JSONObject resultObj = new JSONObject(result);
			int code = resultObj.getInt("code");
			// A code of 0 means the server refused, and only a toast is shown; the list keeps
			// whatever it had.
			if(type==LOADING_FIRST){
				if(code == 0){
					Toast.makeText(HomeMoreActivity.this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}else{
					lvs.get(index).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);
					// A first load or refresh replaces the tab's items, so the list is cleared
					// before new rows are filled in.
					comicList.clear();
					if(resultArr.length()!=0){
						// A footer count of one is treated the same way the scroll listener treats
						// it, as the load-more footer having been removed earlier, so it is added
						// back for the fresh data.
						if(lvs.get(index).getFooterViewsCount() == 1){
				    		lvs.get(index).addFooterView(footerViews.get(index));
				    	}
						// The paths object is only read when there are rows, so an empty result
						// passes empty strings to showJSON.
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
					    recorderfullpath = jsonObject.getString("recorderfullpath");
					    userimgpath = jsonObject.getString("userimgpath");
					}
					if(resultArr.length()==0){
						lvs.get(index).setVisibility(View.INVISIBLE);
						lvs.get(index).removeFooterView(footerViews.get(index));
					}else{
						// A page that is not a multiple of ten is taken as the last one: 7 rows
						// drop the footer, while 10 keep it for another request.
						if(resultArr.length()%10!=0){
		    				lvs.get(index).removeFooterView(footerViews.get(index));
		    			}
			    		showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);
		    			rcAdapters.get(index).notifyDataSetChanged(); //加载数据
					}
				}
			}else{
				// Cleared first so that any outcome below, including an exception, allows the next
				// load-more attempt.
				loadFlags[index] = false;
				if(code == 0){
					View footerView = footerViews.get(index);
					TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					// On refusal the footer goes back from spinner to its text so the user can
					// scroll to retry.
					loadingLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(HomeMoreActivity.this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}else{
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<Comic> comicList = comicsList.get(index);
					// Unlike the first-load branch, the existing items are kept and the new rows
					// go into the same list.
					if(resultArr.length()!=0){
						JSONObject jsonObject = resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
					    recorderfullpath = jsonObject.getString("recorderfullpath");
					    userimgpath = jsonObject.getString("userimgpath");
					}
					// An empty page or a partial one (e.g. 4 rows) ends paging by removing the
					// footer; a full page of ten resets the footer to its idle text.
					if(resultArr.length()== 0 || resultArr.length()%10!=0){
						lvs.get(index).removeFooterView(footerViews.get(index));
					}else{
						View footerView = footerViews.get(index);
						TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);	
					}
					
					showJSON(resultArr, comicList, comicpath, recorderfullpath, userimgpath);
					rcAdapters.get(index).notifyDataSetChanged(); //加载数据
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(HomeMoreActivity.this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
		}
    	
    }
    
    /**
     * 填充数据
     * @param resultArr
     * @param comicList
     */
   void showJSON(JSONArray resultArr,ArrayList<Comic> comicList,String comicpath,String recorderfullpath,String userimgpath){
		CircleJSON.showJSON(resultArr, comicList, recorderfullpath, comicpath, userimgpath,this);
    }
    /**
     * ViewPager适配器
     *
     */
    private class RankViewPagerAdapter extends PagerAdapter {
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
			// Removes the cached view rather than the object argument; both are the same view
			// because instantiateItem returns it.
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
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.reload_btn:
			// Retries the whole start sequence, including login when the uid is still 0.
			CHuliData();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.myquanzi_view:
			intent = new Intent();
			intent.putExtra("type", homeindex);
			intent.putExtra("curActivityName", titleTextView.getText().toString().trim());
			intent.setClass(this, MyConcernActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * RadioButton响应事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	switch (checkedId) {
		case R.id.new_radioButton:
			setUnderlinePosition(0);
			// Changing the page fires onPageSelected, which checks this same radio button; its
			// isChecked guard stops the two listeners from calling each other again.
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
	
	
	/**
	 * ListView滑动监听
	 *
	 */
    class RankOnScrollListener implements  OnScrollListener{
    	/**
    	 * The tab index that this listener reads and writes in isScroll, isPull, last, loadFlags
    	 * and the per-tab lists.
    	 */
    	private int position;
    	public RankOnScrollListener(int position) {
			this.position = position;
		}
    	/**
    	 * ListView滑动事件，停止时判断是否需要加载更多
    	 */
    	@Override
    	public void onScrollStateChanged(AbsListView view, int scrollState) {
    			switch (scrollState) {
    			case OnScrollListener.SCROLL_STATE_IDLE:
    				isScroll[position] = false;
    				// Example: if the last visible position is 11, lastposition is 10 and 10 % 10
    				// == 0 triggers; at 12, lastposition is 11 and (11 - 1) % 10 == 0 also
    				// triggers, so either of two stopping positions near each block of ten starts
    				// the check.
    				int lastposition=lvs.get(position).getLastVisiblePosition()-1;
    				if(lastposition%10 == 0||(lastposition-1)%10 == 0){
    					// With zero or one footer the load-more footer is taken to be gone,
    					// meaning the last page was already reached, and nothing is requested.
    					if(lastposition == 0 || lvs.get(position).getFooterViewsCount() == 1 
    							||lvs.get(position).getFooterViewsCount() == 0){
    						return;
    					}
    					if(isPull[position]){
					    	// Both gates must pass: the last finger movement was upward, and no
					    	// load-more request for this tab is still running; the flag is set
					    	// before the task starts so a second idle event cannot send a
					    	// duplicate.
					    	if(!loadFlags[position]){//最后一个Item才触发加载更多
								 loadFlags[position] = true;
								 // Searching the list view finds the footer's children because the
								 // footer is on screen at this point.
								 TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
								 RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
								 loadMoreTextView.setVisibility(View.INVISIBLE);
								 loadingLayout.setVisibility(View.VISIBLE);
								 String aid = "";
								 switch (homeindex) {
					        	case 1:
					        		if(position==0){
					        			aid = "100101";
					        		}else if(position==1){
					        			aid = "100103";
					        		}else if(position==2){
					        			aid = "100102";
					        		}
					        		break;
					        	case 2:
					        		if(position==0){
					        			aid = "100201";
					        		}else if(position==1){
					        			aid = "100203";
					        		}else if(position==2){
					        			aid = "100202";
					        		}
					        		break;
					        	case 3:
					        		if(position==0){
					        			aid = "100401";
					        		}else if(position==1){
					        			aid = "100403";
					        		}else if(position==2){
					        			aid = "100402";
					        		}
					        		break;
					        	case 4:
					        		if(position==0){
					        			aid = "109011";
					        		}else if(position==1){
					        			aid = "109013";
					        		}else if(position==2){
					        			aid = "109012";
					        		}
					        		break;
					        	default:
					        		break;
					        	}
								 int uid = normalInfo.getUserUid(HomeMoreActivity.this);
								 RankAsyncTask rat = new RankAsyncTask(position,LOADING_MORE,false);
								 ArrayList<Comic> comicaList = comicsList.get(position);
								 // The offset is the tab's current item count, e.g. 10 after the
								 // first page, so the server returns the rows after those already
								 // shown.
								 rat.execute("http://www.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",aid,String.valueOf(comicaList.size()),uid+"");
							 }
						 }
					}
    				break;
    			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
    				isScroll[position] = true;
    				// Starting a touch scroll closes the comment input if it is open, clearing its
    				// text and hiding the keyboard.
    				if(layout.getVisibility()==View.VISIBLE){
						layout.setVisibility(View.GONE);
						editText.setText("");
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
    				break;
    			default:
    				break;
    			}
    	}

    	/**
    	 * 判断是上拉还是下拉
    	 */
    	@Override
    	public void onScroll(AbsListView view, int firstVisibleItem,
    			int visibleItemCount, int totalItemCount) {
    		// Direction is only tracked after a touch scroll has begun; isScroll is cleared on
    		// idle, so scroll callbacks between an idle state and the next touch are ignored.
    		if(isScroll[position]){
    			// Equal positions keep the previous direction, so a short scroll that stays inside
    			// one item does not reset it.
    			if(firstVisibleItem > last[position]){
    				isPull[position] = true; // 上拉
    			}else if(firstVisibleItem < last[position]){
    				isPull[position] = false; // 下拉
    			}	
    			last[position] = firstVisibleItem;
    		}
    	}
    	
    }
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * 滑动ViewPager时，动态改变选中的RadioButton,底部游标指向当前选中的Button
	 */
	@Override
	public void onPageSelected(int index) {
		// Assumes the radio group's children are in the same order as the pager pages, with one
		// RadioButton per page.
		RadioButton rb = (RadioButton) rankMenuRadioGroup.getChildAt(index);
		if(!rb.isChecked())
			rb.setChecked(true);
		// Loads the newly shown tab the first time it appears; later visits find a non-empty list
		// and skip the request.
		getCurrentDataFromServer(index, false);
	}
	
	
	/**
	 * 获取上拉或下拉的数据
	 */
	private class RankAsyncTask extends AsyncTask<String, Integer, String>{
		private int index;
		private int type;
		private boolean isrefresh;
		/**
		 * index selects the tab, type is LOADING_FIRST or LOADING_MORE, and isrefresh says a
		 * pull-to-refresh is waiting to be completed.
		 */
		public RankAsyncTask(int index, int type, boolean isrefresh) {
			this.index = index;
			this.type = type;
			this.isrefresh = isrefresh;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// params are passed through in the order given by the callers: URL, identifier, start
			// offset, uid.
			return new RemoteManager().getRemoteData(RemoteManager.HOME, params);
		}

		@Override
		protected void onPostExecute(String result) {
			// The tab's loader is hidden and the refresh header closed for every result, including
			// null, so no spinner stays on after a failed request.
			loadViews.get(index).setVisibility(View.INVISIBLE);
			if(animationDrawableList.get(index).isRunning()){
				animationDrawableList.get(index).stop();
			}
			if(isrefresh){
				pullToRefreshListViews.get(index).onRefreshComplete();
			}
			// A null result means no response was obtained; for load-more, the flag and footer are
			// reset here because showData2CurrentListView is not reached.
			if(result == null){
				Toast.makeText(HomeMoreActivity.this, "网络未连接或网速慢", Toast.LENGTH_SHORT).show();
				if(type == LOADING_MORE){
					loadFlags[index] = false;
					View footerView = footerViews.get(index);
					footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				}
			}else{
				showData2CurrentListView(index,type,result); //更新数据
			}
			super.onPostExecute(result);
		}
		
	}
}
