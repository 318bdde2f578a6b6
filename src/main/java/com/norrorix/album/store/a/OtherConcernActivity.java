/*
 * Shows one user's friend, following or follower list, fetched from the server a page at a time
 * and extended as the user scrolls down. onCreate reads the intent, builds the views and starts
 * the first load. If no local user id is stored yet, it logs in first and resumes when the login
 * message arrives. Each fetch runs on a Mythread whose network callback posts the raw JSON to
 * handler, so parsing and all view changes happen in showJSON on the handler's thread. LOAD_MORE,
 * loadFlags and the list footer together record whether a reply replaces the first page or appends
 * the next one.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.MyCircleAdapter;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherConcernActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout back_view;
	private TextView title_text;
	private TextView back_text;
	private ListView myconcernListView;//关注数据列表
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	private MyCircleAdapter adapter;
	private RelativeLayout loadView;//避免白屏
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;
	
	private ImageView reload_btn;

	private GetNormalInfo normalInfo;
	
	/**
	 * Read from the "otheruserid" extra with default 0; this is the user whose list is queried,
	 * not the logged-in user.
	 */
	public int otheruserid = 0;
	/**
	 * Values 1, 2 or 3 pick the title suffix in initUI and the aid that Mythread sends; any other
	 * value leaves the title unset and sends an empty aid.
	 */
	public int types = 0;
	
	/**
	 * Holds 0 while the first page is requested and 1 during a scroll-triggered append. showJSON
	 * branches on it, so it must be set before the matching Mythread starts.
	 */
	private int LOAD_MORE = 0;
	/**
	 * Stays true from the start of a load-more request until showJSON handles its reply or
	 * failure, so repeated idle scroll events cannot fire duplicate requests.
	 */
	private boolean loadFlags = false;
	private boolean isScroll = false;//用来判断listview当前滑动状态
	/**
	 * isPull is true when the last touch scroll moved down the list, meaning the first visible row
	 * grew; last holds the previous first visible row used for that comparison.
	 */
	private boolean isPull = false;
	private int last = 0;
	private String name = "";
	
	private View footerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myconcern);
		super.onCreate(savedInstanceState);
		normalInfo = new GetNormalInfo();
		// getIntentData must run before initUI, because the title needs types and name. initUI
		// must run before the load, which uses the loading views and the reload button.
		getIntentData();
		initUI();
		addEventListener();
		getCurrentDataFromServer();
	}
	
	void getIntentData(){
		name = getIntent().getStringExtra("curActivityName");
		otheruserid = getIntent().getIntExtra("otheruserid", 0);
		types = getIntent().getIntExtra("type", 0);
	}
	
	void showUI(){
		adapter = new MyCircleAdapter(this,list,types,otheruserid);
		myconcernListView.setAdapter(adapter);
		
	}
	
	void getCurrentDataFromServer(){
		reload_btn.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
		animationDrawable.start();
		// A stored uid of 0 means nobody has logged in yet. In that case the login task reports
		// back through handler message 100, and the load starts from there.
		int uid = Integer.valueOf(normalInfo.getUserUid(OtherConcernActivity.this));
		if(uid == 0){
			RegisterAndLoginAsynsTaskUtils.LoginTask loginTask = new RegisterAndLoginAsynsTaskUtils.LoginTask(
					OtherConcernActivity.this, handler);
			String IMEI = normalInfo.getimeiInfo(OtherConcernActivity.this);
			loginTask.execute("http://api.photoalbum.example:8080/jmcomicv2/v1/user/login.json",
					IMEI +"@photoalbum.example",
					IMEI);
		}else{
			getData(otheruserid);
		}
	}
	
	void getData(int uid){
		// Resetting LOAD_MORE marks the reply as a first page, so showJSON refills the list
		// instead of appending to it.
		LOAD_MORE = 0;
		Mythread thread = new Mythread(uid,0);
		thread.start();
	}
	
	@SuppressWarnings("deprecation")
	void initUI(){
		loadImage = (ImageView) findViewById(R.id.loadImage);
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_text = (TextView) findViewById(R.id.title_text);
		switch (types) {
		case 1:
			title_text.setText(name+"的朋友");
			break;
		case 2:
			title_text.setText(name+"的关注");
			break;
		case 3:
			title_text.setText(name+"的粉丝");
			break;
		default:
			break;
		}
		back_text = (TextView) findViewById(R.id.back_textView);
		back_text.setText(getIntent().getStringExtra("curActivityName").toString().trim());
		myconcernListView = (ListView) findViewById(R.id.my_listView);
		myconcernListView.setDividerHeight(0);
		footerView = getLayoutInflater().inflate(
				R.layout.jm_listview_load_more_item, null);
		// The footer is attached before any adapter is set. showJSON removes it once a page shows
		// there are no more rows, and the scroll listener loads more only while it is still
		// attached.
		myconcernListView.addFooterView(footerView);
		
		loadView = (RelativeLayout) findViewById(R.id.load_view);//避免白屏
	}
	
	void addEventListener(){
		reload_btn.setOnClickListener(this);
		back_view.setOnClickListener(this);
		myconcernListView.setOnScrollListener(new OnScrollListenerImpl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn://重新加载
			getCurrentDataFromServer();
			break;
		case R.id.back_view://返回
			finish();
			break;
		}

	}
	
	
	//读取Json数据
	void showJSON(String result) {
		try {
			String userimgpath = "";
			// A null result is treated as a network failure, so the reload button is shown.
			if (result == null) {
				if (LOAD_MORE == 1) {
					loadFlags = false;
					footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				}
				loadView.setVisibility(View.GONE);
				reload_btn.setVisibility(View.VISIBLE);
				Toast.makeText(OtherConcernActivity.this, "网络未连接或信号差",
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject resobj = new JSONObject(result);
				int code = resobj.getInt("code");
				if(LOAD_MORE == 0){
					if (code == 0) {// 0表示未找到相关信息   返回数据错误
						Toast.makeText(OtherConcernActivity.this,
								R.string.jm_server_busy_str, Toast.LENGTH_SHORT)
								.show();
					} else {// 服务器返回相关数据正确
						JSONArray jsonArray = resobj.getJSONArray("datas");

						list.clear();
						if(jsonArray.length() == 0){
							myconcernListView.setVisibility(View.INVISIBLE);
							myconcernListView.removeFooterView(footerView);
						}else{
							if (jsonArray.length() != 0) {
								userimgpath = resobj.getJSONObject("paths")
										.getString("userimgpath");
							}
							// Pages hold up to 10 rows, so a count that is not a multiple of 10
							// means the last page. For example, 7 rows removes the footer and 10
							// keeps it; if the next request then returns 0 rows, the load-more
							// branch removes it.
							if(jsonArray.length()%10 != 0){
								myconcernListView.removeFooterView(footerView);
							}
							showJSONArray(jsonArray,userimgpath);
							// A new adapter is built for each first page so that it picks up the
							// refilled list.
							showUI();
						}
						
					}
				}else{
					// Clearing loadFlags first lets a later scroll request the next page, whatever
					// this reply holds.
					loadFlags = false;
					if (code == 0) {// 0表示未找到相关信息   返回数据错误
						TextView loadMoreTextView = (TextView) footerView
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView
								.findViewById(R.id.loading_layout);

						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(OtherConcernActivity.this,
								R.string.jm_server_busy_str, Toast.LENGTH_SHORT)
								.show();
					} else {// 服务器返回相关数据正确
						JSONArray resultArr = resobj.getJSONArray("datas");
						if (resultArr.length() != 0) {
							userimgpath = resobj.getJSONObject("paths")
									.getString("userimgpath");
						}
						if(resultArr.length() != 0 && resultArr.length() % 10 == 0){
							TextView loadMoreTextView = (TextView) footerView
									.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) footerView
									.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.INVISIBLE);
						}else{
							myconcernListView.removeFooterView(footerView);
						}
						showJSONArray(resultArr,userimgpath);
						// Appended rows reuse the adapter that showUI created for the first page.
						adapter.notifyDataSetChanged();
					}
				}
				
				
			}
		} catch (Exception e) {
			// Parse errors, such as a missing code or datas key, land here. The views are reset as
			// for a failed request so the user can retry.
			e.printStackTrace();
			loadFlags = false;
			if (LOAD_MORE == 0) {
				reload_btn.setVisibility(View.VISIBLE);
			} else {
				footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
				footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
			}
		}

	}
	
	void showJSONArray(JSONArray jsonArray,String userimgpath){
		try {
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				FriendInfo info = new FriendInfo();
				info.status = obj.getInt("status");
				info.uid = obj.getInt("uid");
				info.fuid = obj.getInt("fuid");
				info.avatarimgurl = obj.getString("avatarimgurl");
				info.favatarimgurl = obj.getString("favatarimgurl");
				// Both image fields become userimgpath + fuid + "/" + favatarimgurl; for example,
				// "p/", 42 and "a.jpg" give "p/42/a.jpg".
				info.avatarimgurl = userimgpath + info.fuid+"/"+info.favatarimgurl;
				info.fullfavatarimgurl = userimgpath + info.fuid
						+"/"+info.favatarimgurl;
				info.username = obj.getString("username");
				info.fusername = obj.getString("fusername");
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built as a field while the activity is created, so messages from Mythread's callback are
	 * handled on that thread. Message 2 carries a server reply, and message 100 signals that the
	 * login task has finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 2:// 请求数据返回

				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				loadView.setVisibility(View.GONE);
				String result = (String) msg.obj;
				showJSON(result);
				break;
				
			case 100:// 登录完成
				int uid = Integer.valueOf(normalInfo.getUserUid(OtherConcernActivity.this));
				if (uid == 0) {
					reload_btn.setVisibility(View.VISIBLE);
					loadView.setVisibility(View.GONE);
					Toast.makeText(OtherConcernActivity.this, "网络未连接或信号差",
							Toast.LENGTH_SHORT).show();
				} else {
					getData(otheruserid);
				}
				break;
			}
		}

	};
	
	
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int dataType) {
			// The reply is handed to handler as message 2 so that showJSON and its view updates
			// run on the handler's thread.
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};
	
	
	class Mythread extends Thread {
		private int uid;
		private int start_row ;

		public Mythread(int uid,int start_row) {
			this.uid = uid;
			this.start_row = start_row;
		}

		@Override
		public void run() {
			String aid = "";
			if(types == 1){
				aid = "1024";
			}else if(types == 2){
				aid = "1025";
			}else if(types == 3){
				aid = "1026";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("aid", aid);
			// start_row is 0 for the first page and list.size() for later ones, so it counts the
			// rows already shown.
			map.put("start_row", start_row+"");
			map.put("query_id", uid + "");
			AnsynHttpRequest.requestByPost(
					OtherConcernActivity.this, "http://api.photoalbum.example:8080/jmcomicv2/v2/appclient/data_infos.json", callbackData,
					2, map, false,false);
		}

	}
	
	class OnScrollListenerImpl implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll = false;
				int itemsLastIndex = myconcernListView.getLastVisiblePosition();// 获取item的最后一个序号
				// 满足条件，加载更多
				if (itemsLastIndex == list.size()) {
					if(itemsLastIndex != 0){
						// More rows load only while the footer is still attached, the last touch
						// scroll went down and no request is in flight.
						if(myconcernListView.getFooterViewsCount() != 0 && isPull && !loadFlags){
							loadFlags = true;
							TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.INVISIBLE);
							loadingLayout.setVisibility(View.VISIBLE);
							LOAD_MORE = 1;
							// LOAD_MORE is set to 1 above, before this thread starts, so the reply
							// is appended rather than replacing the list.
							Mythread thread = new Mythread(otheruserid,list.size());
							thread.start();
						}
					}
					
				}
				break;
				// 滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;// 设置当前listview正处于滑动状态
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (isScroll) {
				
				// Direction changes only during touch scrolling; an unchanged first row keeps the
				// previous direction.
				if (firstVisibleItem > last) {
					isPull = true;
				} else if(firstVisibleItem < last){
					isPull = false;
				}
				last = firstVisibleItem;
			}
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls in onResume and onPause are kept in pairs so each visible
		// period is counted.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
