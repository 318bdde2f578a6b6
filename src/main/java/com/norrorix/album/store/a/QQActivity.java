/*
 * Shows a chat thread between the logged-in user and another user passed in the intent as
 * "userInfo". Messages are loaded by POST and sent back through `handler`, which parses them into
 * `list` for `ChatMsgViewAdapter`. If no uid is stored yet, a login task runs first and the
 * handler retries the load once a uid exists. Pulling down past the header view requests older
 * messages, with `start_row` set to the current list size. Sending runs on `Mythread` and appends
 * a locally built message once the server accepts it. `LOAD_MORE`, `loadFlags`, `currentcode` and
 * the two text fields are state shared between the click, scroll and handler code, so they must be
 * set before each request is issued.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.ChatMsgViewAdapter;
import com.norrorix.album.store.bean.MessageInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.QQDao;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.IntentUtils;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QQActivity extends Activity  implements View.OnClickListener{
	private RelativeLayout backView;
	private TextView title_text,back_text;
	private ListView listView;
	private Button editButton;
	private EditText editText;
	private ImageView reload_btn;
	private ProgressDialog dialog;
	private ChatMsgViewAdapter adapter;
	/**
	 * Holds messages oldest first, so the newest sits at the end; the adapter reads this same
	 * list, so every change is followed by `notifyDataSetChanged`.
	 */
	private List<MessageInfo> list=new ArrayList<MessageInfo>();
	private UserInfo userInfo=null;
	/**
	 * `edittext` is the value sent and gets re-encoded in `Mythread`; `edittextlocal` keeps the
	 * typed text for the local echo and for restoring the input on failure.
	 */
	private String edittext = "",edittextlocal="",back_textstring;
	/**
	 * Chooses which failure toast handler case 2 shows; the send button sets it to 0 before
	 * starting the request.
	 */
	private int currentcode=-1;
	private UserDao userDao;
	QQDao qqDao;
	private GetNormalInfo normalInfo;
	/**
	 * Blocks a second load-more request while one is pending; set when a pull starts and cleared
	 * when the load-more reply or a null reply arrives.
	 */
	private boolean loadFlags = false;
	/**
	 * 是否滚动
	 */
	private boolean isScroll = false;
	/**
	 * 判断是否下拉,true为下拉/false为上拉
	 */
	private boolean isPull = false;
	/**
	 * listView中显示的第一个可视的item
	 */
	private int last = 0;
	private IntentUtils intentUtils;

	private RelativeLayout loadView; //加载中显示
	private View headfView;//下拉加载更多的头部view
	/**
	 * 0.正常加载 1.加载更多
	 */
	private int LOAD_MORE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qq);
		super.onCreate(savedInstanceState);
		getIntentData();
		userDao=UserDao.getInstan(this);
		qqDao=QQDao.getInstan(this);
		normalInfo=new GetNormalInfo();
		intentUtils = new IntentUtils();
		initUI();
		addEventListener();
		showUI();
		CData();
	}
	/**
	 * A uid of 0 is treated as not logged in: the task logs in with values built from the device
	 * IMEI and is given `handler`, whose case 100 re-reads the uid and either calls this method
	 * again or shows the reload button.
	 */
	void CData(){
		int uid = normalInfo.getUserUid(QQActivity.this);
		if(uid == 0){
			reload_btn.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			loadView.setVisibility(View.VISIBLE);
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this,handler);
			String IMEI = normalInfo.getimeiInfo(QQActivity.this);
			task.execute("http://app.example:8080/jmcomicv2/v1/user/login.json",(IMEI+"@mail.example"),IMEI);
		}else{
			getCurrentDataFromServer(uid);
		}
	}
	void getIntentData(){
		userInfo=(UserInfo) getIntent().getSerializableExtra("userInfo");
		back_textstring=getIntent().getStringExtra("curActivityName");
	}
	/**
	 * Loads the first page: `start_row` 0 and `LOAD_MORE` 0 make `ChuLiData` replace the list
	 * instead of prepending. `query_id` is the own uid and `query_word` is the other user's uid.
	 */
	void getCurrentDataFromServer(int uid){
		reload_btn.setVisibility(View.GONE);
		listView.setVisibility(View.INVISIBLE);
		loadView.setVisibility(View.VISIBLE);
		LOAD_MORE = 0;
		
		Map<String,String> param=new HashMap<String, String>();
		param.put("aid","1027");
		param.put("query_id",uid+"");
		param.put("query_word",userInfo.uid+"");
		param.put("start_row","0");
		AnsynHttpRequest.requestByPost(QQActivity.this, "http://app.example:8080/jmcomicv2/v2/appclient/data_infos.json", callbackData, 1,  param,false,false);
	}
	/**
	 * Shared by first load and load-more; it only forwards the raw reply as what=1, so parsing and
	 * view changes happen in `handleMessage`, where `LOAD_MORE` tells the two apart.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		public void back(String data, int methodid) {
			 Message message=Message.obtain();
			 message.what=1;
			 message.obj=data;
			 handler.sendMessage(message);
		}
	};
	 private Handler handler=new Handler(){
		  @Override
		public void handleMessage(Message msg) {
			  // Runs for every message type, so the loading view is hidden even when a send reply
			  // arrives.
			  loadView.setVisibility(View.GONE);
			  listView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 1:
				String qqdatestring=(String) msg.obj;
				ChuLiData(qqdatestring);
				break;
			// Send reply: null means no response, and a code of 0 shows the server's msg. Any
			// other code, when sending, appends a message built locally rather than reloading the
			// thread.
			case 2:
				dialog.dismiss();
					String textString=(String) msg.obj;
					if(textString==null){
						if(currentcode==0){
							Toast.makeText(QQActivity.this, "发送信息失败,请检查当前网络", Toast.LENGTH_SHORT).show();
						}else if(currentcode==1){
							Toast.makeText(QQActivity.this, "删除信息失败,请检查当前网络", Toast.LENGTH_SHORT).show();
						}
						return ;
					}
					try {
						JSONObject jsonObject=new JSONObject(textString);
						int code=jsonObject.getInt("code");
						if (code == 0) {
							String mssg = jsonObject.getString("msg");
							Toast.makeText(QQActivity.this, "操作出错,错误信息:"+mssg, Toast.LENGTH_SHORT).show();
							return;
						}
					    else if(currentcode==0){
					    	// The own avatar comes from the stored user record, and `msgtype` 0
					    	// marks the message as the user's own, matching the rule in
					    	// `showJSON`.
					    	UserInfo userInfo=new UserInfo();
					    	userInfo=userDao.readUser(Integer.valueOf(normalInfo.getUserUid(QQActivity.this)));
					    	String fullavatarimgurl=userInfo.fullheadphotopath;
					    	String avatarimgurl=userInfo.avatarimgurl;
					    	MessageInfo messageInfo=new MessageInfo();
					    	messageInfo.addtime=getDate();
					    	messageInfo.smscontent=edittextlocal;
					    	messageInfo.uid=Integer.valueOf(normalInfo.getUserUid(QQActivity.this));
					    	messageInfo.avatarimgurl=avatarimgurl;
					    	messageInfo.fullavatarimgurl=fullavatarimgurl;
					    	messageInfo.msgtype=0;
					    	messageInfo.fullfavatarimgurl="";
					    	messageInfo.favatarimgurl="";
					    	messageInfo.fuid=QQActivity.this.userInfo.uid;
					    	list.add(messageInfo);
					    	editText.setText("");
					    	edittext="";
					    	edittextlocal="";
							adapter.notifyDataSetChanged();
							listView.setSelection(list.size()-1);
							Toast.makeText(QQActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Puts the typed text back into the input so the user can resend after a
						// parse failure.
						e.printStackTrace();
						editText.setText(edittextlocal);
						Toast.makeText(QQActivity.this, "发送信息失败", Toast.LENGTH_SHORT).show();
					}
					break;
			// Result of the login task: a uid still at 0 leaves only the reload button; otherwise
			// `CData` now takes its load branch.
			case 100:
				int uid = normalInfo.getUserUid(QQActivity.this);
				if(uid == 0){
					loadView.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.INVISIBLE);
					reload_btn.setVisibility(View.VISIBLE);
					Toast.makeText(QQActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				}else{
					CData();
				}
				break;
			}
		  };
	};
    
	/**
	 * 显示JSON数据
	 * 
	 * @param jsonArray
	 *            需要解析显示的JSONArray数据
	 */
	void showJSON(JSONArray jsonArray,String userimgpath) {
		int uuid=Integer.valueOf(normalInfo.getUserUid(QQActivity.this));
		MessageInfo messageInfo;
		try {
			for (int i = jsonArray.length() - 1; i >= 0; i--) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				messageInfo = new MessageInfo();
				messageInfo.username = jsonObject.getString("username");
				messageInfo.fusername = jsonObject.getString("fusername");
				messageInfo.addtime = jsonObject.getString("addtime");
				messageInfo.uid = jsonObject.getInt("uid");
				messageInfo.fuid = jsonObject.getInt("fuid");
				// Messages whose sender uid equals the own uid get type 0; all others get type 1.
				if(messageInfo.uid==uuid){
				messageInfo.msgtype = 0;
				}else {
					messageInfo.msgtype=1;
				}
				messageInfo.avatarimgurl = jsonObject.getString("avatarimgurl");
				// Full avatar URL is the server's `userimgpath`, then the uid, then "/", then the
				// file name.
				messageInfo.fullavatarimgurl = userimgpath+messageInfo.uid+"/"+messageInfo.avatarimgurl;
				messageInfo.smscontent = jsonObject.getString("smscontent");
				messageInfo.favatarimgurl = jsonObject.getString("favatarimgurl");
				messageInfo.fullfavatarimgurl = userimgpath+messageInfo.fuid+"/"+messageInfo.favatarimgurl;
				// Stores each side's avatar file name through `qqDao` for both user ids.
				qqDao.qqupdateImagemyself(messageInfo.uid, messageInfo.avatarimgurl);
				qqDao.qqupdateImageothers(messageInfo.fuid, messageInfo.favatarimgurl);
				if (LOAD_MORE == 0) {
					list.add(messageInfo);
				} else {
					list.add(jsonArray.length() - 1 - i, messageInfo);
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		// The first load jumps to the bottom. Load-more selects position `length+1`, because the
		// header is position 0 and the new items fill 1..length, which keeps the previously top
		// message at header height from the top.
		if (LOAD_MORE == 0) {
			if(list.size() != 0){
				listView.setSelection(listView.getCount());
			}
		} else {
			if(list.size() != 0){
				listView.setSelectionFromTop(jsonArray.length() + 1, headfView.getHeight());
			}
		}
	}

	/**
	 * 显示UI
	 */
	void showUI() {
		
		adapter = new ChatMsgViewAdapter(this, list);
		listView.setAdapter(adapter);
	}
	/**
	 * 处理服务器数据
	 * @param qqdatestring 服务器返回的数据
	 */
	private void ChuLiData(String qqdatestring){
		try {
			String userimgpath = "";
			  if(qqdatestring==null){
				  listView.setVisibility(View.INVISIBLE);
				  loadView.setVisibility(View.INVISIBLE);
				  reload_btn.setVisibility(View.VISIBLE);
				  loadFlags = false;
				  Toast.makeText(this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
					return;
				}else{
					JSONObject resobj = new JSONObject(qqdatestring);
					int code = resobj.getInt("code");
					if(LOAD_MORE == 0){
					if(code==0){
						Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
						return ;
					}
					JSONArray jsonArray = resobj.getJSONArray("datas");
					list.clear();
					if(jsonArray.length() == 0){
						listView.setVisibility(View.INVISIBLE);
						listView.removeHeaderView(headfView);
					}else{
						if(jsonArray.length() != 0){
							userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
						}
						// Pages are treated as ten items long: 23 messages leaves a remainder of
						// 3, so the header is removed and no more pulls fire, while 20 keeps it.
						if(jsonArray.length() % 10 != 0){
							listView.removeHeaderView(headfView);
						}
						showJSON(jsonArray,userimgpath);
					}
					}else{
						loadFlags = false;
						if(code == 0){
							TextView loadMoreTextView = (TextView) headfView.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) headfView.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.INVISIBLE);
							Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
						}else{
							JSONArray resultArr = resobj.getJSONArray("datas");
							if(resultArr.length() != 0){
								userimgpath = resobj.getJSONObject("paths").getString("userimgpath");
							}
							// An empty page or a partial page ends paging; a full page restores
							// the "load more" text in place of the spinner.
							if(resultArr.length() == 0 || resultArr.length() % 10 != 0){
								listView.removeHeaderView(headfView);
							}else{
								TextView loadMoreTextView = (TextView) headfView.findViewById(R.id.load_more_textView);
								RelativeLayout loadingLayout = (RelativeLayout) headfView.findViewById(R.id.loading_layout);
								loadMoreTextView.setVisibility(View.VISIBLE);
								loadingLayout.setVisibility(View.INVISIBLE);
							}
							showJSON(resultArr,userimgpath);
						}
					}
				}
				
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 初始化UI
	 */
	void initUI() {
		reload_btn = (ImageView) this.findViewById(R.id.reload_btn);
		loadView = (RelativeLayout) findViewById(R.id.load_view);
		editText=(EditText) this.findViewById(R.id.comment_edittext);
		editButton=(Button) this.findViewById(R.id.comment_button);
		listView=(ListView) this.findViewById(R.id.listview);
		
		headfView = this.getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
		listView.addHeaderView(headfView);
	
		backView=(RelativeLayout) this.findViewById(R.id.back_view);
		title_text=(TextView) this.findViewById(R.id.title_text);
		// `userInfo` must be present in the intent; an empty name is shown as the placeholder
		// "用户".
		if (userInfo.username.length() == 0) {
			userInfo.username = "用户";
		}
		title_text.setText(new StringBuilder(userInfo.username).toString());
		back_text=(TextView)findViewById(R.id.back_textView);
		back_text.setText(back_textstring);
				
	}
	/**
	 * 添加事件
	 */
	void addEventListener() {
		reload_btn.setOnClickListener(this);
		backView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		listView.setOnScrollListener(new OnScrollListenerImpl());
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
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.reload_btn:
			CData();
			break;
		case R.id.comment_button:
			String username=normalInfo.getUsername(this);
			String scolid=normalInfo.getScolid(this);
			if(username.length()==0||scolid.length()==0){
				intentUtils.taketoUpdate(this, title_text.getText().toString().trim());
				return;
			}
			edittext=editText.getText().toString().trim();
			edittextlocal=editText.getText().toString().trim();
			if(TextUtils.isEmpty(edittext)){
				Toast.makeText(this, "请输入发送内容", Toast.LENGTH_SHORT).show();
				return;
			}
			editText.clearFocus();
			editText.setText("");
			InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			dialog=ProgressDialog.show(this, "", "正在发送消息中");
			currentcode=0;
			Mythread thread=new Mythread(1);
			thread.start();
			break;
		}
	}
	/**
	 * 格式化当前时间
	 * @return
	 */
	private String getDate(){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}
	
	/**
	 * Forwards the send reply as what=2, so the dialog and toasts are handled on the handler's
	 * thread.
	 */
	private ObserverCallBack qqsendOrdeletecallbackData=new ObserverCallBack() {
				@Override
				public void back(String data, int methodid) {
					Message message = Message.obtain();
					message.what = 2;
					message.obj = data;
					handler.sendMessage(message);
				
				}
			};
			
			
	/**
	 * Builds the send request off the main thread; `type` is 1 for the only caller, the send
	 * button.
	 */
	class Mythread extends Thread{
		private int type;
		
		public Mythread(int type){
			this.type=type;
		}
		@Override
		public void run() {
			int uid = normalInfo.getUserUid(QQActivity.this);
			Map<String,String> map=new HashMap<String, String>();
			map.put("type", type+"");
			map.put("uid", uid+"");
			map.put("fuid", userInfo.uid+"");
			try {
				// Replaces `edittext` with its UTF-8 bytes read as ISO8859-1 characters before it
				// goes into "content", while `edittextlocal` keeps the readable text.
				edittext=new String(edittext.getBytes("utf-8"),"ISO8859-1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("content", edittext);
			map.put("domethod", "sms");
			AnsynHttpRequest.requestByPost(QQActivity.this, "http://app.example:8080/jmcomicv2/v2/appclient/goperate.json", qqsendOrdeletecallbackData, 2, map, false, false);
			super.run();
		}
	}
	
	/**
	 * 添加滑动监听
	 */
	class OnScrollListenerImpl implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:   //滚动停止时
				isScroll = false;
				int lastposition = listView.getFirstVisiblePosition();
				if(lastposition == 0 && listView.getHeaderViewsCount() != 0){
					
					if(isPull){ //下拉
						if (!loadFlags) {
							loadFlags = true;
							TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.INVISIBLE);
							loadingLayout.setVisibility(View.VISIBLE);
							// Set before the request so `ChuLiData` and `showJSON` treat the reply
							// as older history to prepend.
							LOAD_MORE = 1;
							int uid = normalInfo.getUserUid(QQActivity.this);
							Map<String,String> param=new HashMap<String, String>();
							param.put("aid","1027");
							param.put("query_id",uid+"");
							param.put("query_word",userInfo.uid+"");
							param.put("start_row",list.size()+"");
							AnsynHttpRequest.requestByPost(QQActivity.this, "http://app.example:8080/jmcomicv2/v2/appclient/data_infos.json", callbackData, 1,  param,false,false);
						}
					}
				}
				
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指触屏拉动时
				isScroll = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(isScroll){
				if (firstVisibleItem < last){
					isPull = true;
				}else if (firstVisibleItem > last) {
					isPull = false;
				}
				last = firstVisibleItem;
			}
		}
		
	}
	
}
