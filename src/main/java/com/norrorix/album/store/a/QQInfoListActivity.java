/*
 * Shows the current user's private-message list, loaded either from the local QQDao store or from
 * the server. onCreate reads a stored notification count, then ChuLiData picks a path: log in
 * first when the uid is 0, fetch from the server when the count is nonzero, or read the local
 * database otherwise. Server replies come back through callbackData, which posts them to the
 * handler keyed by method id. Id 1 parses and stores messages, then starts a clear request. Id 2
 * resets the stored count. The list, its adapter and smsnotifycount are shared between these
 * steps.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.QQListAdapter;
import com.norrorix.album.store.bean.MessageInfo;
import com.norrorix.album.store.db.QQDao;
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

/**
 * 私信列表页面
 *
 */
public class QQInfoListActivity extends Activity implements View.OnClickListener {

	private QQDao qqDao;
	private ListView qqListView;
	private QQListAdapter adapter;
	private RelativeLayout loadView;
	private RelativeLayout back_view;
	private TextView back_text, title_text;
	private ImageView reload_btn;
	/**
	 * Read once in onCreate; a nonzero value causes a server fetch and is sent as both show_num
	 * and count.
	 */
	private int smsnotifycount;
	private GetNormalInfo normalInfo;
	/**
	 * The adapter holds this same list object, so onResume refills it in place rather than
	 * replacing it.
	 */
	private ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
	private DiyData diyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqinfolist);
		qqDao = QQDao.getInstan(this);
		diyData = new DiyData();
		normalInfo = new GetNormalInfo();
		smsnotifycount = diyData.getMessageCount(this, "smsnotifycount",
				"smsnotifycount");
		initUI();
		addEventListener();
		// Must follow initUI, because every branch touches loadView or reload_btn.
		ChuLiData();
	}

	/**
	 * The network call runs on MyThread, and its reply returns as method id 1.
	 */
	void getCurrentDataFromServer() {
		loadView.setVisibility(View.VISIBLE);
		reload_btn.setVisibility(View.GONE);
		MyThread thread = new MyThread();
		thread.start();
	}

	void ChuLiData() {
		int uid = normalInfo.getUserUid(this);
		if (uid == 0) {
			loadView.setVisibility(View.VISIBLE);
			reload_btn.setVisibility(View.GONE);
			String IMEI = normalInfo.getimeiInfo(this);
			// Logs in with an account name and password derived from the device IMEI; case 100 in
			// the handler re-reads the uid afterwards.
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
			task.execute(new String[] { "http://api.albumstore.example:8080/jmcomicv2/v1/user/login.json",
					IMEI + "@albumstore.example", IMEI });
		} else {
			if (smsnotifycount != 0) {
				getCurrentDataFromServer();
			} else {
				list = qqDao.getQQOInfosList((normalInfo
						.getUserUid(QQInfoListActivity.this)));
				showUI();
			}
		}
	}

	void showJSON(String result) {
		try {
			String userimgpath = "";
			if (result == null) {
				loadView.setVisibility(View.GONE);
				reload_btn.setVisibility(View.VISIBLE);
				Toast.makeText(QQInfoListActivity.this,
						"网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject resobj = new JSONObject(result);
				int code = resobj.getInt("code");
				// Only a nonzero code is processed; code 0 leaves the list untouched.
				if (code != 0) {
					JSONArray jsonArray = resobj.getJSONArray("datas");
					// The paths object is read only when datas has entries.
					if (jsonArray.length() != 0) {
						JSONObject nonjsonObject = resobj.getJSONObject("paths");
						userimgpath = nonjsonObject.getString("userimgpath");
					}
					int uid = normalInfo.getUserUid(this);
					// Walks the array backwards, so the last element is stored first.
					for (int i = jsonArray.length() - 1; i >= 0; i--) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MessageInfo messageInfo = new MessageInfo();
						messageInfo.addtime = jsonObject.getString("addtime");
						messageInfo.uid = jsonObject.getInt("uid");
						messageInfo.fuid = jsonObject.getInt("fuid");
						// A message whose uid matches the current user gets type 0 (sent by the
						// user); every other message gets type 1.
						messageInfo.msgtype = messageInfo.uid == uid ? 0 : 1;
						messageInfo.avatarimgurl = jsonObject
								.getString("avatarimgurl");
						// The full URL joins the path prefix, the sender uid, a slash and the file
						// name, e.g. uid 42 and a.jpg give the prefix plus "42/a.jpg".
						messageInfo.fullavatarimgurl = userimgpath
								+ messageInfo.uid + "/"
								+ messageInfo.avatarimgurl;
						messageInfo.smscontent = jsonObject
								.getString("smscontent");
						messageInfo.favatarimgurl = jsonObject
								.getString("favatarimgurl");
						messageInfo.fullfavatarimgurl = userimgpath
								+ messageInfo.fuid + "/"
								+ messageInfo.favatarimgurl;
						messageInfo.username = jsonObject.getString("username");
						messageInfo.fusername = jsonObject.getString("fusername");
						// When a row for this uid/fuid pair already exists, updateisNew runs on it
						// before the new row is inserted.
						boolean flag = qqDao.qqinfoisExist(messageInfo.uid,
								messageInfo.fuid, 0);
						if (flag) {
							qqDao.updateisNew(messageInfo.uid, messageInfo.fuid);
						}
						qqDao.insertQQInfo(messageInfo);
					}
					// Reloads from the database, so locally stored older messages appear together
					// with the new ones.
					list = qqDao.getQQOInfosList((normalInfo
							.getUserUid(QQInfoListActivity.this)));
					// The clear request is started only after a successful parse.
					ClearThread thread = new ClearThread();
					thread.start();
					showUI();
				}
			}
		} catch (Exception e) {
			// Any JSON or database error falls back to the local list and offers reload.
			e.printStackTrace();
			list = qqDao.getQQOInfosList((normalInfo
					.getUserUid(QQInfoListActivity.this)));
			showUI();
			loadView.setVisibility(View.GONE);
			reload_btn.setVisibility(View.VISIBLE);
		}
	}

	void initUI() {
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		title_text = (TextView) findViewById(R.id.title_text);
		qqListView = (ListView) findViewById(R.id.qqlistView);
		loadView = (RelativeLayout) findViewById(R.id.load_view);
		back_text = (TextView) findViewById(R.id.back_textView);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		back_text.setText(getIntent().getStringExtra("curActivityName"));
		title_text.setText(getResources().getString(R.string.myinfo));
	}

	void addEventListener() {
		reload_btn.setOnClickListener(this);
		back_view.setOnClickListener(this);
	}
	
	void showUI() {
		// A new adapter is built on each call; onResume uses a non-null adapter as the sign that
		// the list is already on screen.
		adapter = new QQListAdapter(QQInfoListActivity.this, list);
		qqListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Refilled in place because the adapter keeps a reference to this list.
			list.clear();
			list.addAll(qqDao.getQQOInfosList((normalInfo
					.getUserUid(QQInfoListActivity.this))));
			adapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(QQInfoListActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(QQInfoListActivity.this);
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			int uid = Integer
					.valueOf(normalInfo.getUserUid(QQInfoListActivity.this));
			Map<String, String> map = new HashMap<String, String>();
			// The aid value is sent as a fixed constant.
			map.put("aid", "102903");
			map.put("query_id", uid + "");
			map.put("login_uid", uid + "");
			map.put("show_num", smsnotifycount + "");
			// Method id 1 routes the reply to showJSON.
			AnsynHttpRequest.requestByPost(QQInfoListActivity.this,
					"http://api.albumstore.example:8080/jmcomicv2/v2/appclient/data_infos.json",
					callbackData, 1, map, false,
					false);
			super.run();
		}
	}

	class ClearThread extends Thread {
		@Override
		public void run() {
			int uid = Integer
					.valueOf(normalInfo.getUserUid(QQInfoListActivity.this));
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("uid", uid + "");
			map.put("domethod", "clearnotify");
			map.put("count", smsnotifycount + "");
			// Method id 2 routes the reply to the clear handling in the handler.
			AnsynHttpRequest.requestByPost(QQInfoListActivity.this,
					"http://api.albumstore.example:8080/jmcomicv2/v2/appclient/goperate.json",
					callbackData, 2, map, false,
					false);
			super.run();
		}
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int methodid) {
			System.out.println(data);
			// The handler was created on the main thread, so posting a Message moves the reply
			// there before any view is touched.
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			handler.sendMessage(message);
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// The spinner is hidden for every message id, including the clear reply.
			loadView.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				showJSON(result);
				break;
			case 2:
				try {
					if (result != null) {
						JSONObject response = new JSONObject(result);
						int code = response.getInt("code");
						// Code 1 stores a count of 0, so the next onCreate reads the local
						// database instead of fetching. The field smsnotifycount keeps its old
						// value.
						if (code == 1) {
							diyData.insertMessageCount(QQInfoListActivity.this, "smsnotifycount",
									"smsnotifycount", 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 100:
				int uid = normalInfo.getUserUid(QQInfoListActivity.this);
				// A uid that is still 0 means login did not produce a user, so the reload button
				// is shown.
				if (uid == 0) {
					reload_btn.setVisibility(View.VISIBLE);
					loadView.setVisibility(View.GONE);
					Toast.makeText(QQInfoListActivity.this, "网络未连接或信号差",
							Toast.LENGTH_SHORT).show();
				} else {
					ChuLiData();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			// Reload reruns the whole decision, including login when there is no uid.
			ChuLiData();
			break;
		case R.id.back_view:
			finish();
			break;
		}
	}
	
}
