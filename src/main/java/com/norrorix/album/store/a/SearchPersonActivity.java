/*
 * Shows three swipeable pages of user lists, each filled from a remote JSON endpoint with its own
 * info type and extended by scrolling to its end. onCreate builds the views and then either runs a
 * login task first, when the stored uid is 0 and an IMEI exists, or loads page 0 at once; the
 * handler resumes loading after login. A radio group and the ViewPager keep each other and an
 * underline in step, and selecting a page loads it only if its list is empty. RankAsyncTask
 * fetches off the UI thread, and its result is parsed into that page's list before the adapter is
 * notified. Per-page state lives in parallel lists and arrays indexed 0 to 2.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.SearchUserAdapter;
import com.norrorix.album.store.bean.FriendInfo;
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
 * Acts as its own click, radio-check and page-change listener, so each callback switches on the
 * view id, checked id or page index.
 */
public class SearchPersonActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
					ViewPager.OnPageChangeListener{
	TextView backTextView;

	ViewPager container;
	//底部线（需要根据设备的分辨率来动态设置宽度）
	View underlineView;
	//headerType
	RadioGroup rankMenuRadioGroup;
	
	/**
	 * Screen size in pixels, read once in initUI; only the width is used, to size and place the
	 * underline.
	 */
	int m_width,m_height;
	
	/**
	 * These per-page lists are filled together in initCurrentView, so index i in each refers to
	 * the same page.
	 */
	List<View> views = new ArrayList<View>();
	List<ListView> lvs = new ArrayList<ListView>();
	List<View> footerViews = new ArrayList<View>();
	//加载中...
	 List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>();
	//每3个放一个List<FriendInfo>
	ArrayList<ArrayList<FriendInfo>> friendsList = new  ArrayList<ArrayList<FriendInfo>>();
	//每3个放一个SearchUserAdapter
	List<SearchUserAdapter> rcAdapters = new ArrayList<SearchUserAdapter>();
	
	
	//标记:是否正在加载中  每3个放一个
	boolean[] loadFlags = new boolean[3];
	//标记:上一滚动位置 
	int last[] = new int[3];
	//标记:判断是否是向上滑动 每3个放一个
	private boolean[] isPull = new boolean[3];
	//标记:记录手指是否在滚动
	boolean[] isScroll = new boolean[3];
	/**
	 * Source of the stored uid and IMEI that decide whether a login must run first.
	 */
	private GetNormalInfo normalInfo;
	private RelativeLayout rank_menu_layout;
	/**
	 * The activity-level loading overlay and animation cover the login step only; each page has
	 * its own overlay in loadViews.
	 */
	private RelativeLayout loadView;
	private ImageView reload_btn;
	private AnimationDrawable animationDrawable;
	private ImageView loadImage;
	private List<AnimationDrawable> animationDrawableList = new ArrayList<AnimationDrawable>();
	private List<ImageView> loadimageViews = new ArrayList<ImageView>();
	private EditText searchEdit;
	/**
	 * 标记位，表示初次加载>>
	 */
	private final static int LOADING_FIRST = 0;
	/**
	 * 标记位，表示更多加载>>
	 */
	private final static int LOADING_MORE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_groupsearch_page);
		normalInfo=new GetNormalInfo();
		initUI();
		initCurrentView();
		addEventListener();
		// Runs last because it toggles the views, adapters and animation set up by the three calls
		// above.
		ChuLiData(); 
	}
	/**
	 * Chooses between logging in first and loading page 0. The reload button calls it again after
	 * a failed login.
	 */
	void ChuLiData() {
		int userUid = normalInfo.getUserUid(this);
		String userIMEI = normalInfo.getimeiInfo(this);
			// 登录判断条件
			if (userUid == 0 && userIMEI.length() > 0) {
				reload_btn.setVisibility(View.GONE);
				loadView.setVisibility(View.VISIBLE);
				animationDrawable.start();
				// 隐藏id为container_viewPager的viewPager
				container.setVisibility(View.GONE);
				// 隐藏榜单
				rank_menu_layout.setVisibility(View.GONE);
				RegisterAndLoginAsynsTaskUtils.LoginTask loginTask = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
				loginTask.execute("http://www.albumapp.example:8080/jmcomicv2/v1/user/login.json", userIMEI + "@albumapp.example", userIMEI);
			} else {
				// Already logged in, so the first page is requested at once; the other pages load
				// when they are selected.
				getCurrentDataFromServer(0); 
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
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	void initUI(){
		loadImage = (ImageView) findViewById(R.id.loadImage);
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		rank_menu_layout = (RelativeLayout) findViewById(R.id.rank_menu_layout);
		loadView = (RelativeLayout) findViewById(R.id.load_view);
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.clearFocus();
		// With TYPE_NULL no soft keyboard opens. The field only works as a button that starts the
		// detail search screen in onClick.
		searchEdit.setInputType(InputType.TYPE_NULL);
		DisplayMetrics display = getResources().getDisplayMetrics();
		m_width = display.widthPixels;//获取设备宽度
		m_height = display.heightPixels;//获取设备高度
		
		backTextView = (TextView)findViewById(R.id.back_textView);
		// The back label shows the calling screen's name, passed as an intent extra.
		backTextView.setText(getIntent().getStringExtra("curActivityName"));
		
		// Each page's list is the one passed to its adapter, so filling friendsList.get(i) and
		// calling notifyDataSetChanged refreshes page i.
		for(int i =0;i<3;++i){
			ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();
			friendsList.add(friendList);
			SearchUserAdapter rcAdapter = new SearchUserAdapter(friendList, this);
			rcAdapters.add(rcAdapter);
		}
	}
	void initCurrentView(){
		rankMenuRadioGroup=(RadioGroup)findViewById(R.id.rank_menu_radioGroup);
		
		underlineView =findViewById(R.id.underline_view);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)underlineView.getLayoutParams();
		// The underline spans one tab; for example, a 1080-pixel-wide screen gives a width of 360.
		lp.width = m_width/3;
		underlineView.setLayoutParams(lp);

		container = (ViewPager)findViewById(R.id.container_viewPager);
		for(int i=0;i<3;++i){
			View v = getLayoutInflater().inflate(R.layout.activity_search, null);
			ImageView loadImage = (ImageView) v.findViewById(R.id.loadImage);
			AnimationDrawable anim = (AnimationDrawable) loadImage.getDrawable();
			ListView lv = (ListView)v.findViewById(R.id.concern_listView);
			View footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item,null);
			// The footer is added before setAdapter, which older Android versions require for
			// footer views. Its presence later signals that more data may exist.
			lv.addFooterView(footerView);
			lv.setAdapter(rcAdapters.get(i));
			// Lists start hidden and appear only once a first load returns data.
			lv.setVisibility(View.INVISIBLE);
			RelativeLayout loadView = (RelativeLayout) v.findViewById(R.id.load_view);
			footerViews.add(footerView);
			lvs.add(lv);
			loadimageViews.add(loadImage);
			animationDrawableList.add(anim);
			loadViews.add(loadView);
			views.add(v);
		}
		RankViewPagerAdapter rvPagerAdapter = new RankViewPagerAdapter();
		container.setAdapter(rvPagerAdapter);
		container.setCurrentItem(0);
	}
	void addEventListener(){
		searchEdit.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
		rankMenuRadioGroup.setOnCheckedChangeListener(this);
		container.setOnPageChangeListener(this);
		for(int i=0;i<3;++i){
			// Each list gets its own listener bound to its index, so scroll state is tracked per
			// page.
			lvs.get(i).setOnScrollListener(new RankOnScrollListener(i));
		}
	}
	
	void setUnderlinePosition(int position){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)underlineView.getLayoutParams();
		lp.width = m_width/3;
		// The margin moves the underline under the chosen tab; for example, with a width of 1080,
		// position 2 gives a left margin of 720.
		lp.leftMargin = (m_width/3)*position;
		underlineView.setLayoutParams(lp);
	}
	/**
	 * 从服务器上取得当前页的数据
	 * @param position 
	 */
	void getCurrentDataFromServer(int position){
		//如果列表里已有数据则不再从服务器取
	  if(friendsList.get(position).size() ==0 ){
			// Runs only for an empty list, so returning to a loaded page sends no new request. The
			// overlay and animation shown here are cleared in onPostExecute.
			lvs.get(position).setVisibility(View.INVISIBLE);
			loadViews.get(position).setVisibility(View.VISIBLE);
			animationDrawableList.get(position).start();
			// Parameters are URL, info type and start offset (0 for a first load); page 1 also
			// sends the current uid.
			RankAsyncTask task = new RankAsyncTask(position,LOADING_FIRST);
			if(position ==0){
				final String infoType="100015";
				task.execute("http://www.albumapp.example:8080/jmcomicv2/v2/appclient/data_infos.json", infoType,String.valueOf(0));
			}else if(position == 1){
				int fuid = normalInfo.getUserUid(this);
				final String infoType="100016";
				task.execute("http://www.albumapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",infoType,String.valueOf(0),String.valueOf(fuid));
			}else if(position == 2){ 
				final String infoType="100014";
				task.execute("http://www.albumapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",infoType,String.valueOf(0));
			}
	  }
	}
	/**
	 * Parses a finished request. A code of 0 means the server is busy. A first load replaces the
	 * page's list, while a load-more appends to it and updates the footer.
	 */
	void showData2CurrentListView(int position,int loadType,String result){
		try {
			String comicpath = "";
			String recorderfullpath = "";
			String userimgpath = "";
			JSONObject resultObj = new JSONObject(result);
			int code = resultObj.getInt("code");
			if(loadType == LOADING_FIRST){
				if(code == 0){
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}else {
					lvs.get(position).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<FriendInfo> friendList = friendsList.get(position);
					// Cleared before parsing, so a first load never keeps old rows.
					friendList.clear();
					if(resultArr.length() !=0){
						JSONObject jsonObject =resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
		
					}
					// With no rows the list stays hidden and the footer is dropped, so scrolling
					// can't trigger a load-more.
					if(resultArr.length()==0){
						lvs.get(position).setVisibility(View.INVISIBLE);
						lvs.get(position).removeFooterView(footerViews.get(position));
					}else{
						// Pages arrive in blocks of 10, so a count that is not a multiple of 10
						// means the end. For example, 7 rows remove the footer, while 10 keep it.
						if(resultArr.length()%10 !=0){
							//更改底部加载更多布局
							lvs.get(position).removeFooterView(footerViews.get(position));
						}
						showJSON(resultArr, friendList,comicpath,recorderfullpath,userimgpath);
						rcAdapters.get(position).notifyDataSetChanged();
					}
				}
			}else{
				// Cleared first, so a further scroll to the end can start the next request
				// whatever this result holds.
				loadFlags[position] = false;
				if(code==0){
					View footerView = footerViews.get(position);
					TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
				}else{
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<FriendInfo> friendList = friendsList.get(position);
					if(resultArr.length() !=0){
						JSONObject jsonObject =resultObj.getJSONObject("paths");
						comicpath = jsonObject.getString("comicpath");
						recorderfullpath = jsonObject.getString("recorderfullpath");
						userimgpath = jsonObject.getString("userimgpath");
					}
					// A full block of 10 rows restores the "load more" text. An empty or partial
					// block removes the footer for good.
					if(resultArr.length()!=0&&resultArr.length()%10 == 0){
						View footerView = footerViews.get(position);
						TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
					}else{
						lvs.get(position).removeFooterView(footerViews.get(position));
					}
					showJSON(resultArr, friendList,comicpath,recorderfullpath,userimgpath);
					rcAdapters.get(position).notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends one FriendInfo per array entry. An exception stops the loop, but rows already added
	 * stay in the list.
	 */
	void showJSON(JSONArray resultArr,ArrayList<FriendInfo> friendList,String comicpath,String recorderfullpath ,String userimgpath){
		try {
			for(int i=0;i<resultArr.length();++i){
				FriendInfo friendInfo = new FriendInfo();
				JSONObject jsonObject = resultArr.getJSONObject(i);
				friendInfo.faddress = jsonObject.getString("faddress");
				friendInfo.favatarimgurl=jsonObject.getString("favatarimgurl");
				friendInfo.fusername=jsonObject.getString("fusername");
				friendInfo.fuid = jsonObject.getInt("fuid");
				friendInfo.fsocialid = jsonObject.getString("fsocialid");
				friendInfo.fusay = jsonObject.getString("fusay");
				// The full avatar URL is the base path, then the uid, a slash and the file name.
				// For example, base "P", uid 42 and "a.jpg" give "P42/a.jpg".
				friendInfo.fullfavatarimgurl = new StringBuilder(String.valueOf(
						userimgpath)).append(friendInfo.fuid).append("/")
						.append(friendInfo.favatarimgurl).toString();
				friendList.add(friendInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 在新线程中请求服务器获得data_infos JSON数据
	 * 
	 */
	private class RankAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * index picks the page and its RemoteManager constant; type is LOADING_FIRST or
		 * LOADING_MORE.
		 */
		private int index;
		private int type;

		public RankAsyncTask(int index,int type) {
			this.index = index;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {
			RemoteManager rdm = new RemoteManager();
			String result = null;
			// The params from execute are passed through unchanged; only the RemoteManager
			// constant differs by page.
			if(index ==0){
				result = rdm.getRemoteData(RemoteManager.FIND, params);
			}else if(index == 1){
				result = rdm.getRemoteData(RemoteManager.TONGCHENG, params);
			}else if(index == 2){
				result = rdm.getRemoteData(RemoteManager.MOREPERSON, params);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Stops and hides this page's loading overlay for both load types before the result is
			// handled.
			if(animationDrawableList.get(index).isRunning()){
				animationDrawableList.get(index).stop();
			}
			loadViews.get(index).setVisibility(View.INVISIBLE);
			// A null result gets a network toast. For a load-more, the flag and footer are reset
			// so the user can retry by scrolling again.
			if (result == null) {
				Toast.makeText(SearchPersonActivity.this, "网络未连接或网速慢", Toast.LENGTH_SHORT).show();
				if(type == LOADING_MORE){
					loadFlags[index] = false;
					footerViews.get(index).findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
					footerViews.get(index).findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				}
			}else{
				showData2CurrentListView(index,type,result);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 供上下滑动ListView调用
	 *
	 */
	class RankOnScrollListener implements AbsListView.OnScrollListener{
		private int position;
		public RankOnScrollListener(int position){
			//记录哪个listView滑动发生改变
			this.position = position;
		}
	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 手指是否在滑动
			switch (scrollState) {
			case SCROLL_STATE_TOUCH_SCROLL:
				// Marks a finger-driven scroll, so onScroll only tracks direction while the user
				// drags.
				isScroll[position] = true;
				break;
			case SCROLL_STATE_IDLE:
				isScroll[position] = false;
				// 当ListView为空时，getLastVisiblePosition()一直返回－1. AbsListView.java---setAdapter
				int lastposition = lvs.get(position).getLastVisiblePosition();
				//加载是否结束
				if (lastposition == friendsList.get(position).size() && (lastposition != 0)
						&& lvs.get(position).getFooterViewsCount() != 0 && isPull[position]
						&& !loadFlags[position]) {
					// The footer sits just after the last row, so a last visible index equal to
					// the row count means the footer is on screen. The load starts only if the
					// list is non-empty, still has its footer, was last dragged upward and no load
					// is running. Setting the flag blocks a second request.
					loadFlags[position] = true;
					//让“加载更多”消失，提示正在加载中
					TextView loadMoreTextView = (TextView)view.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					// The offset is the current row count; for example, after one full page of 10
					// the next request asks from 10.
					RankAsyncTask task = new RankAsyncTask(position, LOADING_MORE);
					ArrayList<FriendInfo> friendList = friendsList.get(position);
					if(position ==0){
						final String infoType="100015";
						task.execute("http://www.albumapp.example:8080/jmcomicv2/v2/appclient/data_infos.json", infoType,String.valueOf(friendList.size()));
					}else if(position ==1){
						int fuid = normalInfo.getUserUid(SearchPersonActivity.this);
						final String infoType="100016";
						task.execute("http://www.albumapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",infoType,String.valueOf(friendList.size()),String.valueOf(fuid));
					}else if(position == 2){
						final String infoType = "100014";
						task.execute("http://www.albumapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",infoType,String.valueOf(friendList.size()));
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 手指滑动则判断滑动的方向上拉
			if (isScroll[position]) {
				// A larger first visible index means the content moved up toward the end; equal
				// values keep the previous direction.
				if (firstVisibleItem > last[position]) {
					// 上拉
					isPull[position] = true;
				} else if (firstVisibleItem < last[position]) {
					// 下拉
					isPull[position] = false;
				}
				// Saved after the comparison so the next scroll event compares against this
				// position.
				last[position] = firstVisibleItem;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_edit:
			Intent intent = new Intent();
			intent.setClass(this, SearchPersonDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.reload_btn:
			// Retries the login-or-load choice after the login failure path showed this button.
			ChuLiData();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab moves the underline and pager; onPageSelected then checks the same tab again,
		// which is skipped when it is already checked.
		switch(checkedId){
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
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Needs the group's child at each page index to be the RadioButton for that page.
		RadioButton rb = (RadioButton)rankMenuRadioGroup.getChildAt(position);
		if(!rb.isChecked()){
			rb.setChecked(true);
		}
		// Loads the page on first view; pages that already have rows are left as they are.
		getCurrentDataFromServer(position);
	}
	/**
	 * Serves the three pre-inflated page views. The pager adds a view when it needs that page and
	 * removes it when it drops out of range.
	 */
	private class RankViewPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so the check is plain identity.
			return arg0==arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}
	}
	/**
	 * Receives the login task's completion message on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 登录任务结束
			case 100:
				// The uid is read again from storage; a value still 0 means the login did not
				// succeed.
				int userUid = Integer.valueOf(normalInfo.getUserUid(SearchPersonActivity.this));
				// On failure the overlay gives way to the reload button, and the pager and tabs
				// stay hidden.
				if (userUid == 0) {
					Toast.makeText(SearchPersonActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					if(animationDrawable.isRunning()){
						animationDrawable.stop();
					}
					loadView.setVisibility(View.GONE);
					reload_btn.setVisibility(View.VISIBLE);
				} else {
					reload_btn.setVisibility(View.GONE);
					if(animationDrawable.isRunning()){
						animationDrawable.stop();
					}
					loadView.setVisibility(View.GONE);
					container.setVisibility(View.VISIBLE);
					rank_menu_layout.setVisibility(View.VISIBLE);
					// On success the pager and tabs are shown and page 0 is loaded, as on the
					// already-logged-in path.
					getCurrentDataFromServer(0); 
				}
				break;
			default:
				break;
			}
		};
	};
}
