/*
 * Shows a paged list of follower entries loaded from the server, with a loading animation, a
 * reload button and a footer that loads further pages. On create it reads a stored notification
 * count, builds the views, then either logs in with a device-based account (when the stored uid is
 * 0) or requests the first page. Background threads post the requests, and their callback forwards
 * each response string to the handler on the main thread: 1 carries a list page, 2 a
 * notification-clear result and 100 a finished login. The handler passes list pages to showJSON,
 * which fills the shared list. LOAD_MORE tells it whether to replace or append, and loadFlags
 * stops a second load-more request while one is still pending.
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
import com.norrorix.album.store.adapter.NewFensiAdapter;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFenSiActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled by showJSONarray and shown by the adapter; its size is also the start_row of the next
	 * page and the footer position checked by the scroll listener.
	 */
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	int scount = 1;
	/**
	 * 0 means the next list response is a first page that replaces the list, 1 means it is
	 * appended; getCurrentDataFromServer sets 0 and the scroll listener sets 1.
	 */
	private int LOAD_MORE = 0; /* 加载标志 */
	/**
	 * True while a load-more request is pending; each load-more outcome in showJSON, including
	 * failure and exceptions, sets it back to false.
	 */
	private boolean loadFlags = false; /* 滑动加载开关 */
	private NewFensiAdapter adapter;
	private RelativeLayout loadView;
	private AnimationDrawable animationDrawable;
	private GetNormalInfo normalInfo;

	private ImageView loadImage;
	private ImageView reload_btn;
	private TextView title_text;

	private ListView listView;
	/**
	 * isScroll is true only during a finger-driven scroll, isPull records whether that scroll last
	 * moved toward later rows, and last holds the previous first visible position.
	 */
	private boolean isScroll = false;
	private boolean isPull = false;
	private int last = 0;

	private DiyData diyData;
	/**
	 * Read once in onCreate; it is sent as show_num with each page request, and while it is
	 * nonzero every list response also starts a ClearThread with it.
	 */
	private int fansnotifycount;


	View footerView;
	private TextView back_text;
	private RelativeLayout back_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newnfensi);
		diyData = new DiyData();
		normalInfo = new GetNormalInfo();
		fansnotifycount = diyData.getMessageCount(this, "fansnotifycount",
				"fansnotifycount");
		initUI();
		addEventListener();
		ChuLiData();
	}

	/**
	 * When no uid is stored it runs the login task, whose completion (handler case 100) checks the
	 * uid again and calls back here, so the fetch starts only once a uid exists.
	 */
	void ChuLiData() {
		int uid = normalInfo.getUserUid(this);
		if (uid == 0) {
			loadView.setVisibility(View.VISIBLE);
			animationDrawable.start();
			reload_btn.setVisibility(View.GONE);
			// 第一个参数设置请求地址
			// 第二个参数设置登陆的账号
			// 第三个参数设置登陆的密码
			String IMEI = normalInfo.getimeiInfo(this);
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
			task.execute("http://www.appserver.example:8080/jmcomicv2/v1/user/login.json",
					IMEI + "@appserver.example", IMEI);
		} else {
			getCurrentDataFromServer();
		}
	};

	/**
	 * Resets LOAD_MORE so the response replaces the list instead of appending to it.
	 */
	void getCurrentDataFromServer() {
		loadView.setVisibility(View.VISIBLE);
		animationDrawable.start();
		reload_btn.setVisibility(View.GONE);
		LOAD_MORE = 0;
		MyThread thread = new MyThread(0);
		thread.start();
	}

	/**
	 * Runs off the main thread, so it only wraps the data in a Message whose what is the request
	 * id (1 page, 2 clear) and leaves UI work to the handler.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int methodid) {
			System.out.println(data);
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			handler.sendMessage(message);
		}
	};
	/**
	 * Created on the main thread during field initialisation, so handleMessage runs there; every
	 * message first hides the loading view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			loadView.setVisibility(View.GONE);
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			String result = (String) msg.obj;
			switch (msg.what) {
			case 1:
				showJSON(result);
				break;
			case 2:
				try {
					JSONObject resobj = new JSONObject(result);
					int code = resobj.getInt("code");
					// Code 1 means the clear succeeded, so the stored count is reset to 0 and
					// later launches send no clear request.
					if (code == 1) {
						diyData.insertMessageCount(NewFenSiActivity.this,
								"fansnotifycount", "fansnotifycount", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 登录任务完成
			case 100: {
				int uid = normalInfo.getUserUid(NewFenSiActivity.this);
				// A uid still at 0 after login is treated as a network failure and the reload
				// button is offered instead of retrying.
				if (uid == 0) {
					loadView.setVisibility(View.GONE);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					reload_btn.setVisibility(View.VISIBLE);
					Toast.makeText(NewFenSiActivity.this, "网络未连接或信号差",
							Toast.LENGTH_SHORT).show();
				} else {
					ChuLiData();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * A null result means the request failed. On a first page with 10 entries, 10 % 10 is 0, so
	 * the footer stays for more; with 7 entries the footer is removed. On load-more, 10 entries
	 * restore the "load more" text, while 0 or 3 remove the footer.
	 */
	void showJSON(String result) {
		try {
			JSONArray jsonArray;
			String userimgpath = "";
			if (result == null) {
				loadFlags = false;
				if (LOAD_MORE != 0) {
					footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
				}
				loadView.setVisibility(View.GONE);
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				reload_btn.setVisibility(View.VISIBLE);
				Toast.makeText(this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject resobj = new JSONObject(result);
				int code = resobj.getInt("code");
				// Runs for every non-null response, load-more pages included, while the count is
				// nonzero.
				if (fansnotifycount != 0) {
					ClearThread thread = new ClearThread(fansnotifycount);
					thread.start();
				}
				if (LOAD_MORE == 0) {
					if (code == 0) {
						Toast.makeText(NewFenSiActivity.this,
								R.string.jm_server_busy_str, Toast.LENGTH_SHORT)
								.show();
					} else {
						jsonArray = resobj.getJSONArray("datas");
						// The old list is dropped only when the server reports success, so a busy
						// reply keeps what is shown.
						list.clear();
						if (jsonArray.length() == 0) {
							listView.setVisibility(View.INVISIBLE);
							listView.removeFooterView(footerView);
						} else {
							if (jsonArray.length() != 0) {
								JSONObject pathsJsonObject = resobj
										.getJSONObject("paths");
								userimgpath = pathsJsonObject
										.getString("userimgpath");
							}

							if (jsonArray.length() % 10 != 0) {
								listView.removeFooterView(footerView);
							}

							showJSONarray(jsonArray, userimgpath);
							// Each first-page load builds a new adapter over the same list.
							showUI();
						}
					}

				} else {

					loadFlags = false;
					if (code == 0) {
						TextView loadMoreTextView = (TextView) footerView
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView
								.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(NewFenSiActivity.this,
								R.string.jm_server_busy_str, Toast.LENGTH_SHORT)
								.show();
					} else {
						JSONArray resultArr = resobj.getJSONArray("datas");
						if (resultArr.length() != 0) {
							JSONObject pathsJsonObject = resobj
									.getJSONObject("paths");
							userimgpath = pathsJsonObject
									.getString("userimgpath");
						}

						if (resultArr.length() != 0
								&& resultArr.length() % 10 == 0) {
							TextView loadMoreTextView = (TextView) footerView
									.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) footerView
									.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.INVISIBLE);
						} else {
							listView.removeFooterView(footerView);
						}
						showJSONarray(resultArr, userimgpath);
						adapter.notifyDataSetChanged();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Restores the retry control that fits the mode: the reload button for a first page,
			// the footer text for load-more.
			loadFlags = false;
			if (LOAD_MORE == 0) {
				reload_btn.setVisibility(View.VISIBLE);
			} else {
				footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
				footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds each avatar URL as userimgpath + fuid + "/" + file, e.g. "p/", 42 and "a.jpg" give
	 * "p/42/a.jpg"; if an element fails to parse, the entries before it are kept and the rest are
	 * skipped.
	 */
	void showJSONarray(JSONArray jsonArray, String userimgpath) {
		JSONObject jsonObject;
		FriendInfo info;

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				info = new FriendInfo();
				info.fuid = jsonObject.getInt("fuid");
				info.favatarimgurl = jsonObject.getString("favatarimgurl");
				info.fullfavatarimgurl = userimgpath + info.fuid + "/"
						+ info.favatarimgurl;
				info.fusername = jsonObject.getString("fusername");
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initUI() {
		loadImage = (ImageView) findViewById(R.id.loadImage);// 载入图标
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		reload_btn = (ImageView) findViewById(R.id.reload_btn);// 重新加载按钮
		title_text = (TextView) findViewById(R.id.title_text);// 页面标题
		listView = (ListView) findViewById(R.id.listView);// 粉丝列表
		// The footer is attached here, before showUI sets an adapter, which older ListView
		// versions require.
		footerView = getLayoutInflater().inflate(
				R.layout.jm_listview_load_more_item, null);
		listView.addFooterView(footerView);
		loadView = (RelativeLayout) findViewById(R.id.load_view);// 载入视图

		back_text = (TextView) findViewById(R.id.back_textView);
		back_view = (RelativeLayout) findViewById(R.id.back_view);

		back_text.setText(getIntent().getStringExtra("curActivityName"));
		title_text.setText(getResources().getString(R.string.newaddfans));// 页面标题
	}

	void addEventListener() {
		back_view.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
		listView.setOnScrollListener(new OnScrollListenerImpl());
	}

	void showUI() {
		adapter = new NewFensiAdapter(list, this);
		listView.setAdapter(adapter);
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
	 * Requests one page starting at start_row; its response reaches the handler with what 1.
	 */
	class MyThread extends Thread
	{
		private int start_row;

		public MyThread(int start_row) {
			super();
			this.start_row = start_row;
		}

		@Override
		public void run() {
			final int uid = Integer.valueOf(normalInfo.getUserUid(NewFenSiActivity.this));
			Map<String, String> map = new HashMap<String, String>();
			map.put("aid", "102902");
			map.put("query_id",uid+"");
			map.put("login_uid", uid + "");
			map.put("start_row", start_row + "");
			map.put("show_num", fansnotifycount + "");

			AnsynHttpRequest.requestByPost(NewFenSiActivity.this,
					"http://www.appserver.example:8080/jmcomicv2/v2/appclient/data_infos.json", callbackData, 1, map,
					false, false);

			super.run();
		}
	}

	/**
	 * Asks the server to clear count notifications; its response reaches the handler with what 2.
	 */
	class ClearThread extends Thread
	{
		private int count;

		public ClearThread(int count) {
			super();
			this.count = count;
		}

		@Override
		public void run() {
			final int uid = Integer.valueOf(normalInfo.getUserUid(NewFenSiActivity.this));
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "2");
			map.put("uid", uid + "");
			map.put("domethod", "clearnotify");
			map.put("count", count + "");

			AnsynHttpRequest.requestByPost(NewFenSiActivity.this,
					"http://www.appserver.example:8080/jmcomicv2/v2/appclient/goperate.json", callbackData, 2, map,
					false, false);

			super.run();
		}
	}

	class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll = false;
				// 判断滚动到底部
				int lastposition = listView.getLastVisiblePosition();
				// The footer sits at index list.size(), so this matches when the footer is
				// visible, a page is loaded, the footer is still attached and the last scroll went
				// toward later rows.
				if (lastposition == list.size() && lastposition != 0
						&& listView.getFooterViewsCount() != 0 && isPull) {
					if (!loadFlags) {
						loadFlags = true;
						TextView loadMoreTextView = (TextView) view
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) view
								.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.INVISIBLE);
						loadingLayout.setVisibility(View.VISIBLE);
						LOAD_MORE = 1;
						// The next page starts after the loaded rows, e.g. 10 entries give
						// start_row 10.
						MyThread thread = new MyThread(list.size());
						thread.start();
					}
				}
				break;

			// 正在滚动
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				break;

			// 手指抛动屏幕
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int count, int total) {
			if (isScroll) {
				// Direction is tracked only during touch scrolling, so fling frames leave isPull
				// unchanged.
				if (first > last) {
					isPull = true;
				} else if (first < last) {
					isPull = false;
				}
				last = first;
			}
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.back_view:
			finish();
			break;

		case R.id.reload_btn:
			// Reruns the login-or-fetch path, so a failed login is also retried.
			ChuLiData();
			break;
		default:
			break;
		}

	}

}
