/*
 * Searches users by keyword and shows the results in a paged list with a load-more footer. A
 * keyboard search action calls startSearchComic, which runs SearchTask from offset 0. The task's
 * onPostExecute stops the loading animation and passes the JSON to showJSON, which either replaces
 * or extends searchList through showJSONArray and then refreshes the adapter. When the list
 * settles on the footer after a downward scroll, a further SearchTask is started whose offset is
 * the current list size. LOAD_MORE tells showJSON whether to replace or append, and loadFlags lets
 * only one load-more request run at a time.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.SearchUserAdapter;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPersonDetailActivity extends Activity implements OnClickListener {
	
	private AnimationDrawable animationDrawable;
	private RelativeLayout backView,loadView; //返回按钮，加载图片的布局
	private ImageView reloadBtn,loadImage,searchImage; //重新加载的按钮，加载图片,搜索图片
	private EditText searchEdit; //搜索框
	/**
	 * Handed to SearchUserAdapter at setup and changed only by clear and add, each change followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<FriendInfo> searchList = new ArrayList<FriendInfo>();//搜索到的列表
	private SearchUserAdapter searchAdapter; //搜索的适配
	/**
	 * Set by afterTextChanged; onClick clears the text only while it is false.
	 */
	private boolean isBlank; //区分"搜索"还是"删除"标志
	ListView search_listView; //搜索的列表
	/**
	 * Set to 0 by startSearchComic and to 1 by the scroll listener; showJSON reads it to choose
	 * between replacing and appending.
	 */
	private int LOAD_MORE = 0; // 0下拉刷新 1上拉加载
	View footerView; //加载更多的布局
	String keyword = null;  //搜索的关键字
	/**
	 * True from the moment a load-more request starts until showJSON handles its reply, which
	 * blocks a second request meanwhile.
	 */
	private boolean loadFlags = false ;
	/**
	 * Becomes true on a touch scroll and stays true through any fling until the list is idle
	 * again; onScroll tracks direction only while it holds.
	 */
	private boolean isScroll = false ;
	/**
	 * True when the latest finger-driven scroll moved toward later items; a load-more needs it.
	 */
	private boolean isPull = false ;
	/**
	 * First visible position at the previous onScroll, compared against the new one to find the
	 * direction.
	 */
	private int last = 0 ;
	ComicDao comicDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_persondetail);
		initCurrentView();
		addEventListener();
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

	/**
	 * 初始化控件
	 */
	void initCurrentView(){
		//封面的加载图片
		loadImage = (ImageView)findViewById(R.id.loadImage);
		// The cast requires the loadImage view in the layout to hold an AnimationDrawable.
		animationDrawable = (AnimationDrawable)loadImage.getDrawable();
		//搜索的列表
		search_listView = (ListView)findViewById(R.id.search_listView);
		//返回按钮
		backView = (RelativeLayout)findViewById(R.id.back_view);
		//重新加载的按钮
		reloadBtn = (ImageView)findViewById(R.id.reload_btn); 
		//加载图片的布局
		loadView = (RelativeLayout)findViewById(R.id.load_view);
		//加载更多的布局
		footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
		// The footer is attached before setAdapter, so the list wraps the adapter for header and
		// footer views from the start.
		search_listView.addFooterView(footerView);
		searchAdapter = new SearchUserAdapter(searchList, SearchPersonDetailActivity.this); //搜索结果
		search_listView.setAdapter(searchAdapter);
		// Kept hidden until the first reply; SearchTask.onPostExecute shows it.
		search_listView.setVisibility(View.INVISIBLE);
		//搜索框
		searchEdit = (EditText)findViewById(R.id.search_edit);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH); //个性化键盘 
		//搜索与删除小图标
		searchImage = (ImageView)findViewById(R.id.search_image);
	}
	
	/**
	 * 给控件添加事件
	 */
	void addEventListener(){
		backView.setOnClickListener(this);
		reloadBtn.setOnClickListener(this);
		//搜索框文本的改变
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box shows the search icon and a non-empty one shows the cancel icon,
				// and isBlank mirrors which icon is up.
				if("".equals(s.toString())){
					isBlank = true;
					searchImage.setImageResource(R.drawable.home_seach_icon);
				}else{
					isBlank = false;
					searchImage.setImageResource(R.drawable.home_seach_cancel_icon);
				}
			}
		});
		//点击软键盘实现搜索
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers Enter from a hardware keyboard; returning true consumes the
				// event.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){
					startSearchComic(searchEdit.getText().toString());
					return true;
				}else{
					return false;
				}
			}
		});
		searchImage.setOnClickListener(this);
		//设置滚动监听
		search_listView.setOnScrollListener(new OnScrollListenerImpl());
	}
	
	/**
	 * 启动搜索
	 */
	void startSearchComic(String value){
		// A null value fails the second test, so a reload with no earlier keyword shows the prompt
		// toast.
		if(!"".equals(value)&& value !=null){
			keyword = value ;
			animationDrawable.start();
			loadView.setVisibility(View.VISIBLE);
			// Back in first-page mode, showJSON will clear the old results, matching the offset
			// "0" sent below.
			LOAD_MORE = 0 ; 
			SearchTask searchTask = new SearchTask();
			// The four parameters are handed unchanged to RemoteManager: address, a fixed id,
			// start offset, keyword.
			searchTask.execute("http://comics.example:8080/jmcomicv2/v2/appclient/data_infos.json","100013","0",value);
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}else{
			Toast.makeText(this, R.string.search_page_prompt_str, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reload_btn: //重新加载按钮
			// Hidden before the retry; showJSON shows it again if the reply is null.
			reloadBtn.setVisibility(View.INVISIBLE);
			startSearchComic(keyword);
			break;
		case R.id.back_view: //返回按钮
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			finish();
			break;
		case R.id.search_image: //点击搜索与删除的小图标
			if(!isBlank){ //为真时点击小图标时删除文本,为假时不做操作
				searchEdit.setText("");
				isBlank = true;
			}
			break;
		}
	}
	
	/**
	 * 解析json数据
	 * @param result json数据
	 */
	void showJSON(String result){
		try{
			String userimgpath = "";
			// A null reply is reported as no network: the footer goes back to its idle text,
			// loadFlags is cleared so scrolling can retry, and the reload button appears.
			if(result == null){
				loadFlags = false ;
				footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
				footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				loadView.setVisibility(View.GONE);
				reloadBtn.setVisibility(View.VISIBLE); //显示重新加载按钮
				Toast.makeText(this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject resobj = new JSONObject(result);
				int code = resobj.getInt("code");
				if(LOAD_MORE == 0 ){
					//1.获取code // 2.获取根节点目录 3.获取data数组 4.遍历类表栏目 5.绑定数据实体 6 . 刷新 
					if(code == 0 ) {// 返回的结果为0 表示 数据异常
						Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					}else {
						JSONArray jsonArray = resobj.getJSONArray("datas");
						// The list is cleared only after a nonzero code, so a busy reply leaves
						// the earlier results on screen.
						searchList.clear();
						if(jsonArray.length() == 0){
							search_listView.setVisibility(View.INVISIBLE);
							search_listView.removeFooterView(footerView);
							searchAdapter.notifyDataSetChanged();
						}else {
							if(jsonArray.length() != 0){
								userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
							}
							// Pages are assumed to hold ten entries. For example, 7 results
							// removes the footer and ends paging, while 10 or 20 keeps it,
							// re-adding it if a previous search had removed it.
							if(jsonArray.length() % 10 != 0) {
								search_listView.removeFooterView(footerView);
							} else if(search_listView.getFooterViewsCount() == 0) {
								// A full first page puts back the footer that an earlier search removed.
								footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
								footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
								search_listView.addFooterView(footerView);
							}
							showJSONArray(jsonArray, userimgpath);
							searchAdapter.notifyDataSetChanged();
						}
					}
				}else  {
					loadFlags = false ;
					// 加载更多
					if( code == 0 ) { // 返回的结果为0 表示 数据异常
						TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					}else {
						JSONArray resultArr = resobj.getJSONArray("datas");
						if(resultArr.length() != 0){
							userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
						}
						// On later pages, an empty or short reply removes the footer; a full page
						// resets it from spinner back to text.
						if(resultArr.length() == 0 || resultArr.length() % 10 != 0 ) {
							search_listView.removeFooterView(footerView);
						} else {
							TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.INVISIBLE);
						}
						// No clear here, so the new page is added after the existing entries.
						showJSONArray(resultArr, userimgpath);
						searchAdapter.notifyDataSetChanged();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析jsonArray数据
	 * @param jsonArray json数组
	 */
	void showJSONArray(JSONArray jsonArray, String userimgpath){
		try{
			// Any missing field throws and ends the loop; entries already added stay in the list.
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.faddress = jsonObject.getString("faddress");
				friendInfo.favatarimgurl = jsonObject.getString("favatarimgurl");
				friendInfo.fusername = jsonObject.getString("fusername");
				friendInfo.fuid = jsonObject.getInt("fuid");
				friendInfo.fsocialid = jsonObject.getString("fsocialid");
				friendInfo.fusay = jsonObject.getString("fusay");
				// With an illustrative path "p/", uid 42 and image "a.jpg", this gives
				// "p/42/a.jpg".
				friendInfo.fullfavatarimgurl = userimgpath + friendInfo.fuid + "/" + friendInfo.favatarimgurl;
				searchList.add(friendInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * listview滚动的监听事件
	 */
	class OnScrollListenerImpl implements OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
				isScroll = false ;
				int lastposition = search_listView.getLastVisiblePosition();
				// The footer sits at index searchList.size(), so the first test means the footer
				// is visible, and the second test excludes an empty list. For example, with 10
				// entries and last visible position 10, a request goes out with offset "10".
				if(lastposition == searchList.size() && lastposition!=0 && search_listView.getFooterViewsCount() !=0 && isPull && ! loadFlags ){
					loadFlags = true ;
						// These ids belong to the footer, which switches from its text to the
						// spinner while loading.
						TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.INVISIBLE);
						loadingLayout.setVisibility(View.VISIBLE);
						LOAD_MORE = 1 ;
						SearchTask searchTask = new SearchTask();
						searchTask.execute("http://comics.example:8080/jmcomicv2/v2/appclient/data_infos.json","100013",searchList.size()+"",keyword);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true ; 
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only finger-driven motion updates the direction, so changes made by adapter
			// refreshes leave isPull as it was.
			if(isScroll){
				if(firstVisibleItem>last){
					isPull= true ;
				}else if(firstVisibleItem<last){
					isPull= false ;
				}
				last = firstVisibleItem ;
			}
		}

	}
	
	/**
	 * 搜索任务
	 */
	private class SearchTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; a null return reaches showJSON as a network failure.
			return new RemoteManager().getRemoteData(RemoteManager.SEARCH_USERDETAIL, params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs for every reply, including failures, so the list is shown and the animation
			// stopped before parsing.
			search_listView.setVisibility(View.VISIBLE);
			if(animationDrawable.isRunning())
				animationDrawable.stop();
			loadView.setVisibility(View.GONE);
			showJSON(result);
		}
	}
}
