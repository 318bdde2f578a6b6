/*
 * Shows a paged list of friend notifications for the stored user and clears that user's pending
 * notification count on the server. The load starts in onCreate: with no stored uid a login task
 * runs first, otherwise a background thread requests rows from 0. Each network reply goes through
 * callbackData to the main-thread handler, keyed by method id (100 login, 1 list data, 2 clear
 * count). showJSON fills the shared list and manages the footer row. The scroll listener asks for
 * the next page from list.size(), and LOAD_MORE tells showJSON and showLoadFailed whether a reply
 * is the first page or a later one.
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
import com.norrorix.album.store.adapter.NewFriendCircleAdapter;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private RelativeLayout loadView;
	private NewFriendCircleAdapter adapter;
	private ImageView loadImage, reload_btn;
	private AnimationDrawable animationDrawable;
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	private GetNormalInfo normalInfo;
	/**
	 * 0 means the pending reply is the first page, which replaces list and rebuilds the adapter; 1
	 * means a later page appended to list.
	 */
	private int LOAD_MORE = 0;
	/**
	 * Load-more row at the end of the list. Once removed, paging stops, because the scroll check
	 * needs getFooterViewsCount() != 0.
	 */
	View footerView;

	private TextView back_text, title_text;
	private RelativeLayout back_view;

	/**
	 * Set when a load-more request starts and cleared when its reply or failure arrives, so a
	 * second page request cannot start while one is pending.
	 */
	private boolean loadFlags = false;
	// 是否正在加载更多

	private boolean isScroll = false;
	// 是否滚动

	private boolean isPull = false;
	// 判断上下滑动

	private int last = 0;
	// 记录用户滑动的位置的最后一个

	private DiyData diyData;

	/**
	 * Read once in onCreate; while it is nonzero, each showJSON call starts a ClearThread with
	 * this count.
	 */
	private int friendsnotifycount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		normalInfo = new GetNormalInfo();
		initUI();
		addEventListener();
		diyData = new DiyData();
		normalInfo = new GetNormalInfo();

		friendsnotifycount = diyData.getMessageCount(this, "friendsnotifycount",
				"friendsnotifycount");

		ChuLiData();
	}

	/**
	 * Both branches show the loading view with its animation and hide the reload button. A uid of
	 * 0 means no stored login, so login runs first with the device IMEI. The handler's case 100
	 * then rechecks the uid and starts the first page.
	 */
	void ChuLiData() {
		int uid = normalInfo.getUserUid(this);
		if (uid == 0) {
			listView.setVisibility(View.INVISIBLE);
			loadView.setVisibility(View.VISIBLE);
			reload_btn.setVisibility(View.GONE);
			animationDrawable.start();
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
			String IMEI = normalInfo.getimeiInfo(this);
			task.execute("http://api.album-store.example:8080/jmcomicv2/v1/user/login.json", IMEI
					+ "@album-store.example", IMEI);
		} else {
			listView.setVisibility(View.INVISIBLE);
			loadView.setVisibility(View.VISIBLE);
			reload_btn.setVisibility(View.GONE);
			animationDrawable.start();
			// Marks the coming reply as a first page, so showJSON replaces the list instead of
			// appending.
			LOAD_MORE = 0;
			MyThread thread = new MyThread(0);
			thread.start();
		}
	}

	void initUI() {
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		loadImage = (ImageView) findViewById(R.id.loadImage);
		// The loadImage drawable must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();

		loadView = (RelativeLayout) findViewById(R.id.load_view);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		// The footer is added here, before showUI ever sets an adapter, and stays until a short or
		// empty page removes it.
		footerView = getLayoutInflater().inflate(
				R.layout.jm_listview_load_more_item, null);
		listView.addFooterView(footerView);

		back_text = (TextView) findViewById(R.id.back_textView);
		// The back label shows whatever name the calling screen put in the intent extra.
		back_text.setText(getIntent().getStringExtra("curActivityName"));
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.newfriend));
	}

	void addEventListener() {
		reload_btn.setOnClickListener(this);
		back_view.setOnClickListener(this);
		listView.setOnScrollListener(new OnScrollListenerImpl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			ChuLiData();
			break;
		case R.id.back_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new adapter over the shared list on every first-page load; later pages reuse it
	 * through notifyDataSetChanged.
	 */
	void showUI() {
		adapter = new NewFriendCircleAdapter(this, list);
		listView.setAdapter(adapter);

	}

	/**
	 * Runs the list request off the main thread; its reply comes back through callbackData with
	 * method id 1. start_row is 0 for the first page and list.size() for later ones, for example
	 * 10 after one full page.
	 */
	class MyThread extends Thread {
		private int start_row;

		public MyThread(int start_row) {
			this.start_row = start_row;
		}

		@Override
		public void run() {
			int uid = Integer.valueOf(normalInfo.getUserUid(NewFriendActivity.this));
			Map<String, String> map = new HashMap<String, String>();
			map.put("aid", "102901");
			map.put("query_id", uid + "");
			map.put("login_uid", uid + "");
			map.put("start_row", start_row + "");
			AnsynHttpRequest.requestByPost(NewFriendActivity.this, 
					"http://api.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json",
					callbackData, 1, map, false, false);
			super.run();
		}
	}

	/**
	 * Same list request as MyThread, plus a fixed show_num of 10.
	 */
	class MyNodataThread extends Thread {
		private int start_row;

		public MyNodataThread(int start_row) {
			this.start_row = start_row;
		}

		@Override
		public void run() {
			int uid = Integer.valueOf(normalInfo.getUserUid(NewFriendActivity.this));
			Map<String, String> map = new HashMap<String, String>();
			map.put("query_id", uid + "");
			map.put("login_uid", uid + "");
			map.put("aid", "102901");
			map.put("start_row", start_row + "");
			map.put("show_num", "10");
			AnsynHttpRequest.requestByPost(NewFriendActivity.this, 
					"http://api.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json",
					callbackData, 1, map, false, false);
			super.run();
			super.run();
		}
	}

	/**
	 * back may run off the main thread, so the reply is wrapped in a Message whose what is the
	 * method id and handed to handler for UI work.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int methodid) {
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			handler.sendMessage(message);
		}

	};

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json;
			switch (msg.what) {
			case 100:
				// 登录完成
				int uid = normalInfo.getUserUid(NewFriendActivity.this);
				// Login still left no uid: stop the animation, hide the loading view and offer the
				// reload button.
				if (uid == 0) {
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					loadView.setVisibility(View.INVISIBLE);
					reload_btn.setVisibility(View.VISIBLE);
				} else {
					LOAD_MORE = 0;
					MyThread thread = new MyThread(0);
					thread.start();
				}
				break;
			case 1:
				// 列表数据返回
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				// The list is shown before parsing; showJSON may hide it again when the first page
				// is empty.
				listView.setVisibility(View.VISIBLE);
				reload_btn.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				json = (String) msg.obj;
				showJSON(json);
				break;

			case 2:
				// 清除通知数返回
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				listView.setVisibility(View.VISIBLE);
				loadView.setVisibility(View.GONE);
				String json2 = (String) msg.obj;
				// A null reply leaves the stored count as is; only code 1 resets it to 0.
				if (json2 != null) {
					try {
						JSONObject obj2 = new JSONObject(json2);
						if (obj2.getInt("code") == 1) {
							diyData.insertMessageCount(NewFriendActivity.this,
									"friendsnotifycount", "friendsnotifycount", 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;

			default:
				break;
			}
		}
	};

	void showJSON(String json) {

		try {
			// The clear request is started before parsing, for every reply, whether first page,
			// later page or failure.
			if(friendsnotifycount!=0){
				ClearThread clearThread=new ClearThread(friendsnotifycount);
				clearThread.start();
			}
			JSONArray jsonArray;
			// 储存用户头像底路径
			String userimgpath = "";
			// A null reply means the request got no response at all.
			if (json == null) {
				Toast.makeText(this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
				showLoadFailed();
			} else {
				JSONObject resobj = new JSONObject(json);
				int code = resobj.getInt("code");
				if (LOAD_MORE == 0) {
					if (code == 0) {
						Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
						showLoadFailed();
					} else {
						jsonArray = resobj.getJSONArray("datas");
						// Clearing before adding keeps a reload from stacking a second copy of the
						// rows.
						list.clear();
						// An empty first page hides the list and drops the footer, and no adapter
						// is set.
						if (jsonArray.length() == 0) {
							listView.setVisibility(View.INVISIBLE);
							listView.removeFooterView(footerView);
						} else {
						       if(jsonArray.length() != 0){
						         	userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
					           }
					           // Pages are taken as 10 rows: 7 rows gives 7 % 10 = 7, so the
					           // footer goes; 10 or 20 rows keep it for more paging.
					           if(jsonArray.length() % 10!=0){
					        	 listView.removeFooterView(footerView);
				               }
								showJSONarray(jsonArray, userimgpath);
								showUI();
						}
					}
				} else {
					// Cleared on any load-more reply so the scroll listener can ask again.
					loadFlags = false;
					if (code == 0) {
						// Server-busy reply: the footer goes back to its text so the user can
						// scroll to retry.
						TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					} else {
						JSONArray resultArr = resobj.getJSONArray("datas");
						if (resultArr.length() != 0) {
							userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
						}

						// For example, 0 or 3 rows mean no more data and the footer is removed;
						// exactly 10 keeps it and resets it from spinner to text.
						if (resultArr.length() == 0 || resultArr.length() % 10 != 0) {
							listView.removeFooterView(footerView);
						} else {
							TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.INVISIBLE);
						}
						showJSONarray(resultArr, userimgpath);
						
						// The adapter was set by the first page, and list was changed in place, so
						// only a refresh is needed.
						adapter.notifyDataSetChanged();

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
			showLoadFailed();
		}
	}

	/**
	 * On the first page only the reload button is offered; on a later page the footer goes back to
	 * its text and loadFlags is cleared.
	 */
	private void showLoadFailed() {
		if (LOAD_MORE == 0) {
			reload_btn.setVisibility(View.VISIBLE);
		} else {
			loadFlags = false;
			TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
			RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
			loadMoreTextView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each avatar URL is userimgpath + uid + "/" + file name; for example, path P, uid 5 and a.jpg
	 * give P5/a.jpg. An exception ends the loop, and rows already added stay in list.
	 */
	void showJSONarray(JSONArray jsonArray, String userimgpath) {
		try {
			// 获取到FriendsNotify
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				FriendInfo info = new FriendInfo();
				info.uid = obj.getInt("uid");
				info.fuid = obj.getInt("fuid");
				info.avatarimgurl = obj.getString("avatarimgurl");
				info.favatarimgurl = obj.getString("favatarimgurl");
				info.fullavatarimgurl = userimgpath + info.uid + "/" + info.avatarimgurl;
				info.fullfavatarimgurl = userimgpath + info.fuid + "/" + info.favatarimgurl;
				info.username = obj.getString("username");
				info.fusername = obj.getString("fusername");
				info.status = 0;
				list.add(info);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a page load when scrolling stops with the footer in view after an upward swipe.
	 */
	class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll = false;
				int lastposition = listView.getLastVisiblePosition();
				// Items take positions 0 to list.size() - 1, so a last visible position equal to
				// list.size() means the footer is showing; the nonzero check rules out an empty
				// list.
				if (lastposition == list.size()
						&& lastposition != 0
						&& listView.getFooterViewsCount() != 0
						&& isPull && !loadFlags) {
					loadFlags = true;
					TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
		        	RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
		        	loadMoreTextView.setVisibility(View.INVISIBLE);
		        	loadingLayout.setVisibility(View.VISIBLE);
					LOAD_MORE = 1;
					// Starts from the current row count, so the server returns the rows after
					// those already shown.
					MyThread thread = new MyThread(list.size());
					thread.start();
				}
				break;// 停止滚动．这里可以进行加载更多的操作．
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Direction is tracked only during touch scrolling. For example, firstVisibleItem 3
			// after last 1 sets isPull to true, meaning the content moved up.
			if (isScroll) {
				if (firstVisibleItem > last) {
					// 上滑
					isPull = true;
				} else if (firstVisibleItem < last) {
					// 下滑
					isPull = false;
				}
				last = firstVisibleItem;
			}

		}
	}
	
	/**
	 * Posts a clearnotify request with the stored count; the reply reaches the handler as method
	 * id 2.
	 */
	class ClearThread extends Thread {
		private int count;

		public ClearThread(int count) {
			this.count = count;
		}

		@Override
		public void run() {
			int uid = Integer.valueOf(normalInfo.getUserUid(NewFriendActivity.this));
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "1");
			map.put("uid", uid + "");
			map.put("domethod", "clearnotify");
			map.put("count", count + "");
			AnsynHttpRequest.requestByPost(NewFriendActivity.this, 
					"http://api.album-store.example:8080/jmcomicv2/v2/appclient/goperate.json",
					callbackData, 2, map, false, false);
			super.run();
		}
	}


}
