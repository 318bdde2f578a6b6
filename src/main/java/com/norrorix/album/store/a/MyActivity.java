/*
 * Shows the signed-in user's profile page and keeps it in step with the server, a local user
 * database and stored notification counts. onCreate builds the views and starts a load: with no
 * stored uid a LoginTask is started with the shared handler, otherwise MyThread fetches the
 * profile off the main thread and posts it back as GETINFO. The handler parses that reply into a
 * UserInfo row through UserDao, renders from the database with showUserInfo, then starts a second
 * request whose reply (message 9) stores three notification counts in DiyData and redraws the
 * badges. The handler is the single point where background results reach the views, and the
 * activity expects to run inside a parent activity, whose tab badge and transitions it drives.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.MD5Util;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.norrorix.album.store.view.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我二级界面
 *
 */
public class MyActivity extends Activity implements View.OnClickListener {
	/**
	 * Set on the first back press and cleared by message 13 after 1500 ms; a second press while it
	 * is true closes the parent.
	 */
	private boolean isExit = false;
	private Intent intent;// 消息传递
	private Toast toast; // 消息提示
	private ImageLoader imageLoader;
	private ObserverCallBack callbackData;
	/**
	 * Message code for the profile reply from MyThread; it must stay distinct from 13, 100 and 9,
	 * which the same handler also switches on.
	 */
	private final int GETINFO = 1; // 获取我的数据的消息
	private RelativeLayout myqqinfoview, settingbtnview, guanzhuquanview,
			fensiquanview, friendview;
	private ImageView settingbtn, user_photoImageView;
	private TextView headtitle, chaptercounttextView, friendcounttextView,
			followcounttextView, fanscounttextView, nicheng;
	private LinearLayout mvview, myheadfriendview, myheadconcernview,
			myheadfensiview;
	/**
	 * Created in getCurrentDataFromServer, so showUserInfo, onResume and the handler rely on that
	 * call having already run; onCreate makes it before any of them can.
	 */
	private GetNormalInfo normalInfoUtils;
	private ImageView loadImage, reload_btn;
	private PullToRefreshScrollView scrollView;
	private AnimationDrawable animationDrawable;
	private RelativeLayout loadView, guessview, mydiyview, back_view,myidealview;
	private BadgeView badgeView;// 消息数量
	// 用户数据库操作
	private UserDao userDao;
	/**
	 * Holds the three notification counts and the isupdate flag between visits.
	 */
	private DiyData diyData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		imageLoader = new ImageLoader(this);
		diyData = new DiyData();
		userDao = UserDao.getInstan(MyActivity.this);
		// The order matters: imageLoader, diyData and userDao must exist first because initUI
		// calls show(), and the listeners and the first load both need the views found here.
		initUI();
		addEventListener();
		getCurrentDataFromServer(0);
	}

	/**
	 * isrefresh 0 is a full load that hides the content behind the spinning loader; 1 comes from
	 * pull-to-refresh and leaves the content visible, and the handler ends the refresh gesture
	 * only for 1.
	 */
	void getCurrentDataFromServer(int isrefresh) // 获得该界面数据
	{
		if (isrefresh == 0) {
			scrollView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			animationDrawable.start();
			reload_btn.setVisibility(View.GONE);
		}

		normalInfoUtils = new GetNormalInfo();
		// The stored uid is a string; a value of 0 means no account is stored yet, so a login must
		// come first.
		int uid = Integer.valueOf(normalInfoUtils.getUserUid(MyActivity.this));
		if (uid == 0) { // uid 为0 先登陆
			String IMEI = normalInfoUtils.getimeiInfo(MyActivity.this);
			// The handler is passed in so the task can post its outcome to the same queue that
			// serves the rest of this screen.
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(MyActivity.this, handler);
			task.execute("http://www.album-store.example:8080/jmcomicv2/v1/user/login.json", IMEI + "@album-store.example", IMEI);
		} else {
			getMyData(uid, isrefresh);
		}
	}

	/**
	 * Network work runs on its own thread; its result comes back only through the handler.
	 */
	void getMyData(int uid, int isrefresh) {
		// 获取我的数据
		MyThread thread = new MyThread(uid, isrefresh);
		thread.start();
	}

	/**
	 * 切换界面后，根据本地数据库显示你数据
	 */
	void showUserInfo() {
		// Reads the row for the currently stored uid, which ShowJSON has just replaced when the
		// server reply was valid.
		UserInfo userInfo = userDao.readUser(Integer.valueOf(normalInfoUtils
				.getUserUid(MyActivity.this)));
		// With no stored row, a blank record makes the counts show 0 and the default photo appear
		// instead of failing on null fields.
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.usay = "";
			userInfo.username = "";
			userInfo.avatarimgurl = "";
			userInfo.address = "";
			userInfo.birthday = "";
			userInfo.chaptercount = 0;
			userInfo.friendscount = 0;
			userInfo.followscount = 0;
			userInfo.fullheadphotopath = "";
			userInfo.male = -1;
			userInfo.emstatus = "";
			userInfo.useremail = "";
			userInfo.socialid = "";
		}

		if (userInfo.username == null) {
			userInfo.username = "";
		}
		if (userInfo.avatarimgurl == null) {
			userInfo.avatarimgurl = "";
		}
		if (userInfo.username.toString().trim().length() == 0) {
			nicheng.setText("");
		} else {
			nicheng.setText(userInfo.username);
		}
		chaptercounttextView.setText(userInfo.chaptercount + "");
		friendcounttextView.setText(userInfo.friendscount + "");
		fanscounttextView.setText(userInfo.fanscount + "");
		followcounttextView.setText(userInfo.followscount + "");
		// If a file named by the MD5 of the full photo path exists it is decoded directly;
		// otherwise ImageLoader fetches and shows the image.
		if (userInfo.avatarimgurl.length() != 0) {
			String md5string = MD5Util.encode(userInfo.fullheadphotopath);
			File file = new File(md5string);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(md5string);
				user_photoImageView.setImageBitmap(bitmap);
			} else {
				imageLoader.DisplayImage(userInfo.fullheadphotopath, this,
						user_photoImageView);
			}

		} else {
			// No avatar name at all means the bundled default head photo is used, set as the
			// background.
			user_photoImageView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.normal_head_photo));
		}
	}

	/**
	 * 自定义线程获取我的数据
	 * 
	 */
	class MyThread extends Thread {
		private int uid;
		private int isrefresh;

		public MyThread(int uid, int isrefresh) {
			this.uid = uid;
			this.isrefresh = isrefresh;
		}

		@Override
		public void run() {
			String[] params = new String[] { "http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json", "1014", "0",
					String.valueOf(uid), };
			// The reply may be null when the request fails; the handler treats null as a network
			// problem.
			String data = new RemoteManager().getRemoteData(
					RemoteManager.MY_INFO, params);
			Message message = Message.obtain();
			message.what = GETINFO;
			message.obj = data;
			message.arg1 = isrefresh;
			handler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * 解析数据 添加本地数据库
	 * @param jsonArray
	 * @param headphotopath
	 */
	void ShowJSON(JSONArray jsonArray, String headphotopath) {
		try {
			JSONObject obj = jsonArray.getJSONObject(0);
			UserInfo userInfo = new UserInfo();
			userInfo.socialid = obj.getString("socialid");
			userInfo.uid = obj.getInt("uid");
			userInfo.address = obj.getString("address");
			userInfo.birthday = obj.getString("birthday");
			userInfo.usay = obj.getString("usay");
			userInfo.username = obj.getString("username");
			userInfo.emstatus = obj.getString("emstatus");
			userInfo.useremail = obj.getString("useremail");
			userInfo.male = obj.getInt("male");
			userInfo.friendscount = obj.getInt("friendscount");
			userInfo.fanscount = obj.getInt("fanscount");
			userInfo.followscount = obj.getInt("followscount");
			userInfo.chaptercount = obj.getInt("chaptercount");
			userInfo.avatarimgurl = obj.getString("avatarimgurl");
			userInfo.fullheadphotopath = headphotopath + userInfo.uid + "/"
					+ userInfo.avatarimgurl;
			// Storing the uid here means later getUserUid calls return this account, so the next
			// load skips the login step.
			normalInfoUtils.setUidAndUsernameAndscolidToLocal(MyActivity.this,
					userInfo.uid + "", userInfo.username, userInfo.socialid);
			// Delete then insert replaces the record, leaving one row per uid.
			boolean flag = userDao.isExistUser(userInfo.uid);// 已存在则先删除旧记录
			if (flag) {
				userDao.deleteUser(userInfo.uid);
			}

			userDao.insertUser(userInfo);// 保存用户信息
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MyActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析头像图片路径
	 * @param jsonObject
	 * @return
	 */
	String showphotoJSON(JSONObject jsonObject) {
		String headphotopath = "";
		try {
			headphotopath = jsonObject.getString("userimgpath");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return headphotopath;
	}

	void addEventListener() {
		myidealview.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
		mvview.setOnClickListener(this);
		myheadconcernview.setOnClickListener(this);
		myheadfensiview.setOnClickListener(this);
		myheadfriendview.setOnClickListener(this);
		user_photoImageView.setOnClickListener(this);
		myqqinfoview.setOnClickListener(this);
		settingbtnview.setOnClickListener(this);
		guessview.setOnClickListener(this);
		mydiyview.setOnClickListener(this);
		guanzhuquanview.setOnClickListener(this);
		fensiquanview.setOnClickListener(this);
		friendview.setOnClickListener(this);
		// Pulling down reloads with isrefresh 1, so the current content stays on screen while the
		// data updates.
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// 刷新数据，显示到界面上，同时更新本地数据库
						getCurrentDataFromServer(1);
					}
				});
	}

	void initUI() // UI
	{
		loadImage = (ImageView) findViewById(R.id.loadImage);
		// The loader image's drawable in the layout must be an AnimationDrawable, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		mvview = (LinearLayout) findViewById(R.id.mvview);
		myheadfriendview = (LinearLayout) findViewById(R.id.friendssview);
		myheadconcernview = (LinearLayout) findViewById(R.id.concernview);
		myheadfensiview = (LinearLayout) findViewById(R.id.fensiview);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		loadView = (RelativeLayout) findViewById(R.id.load_view);
		mydiyview = (RelativeLayout) findViewById(R.id.mydiyview);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		back_view.setVisibility(View.GONE);
		headtitle = (TextView) findViewById(R.id.title_text);
		settingbtnview = (RelativeLayout) findViewById(R.id.settingdbtnview);
		settingbtn = (ImageView) findViewById(R.id.setting_btn);
		guessview = (RelativeLayout) findViewById(R.id.guessview);
		settingbtnview.setVisibility(View.VISIBLE);
		settingbtn.setVisibility(View.VISIBLE);
		headtitle.setText(getResources().getString(
				R.string.main_tab_menu_title_my));
		guanzhuquanview = (RelativeLayout) findViewById(R.id.guanzhuquanview);
		fensiquanview = (RelativeLayout) findViewById(R.id.fensiquanview);
		friendview = (RelativeLayout) findViewById(R.id.friendview);
		chaptercounttextView = (TextView) findViewById(R.id.mvtext_textView);
		friendcounttextView = (TextView) findViewById(R.id.haoyoutext_textView);
		myqqinfoview = (RelativeLayout) findViewById(R.id.myqqinfo);
		myidealview=(RelativeLayout)findViewById(R.id.myidealview);
		// The badge is attached to the messages row and shows the summed notification count.
		badgeView = new BadgeView(MyActivity.this, myqqinfoview);
		badgeView.setId(200);
		followcounttextView = (TextView) findViewById(R.id.guanzhutext_textView);
		fanscounttextView = (TextView) findViewById(R.id.fensitext_textView);
		nicheng = (TextView) findViewById(R.id.serial_name_textView);
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Converts 18 dp to pixels: at density 2.0 that is 36 px. The new params replace the ones
		// from the layout, leaving only wrap sizing and this margin.
		btnLp.leftMargin = (int) (18 * dm.density);
		nicheng.setLayoutParams(btnLp);
		user_photoImageView = (ImageView) findViewById(R.id.user_photo);
		// Draws the badges from stored counts at once, before any server reply arrives.
		show();
	}

	/**
	 * Sums the three stored counts, for example 2 + 0 + 3 = 5 shown as "5"; a total of 0 hides
	 * both badges.
	 */
	void show() {
		int fansnotifycount = diyData.getMessageCount(MyActivity.this,
				"fansnotifycount", "fansnotifycount");
		int smsnotifycount = diyData.getMessageCount(MyActivity.this,
				"smsnotifycount", "smsnotifycount");
		int friendsnotifycount = diyData.getMessageCount(MyActivity.this,
				"friendsnotifycount", "friendsnotifycount");
		int count = fansnotifycount + smsnotifycount + friendsnotifycount;
		badgeView.setText(count + "");
		badgeView.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
		if (count != 0) {
			badgeView.show();
		} else {
			badgeView.hide();
		}

		// 父界面标签栏上的消息角标
		BadgeView badgeView2;
		// The parent's tab bar must hold a BadgeView with id 199, or this lookup yields nothing to
		// update.
		badgeView2 = (BadgeView) getParent().findViewById(199);
		badgeView2.setText(count + "");
		badgeView2.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

		if (count != 0) {
			badgeView2.show();
		} else {
			badgeView2.hide();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		show();

		boolean flag = diyData.readUser(MyActivity.this, "isupdate",
				"isupdate");

		// Only when the isupdate flag is set is the profile redrawn from the database, then the
		// flag is cleared so it happens once per change.
		if (flag) {
			UserInfo userInfos = new UserInfo();
			userInfos = userDao.readUser(Integer.valueOf(normalInfoUtils
					.getUserUid(MyActivity.this)));
			if (userInfos == null) {
				userInfos = new UserInfo();
				userInfos.usay = "";
				userInfos.username = "";
				userInfos.avatarimgurl = "";
				userInfos.address = "";
				userInfos.birthday = "";
				userInfos.chaptercount = 0;
				userInfos.friendscount = 0;
				userInfos.followscount = 0;
				userInfos.fullheadphotopath = "";
				userInfos.male = -1;
				userInfos.emstatus = "";
				userInfos.useremail = "";
			}
			nicheng.setText(userInfos.username == null ? ""
					: userInfos.username.toString().trim());
			chaptercounttextView.setText(userInfos.chaptercount + "");
			friendcounttextView.setText(userInfos.friendscount + "");
			fanscounttextView.setText(userInfos.fanscount + "");
			followcounttextView.setText(userInfos.followscount + "");
			if (userInfos.avatarimgurl == null
					|| userInfos.avatarimgurl.length() == 0) {
				userInfos.avatarimgurl = "";
			}
			// Unlike showUserInfo, this path skips the local MD5 file check and always goes
			// through ImageLoader.
			if (userInfos.avatarimgurl.length() != 0) {
				imageLoader.DisplayImage(userInfos.fullheadphotopath, this,
						user_photoImageView);
			} else {
				user_photoImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.normal_head_photo));
			}
			// Clearing the flag stops later resumes from redrawing until it is set again.
			diyData.IsupdateUser(MyActivity.this, "isupdate", "isupdate", false);
		}

		// Paired with the onPause call so the analytics agent sees each visible period.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mvview:
			intent = new Intent(MyActivity.this, MyDiyActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.friendssview:
			intent = new Intent(MyActivity.this, MyConcernActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			intent.putExtra("type", 1);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.concernview:
			intent = new Intent(MyActivity.this, MyConcernActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			intent.putExtra("type", 2);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.fensiview:
			intent = new Intent(MyActivity.this, MyConcernActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			intent.putExtra("type", 3);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.user_photo:
			intent = new Intent(MyActivity.this, MyInformationActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			intent.putExtra("type", 1);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.myqqinfo:
			intent = new Intent(MyActivity.this, MyMessageActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.settingdbtnview:
			intent = new Intent(MyActivity.this, JMSettingActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.friendview:
			intent = new Intent(MyActivity.this, ConcernCircleActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			intent.putExtra("type", 1);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.guanzhuquanview:
			intent = new Intent(MyActivity.this, ConcernCircleActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.fensiquanview:
			intent = new Intent(MyActivity.this, ConcernCircleActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			intent.putExtra("type", 3);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.mydiyview:
			intent = new Intent(MyActivity.this, MyDiyActivity.class);
			intent.putExtra("curActivityName", headtitle.getText().toString()
					.trim());
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.myidealview:
			Intent isdeaIntent=new Intent();
			isdeaIntent.putExtra("curActivityName", headtitle.getText().toString().trim());
			isdeaIntent.setClass(MyActivity.this, JMideaActivity.class);
			startActivity(isdeaIntent);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.reload_btn:
			// Retries with a full load, bringing back the spinner and hiding the reload button.
			getCurrentDataFromServer(0);
			break;
			
		}
	}

	/**
	 * 连按两次返回键退出
	 */
	@Override
	public void onBackPressed() {
		// The first press shows a hint and schedules message 13, which resets the flag after 1500
		// ms; a press within that time exits.
		if (!isExit) {
			isExit = true;
			if (toast == null) {
				// Built once with the parent as context and reused, so repeated presses update one
				// toast instead of stacking new ones.
				toast = Toast.makeText(getParent(), "", Toast.LENGTH_SHORT);
			}
			toast.setText(getResources().getString(
					R.string.setting_exit_click_double));
			toast.show();

			handler.sendEmptyMessageDelayed(13, 1500);
		} else {
			// The toast exists here, since the first press created it before setting isExit.
			toast.cancel();
			// Open register and login screens are finished first so they do not stay behind when
			// the parent closes.
			if (JMRegistActivity.intance != null) {
				JMRegistActivity.intance.finish();
			}
			if (JMLoginActivity.intance != null) {
				JMLoginActivity.intance.finish();
			}
			getParent().finish();
		}
	}

	/**
	 * Posts the counts query with method id 9; callbackData turns that id into the message code
	 * the handler switches on.
	 */
	void getMessage(int uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", "102900");
		map.put("login_uid", uid + "");
		map.put("query_id", uid + "");
		AnsynHttpRequest.requestByPost(MyActivity.this, "http://www.album-store.example:8080/jmcomicv2/v2/appclient/data_infos.json", callbackData, 9, map, false, false);
	}

	/**
	 * Starts the counts request off the main thread once the profile has been handled.
	 */
	class getMessageDataThread extends Thread {
		private int uid;

		public getMessageDataThread(int uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			getMessage(uid);
			super.run();
		}
	}

	/**
	 * Built during field setup on the thread that creates the activity, so every case below runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO:
				// Ends the pull-to-refresh gesture only when this load was started by it.
				if(msg.arg1 == 1){
					scrollView.onRefreshComplete();
				}
				String result = (String) msg.obj;
				// A null reply means the request failed; cached data is still drawn below.
				if (result == null) {
					Toast.makeText(MyActivity.this, "网络为连接或信号差", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						// A code of 0 marks a server-side failure and leaves the stored row
						// unchanged.
						if (code == 0) {
							Toast.makeText(MyActivity.this, "服务器错误",
									Toast.LENGTH_SHORT).show();
						} else {
							String path = showphotoJSON(jsonObject
									.getJSONObject("paths"));
							ShowJSON(jsonObject.getJSONArray("datas"),
									path);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after every outcome, so the screen always shows whatever the database now
				// holds, then the notification counts are fetched.
				showUserInfo();
				getMessageDataThread thread = new getMessageDataThread(Integer
						.valueOf(normalInfoUtils.getUserUid(MyActivity.this)));
				thread.start();
				break;
			case 13:
				// Reopens the double-press window once 1500 ms pass without a second press.
				isExit = false;
				break;
			case 100:
				// Reads the stored uid again; if it is still 0 no account was stored, so the
				// loader gives way to the reload button.
				int uid = Integer.valueOf(normalInfoUtils
						.getUserUid(MyActivity.this));
				if (uid == 0) {
					Toast.makeText(MyActivity.this, "请检查您当前的网络",
							Toast.LENGTH_SHORT).show();
					reload_btn.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.INVISIBLE);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					loadView.setVisibility(View.GONE);
				} else {
					getMyData(uid, 0);
				}
				break;
			case 9:
				// The counts reply is the last step of a load, so the content is revealed and the
				// loader and reload button are hidden here.
				scrollView.setVisibility(View.VISIBLE);
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				loadView.setVisibility(View.GONE);
				reload_btn.setVisibility(View.GONE);
				String data = (String) msg.obj;
				ChuLiNewMessage(data);
				break;
			}
		}
	};

	{
		// Runs before the constructor body, so the callback exists before any request can use it;
		// it forwards each reply to the handler with the method id as the message code.
		callbackData = new ObserverCallBack() {

			@Override
			public void back(String data, int methodid) {

				Message message = Message.obtain();
				message.what = methodid;
				message.obj = data;
				handler.sendMessage(message);
			}
		};
	}

	/**
	 * Counts are stored only when datas is non-empty, but the badges are redrawn whenever the code
	 * is non-zero, even from the old stored values.
	 */
	void ChuLiNewMessage(String result) {
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code != 0) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("datas");
					if (jsonArray.length() > 0) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(0);
						int fansnotifycount = jsonObject2
								.getInt("fansnotifycount");
						int smsnotifycount = jsonObject2
								.getInt("smsnotifycount");
						int friendsnotifycount = jsonObject2
								.getInt("friendsnotifycount");
						diyData.insertMessageCount(MyActivity.this,
								"fansnotifycount", "fansnotifycount",
								fansnotifycount);
						diyData.insertMessageCount(MyActivity.this,
								"smsnotifycount", "smsnotifycount",
								smsnotifycount);
						diyData.insertMessageCount(MyActivity.this,
								"friendsnotifycount", "friendsnotifycount",
								friendsnotifycount);
					}
					show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
