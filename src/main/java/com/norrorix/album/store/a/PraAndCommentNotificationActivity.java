/*
 * Shows a paged list of praise and comment notifications fetched from the server, and clears the
 * unread counters once a first page with data arrives. getServertData starts a GetPraAsyncTask at
 * offset 0. Its onPostExecute hides the loading animation and passes the JSON to showJSON, which
 * fills the shared list through showJSONarray. On the first page showJSON builds the adapter; on
 * later pages it only notifies it. OnScrollListenerImpl asks for the next page, at offset
 * list.size(), when a downward scroll comes to rest on the footer. ClearThread posts a clear
 * request whose reply comes back through callbackData and handler, which reset the stored counts
 * on code 1.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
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
import com.norrorix.album.store.adapter.PraAndCommentNotificationAdapter;
import com.norrorix.album.store.bean.PraAndCommentInfo;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PraAndCommentNotificationActivity extends Activity implements View.OnClickListener{

	private PraAndCommentNotificationActivity intance;
	private ArrayList<PraAndCommentInfo> list = new ArrayList<PraAndCommentInfo>();
	private PraAndCommentNotificationAdapter adapter;
	private RelativeLayout back_view,load_view;
	private TextView title_text,back_text;
	private ListView listView;
	private View footerView;
	/**
	 * Tells showJSON how to treat a reply: 0 means a first page that replaces the list, 1 means a
	 * later page that is appended.
	 */
	private int LOAD_MORE = 0;
	/**
	 * Stays true while a load-more request is in flight, so repeated idle scroll events cannot
	 * start a second request.
	 */
	private boolean loadFlags = false;
	/**
	 * isScroll is set by a touch scroll and cleared at rest; isPull records whether that scroll
	 * moved down; last holds the previous first visible position.
	 */
	private boolean isScroll = false;
	private boolean isPull = false;
	private int last = 0;
	private GetNormalInfo normalInfo;
	private DiyData diyData;
	/**
	 * Unread counts read from local storage; a positive sum makes the first non-empty page trigger
	 * the server-side clear.
	 */
	private int supportcount = 0,commentcount = 0;
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpra);
		intance = this;
		normalInfo = new GetNormalInfo();
		diyData = new DiyData();
		initUI();
		addEventListener();
		// The counts must be loaded before getServertData, because showJSON checks them when the
		// reply arrives.
		supportcount = diyData.getMessageCount(this, "supportcount", "supportcount");
		commentcount = diyData.getMessageCount(this, "commentcount", "commentcount");
		getServertData();
	}

	void getServertData(){
		// Resetting both flags makes the reply be handled as a fresh first page.
		LOAD_MORE = 0;
		loadFlags = false;
		int uid = normalInfo.getUserUid(this);
		listView.setVisibility(View.INVISIBLE);
		load_view.setVisibility(View.VISIBLE);
		animationDrawable.start();
		GetPraAsyncTask task = new GetPraAsyncTask();
		// The third parameter is the list offset: 0 here, and list.size() for later pages.
		task.execute("http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json","10198","0",uid+"");
	}

	void showJSON(String result){
		try{
			String userimgpath = "";
			// A null result means the request produced nothing; in load-more mode the footer goes
			// back to its text so a later scroll can retry.
			if(result == null){
				if(LOAD_MORE != 0){
					loadFlags = false;
					footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				}
				Toast.makeText(intance, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject resobj = new JSONObject(result);
				int code = resobj.getInt("code");
				if(LOAD_MORE == 0){
					if(code == 0){
						Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					}else{
						JSONArray jsonArray = resobj.getJSONArray("datas");
						list.clear();
						// An empty first page leaves the list hidden and drops the footer, so
						// scrolling can never request more.
						if(jsonArray.length() == 0){
							listView.setVisibility(View.INVISIBLE);
							listView.removeFooterView(footerView);
						}else{
							if(jsonArray.length() != 0){
								// The clear request is sent only when local counts show unread
								// items, and only after a first page with data.
								if(supportcount+commentcount > 0){
									ClearThread clearThread = new ClearThread();
									clearThread.start();
								}
								userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
							}
							// Pages come in tens. A first page of 7 items (7 % 10 = 7) means there
							// are no more, so the footer is removed. A page of 10 keeps the footer
							// for loading more.
							if(jsonArray.length() % 10 != 0)
								listView.removeFooterView(footerView);
							showJSONarray(jsonArray,userimgpath);
							// The adapter is created only here; the load-more branch depends on it
							// existing when it calls notifyDataSetChanged.
							showUI();
						}
					}
				}else{
					// Cleared before the code is checked, so the next idle scroll can retry after
					// a failure as well as continue after a success.
					loadFlags = false;
					if(code == 0){
						TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					}else{
						JSONArray resultArr = resobj.getJSONArray("datas");
						if(resultArr.length() != 0)
							userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
						// A full page of 10 restores the footer text for another load. A short or
						// empty page removes the footer, and the footer count of 0 then blocks
						// onScrollStateChanged.
						if (resultArr.length() != 0 && resultArr.length() % 10 == 0){
							TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.INVISIBLE);
						} else
							listView.removeFooterView(footerView);
						showJSONarray(resultArr,userimgpath);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Appends one PraAndCommentInfo per JSON item. The photo URL is userimgpath + uid + "/" +
	 * avatarimg, so "p/", uid 5 and "a.jpg" give "p/5/a.jpg". A missing key throws and ends the
	 * loop, but items added before it stay in the list.
	 */
	void showJSONarray(JSONArray jsonArray,String userimgpath){
		try{
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				PraAndCommentInfo info = new PraAndCommentInfo();
				info.username = obj.getString("username");
				info.uid = obj.getInt("uid");
				info.type = obj.getInt("type");
				info.fctouid = obj.getInt("fctouid");
				info.avatarimgurl = obj.getString("avatarimg");
				info.chapterid = obj.getInt("chapterid");
				info.prafullheaduserphoto = userimgpath+info.uid+"/"+info.avatarimgurl;
				list.add(info);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void initUI(){
		load_view = (RelativeLayout) findViewById(R.id.load_view);
		loadImage = (ImageView) findViewById(R.id.loadImage);
		// The ImageView's drawable must be an AnimationDrawable; getServertData starts it and
		// onPostExecute stops it.
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
		// The footer is attached here, before showUI sets any adapter.
		listView.addFooterView(footerView);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		back_text = (TextView) findViewById(R.id.back_textView);
		// The back label shows whatever name the caller passed as "curActivityName".
		back_text.setText(getIntent().getStringExtra("curActivityName"));
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.pra));
	}

	void addEventListener(){
		listView.setOnScrollListener(new OnScrollListenerImpl());
		back_view.setOnClickListener(this);
	}

	void showUI(){
		adapter = new PraAndCommentNotificationAdapter(this, list);
		listView.setAdapter(adapter);
	}

	class OnScrollListenerImpl implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll = false;
				int lastposition = listView.getLastVisiblePosition();
				// Items fill positions 0 to size-1, so a last visible position equal to
				// list.size() is the footer; with 10 items the footer sits at 10. The other checks
				// skip an empty list, a removed footer, an upward scroll, or a request already
				// running.
				if(lastposition == list.size() && lastposition != 0 && listView.getFooterViewsCount() != 0 && isPull && !loadFlags ){
					loadFlags = true;
					TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					// Set before the task starts so that showJSON appends the reply.
					LOAD_MORE = 1;
					int uid = Integer.valueOf(normalInfo.getUserUid(intance));
					GetPraAsyncTask task = new GetPraAsyncTask();
					task.execute("http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json","10198",list.size()+"",uid+"");
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Direction is updated only once a touch scroll has begun. A larger first visible
			// position means the list moved down.
			if(isScroll){
				if (firstVisibleItem > last)
					isPull = true;
				else if (firstVisibleItem < last)
					isPull = false;
				last = firstVisibleItem;
			}
		}

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	class GetPraAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			RemoteManager manager = new RemoteManager();
			// Runs off the main thread; a null result is handled by showJSON.
			return manager.getRemoteData(RemoteManager.NEW_PRA,params);
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading view is hidden and the list shown before parsing, for first pages and
			// later pages alike.
			if(animationDrawable.isRunning())
				animationDrawable.stop();
			load_view.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			showJSON(result);
			super.onPostExecute(result);
		}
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

	class ClearThread extends Thread{

		@Override
		public void run() {
			// Runs on its own thread; the reply is tagged with method id 1 and handed to
			// callbackData.
			int uid = Integer.valueOf(normalInfo.getUserUid(intance));
			Map<String, String> map = new HashMap<String, String>();
			map.put("type","6");
			map.put("uid", uid+"");
			map.put("domethod", "clearnotify");
			AnsynHttpRequest.requestByPost(intance, "http://www.album-store.example:8080/jmcomicv2/v2/appclient/goperate.json", callbackData, 1, map, false, false);
			super.run();
		}
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int methodid) {
			// The callback may run off the main thread, so the data is forwarded as a Message to
			// handler, which was created with the activity.
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			handler.sendMessage(message);
		}
	};

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					if (result != null) {
						try {
							JSONObject jo = new JSONObject(result);
							int code = jo.getInt("code");
							// Only code 1 zeroes both stored counts, so the next visit does not
							// send another clear request.
							if (code == 1) {
								diyData.insertMessageCount(intance, "supportcount", "supportcount", 0);
								diyData.insertMessageCount(intance, "commentcount", "commentcount", 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		};
	};
}
