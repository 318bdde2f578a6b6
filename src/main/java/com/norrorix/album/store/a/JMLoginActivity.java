/*
 * Login screen: the entered ID and password are re-encoded and sent by LoginTask off the main
 * thread. parseLoginResult reads the JSON reply and saves the user both to local settings and to
 * the UserDao table. When the "type" extra is 1, the back bar is hidden, a successful login moves
 * on to PointActivity or MainActivity, and leaving takes two back presses within 1.5 seconds,
 * which also closes the settings and main screens. When a user ID is already stored, a logout link
 * replaces the register link.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 * 
 */
public class JMLoginActivity extends Activity implements View.OnClickListener {
	/*当前界面的控件定义*/
	ImageView headImage;
	EditText uidEditText, pwdEditText;
	Button cancelBtn, loginBtn;
	ProgressDialog loginDialog = null;
	TextView backTextView,titleTextView,go_registration_btn,registView, go_clearlogin_btn;
	RelativeLayout backView;
    /**
     * Static handle to the most recently created instance, also used as the context for the logout
     * toast.
     */
    public static JMLoginActivity intance;
    GetNormalInfo normalInfo;//获取用户UID和用户名称
    /**
     * This is read from the "type" extra before initData, which depends on it. The value 1 selects
     * the flow without a back bar, with forward navigation after login and with double-press exit.
     */
    private int type = 0;
    /**
     * True during the 1.5-second window after the first back press in the type 1 flow; handler
     * message 13 resets it.
     */
    boolean isExist = false;
	String uidtext, pwd;
	SharedPreferences sp;
	DiyData diyData;
	Toast toast = null;
	UserDao userDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout__setting_jmlogin_page);
		userDao = UserDao.getInstan(this);
		intance = this;
		diyData = new DiyData();
		normalInfo = new GetNormalInfo();
		type = getIntent().getIntExtra("type", 0);
		// The order matters. initData reads type and finds go_clearlogin_btn, initCurrentView
		// finds the remaining views, and addEventListener needs both.
		initData();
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
	 * 初始化数据
	 */
	void initData() {
		Intent intent = getIntent();
		backTextView = (TextView) findViewById(R.id.back_textView);
		backTextView.setText(intent.getStringExtra("curActivityName"));
		backView = (RelativeLayout)findViewById(R.id.back_view);
		if(type == 1){
			backTextView.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
		}else{
			backTextView.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
		}
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(R.string.jm_login_title_str);
		go_registration_btn = (TextView) findViewById(R.id.go_registration_btn);
	    go_clearlogin_btn = (TextView) findViewById(R.id.go_clearlogin_btn);
	    // A stored uid of 0 means no one is logged in, and logout writes "0". So 0 shows the
	    // register link, and any other value shows the logout link instead.
	    int uid = normalInfo.getUserUid(JMLoginActivity.this);
	    if(uid == 0){
	    	go_registration_btn.setVisibility(View.VISIBLE);
	    	go_clearlogin_btn.setVisibility(View.GONE);
	    }else{
	    	go_registration_btn.setVisibility(View.GONE);
	    	go_clearlogin_btn.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * 加载布局，初始化控件
	 */
	void initCurrentView() {
		uidEditText = (EditText) findViewById(R.id.uid_editText);
		pwdEditText = (EditText) findViewById(R.id.pwd_editText);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
	    loginBtn = (Button) findViewById(R.id.login_btn);
		// This is the same view as go_registration_btn, because both look up
		// R.id.go_registration_btn.
		registView = (TextView) findViewById(R.id.go_registration_btn);
	}

	/**
	 * 添加控件监听器
	 */
	void addEventListener() {
		go_clearlogin_btn.setOnClickListener(this);
		backView.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			uidEditText.setText("");
			pwdEditText.setText("");
			break;
		case R.id.login_btn:
			String uidtext = uidEditText.getText().toString().trim();
			String pwd = pwdEditText.getText().toString().trim();
			// After trim, input made only of spaces counts as empty and is rejected.
			if (uidtext == null || "".equals(uidtext)) {
				Toast.makeText(this, "用户ID不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwd == null || "".equals(pwd)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			pwdEditText.clearFocus();
			uidEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard left open by the password field.
			imm.hideSoftInputFromWindow(pwdEditText.getWindowToken(), 0);
			String uidtexts = "";
			String pwds = "";
			// Reinterprets the UTF-8 bytes as ISO8859-1, so each byte becomes one char; for
			// example, "é" (2 UTF-8 bytes) becomes 2 chars. If encoding throws, both values stay
			// empty and the request is still sent.
			try {
				uidtexts = new String(uidtext.getBytes("utf-8"),
						"ISO8859-1"); 
				pwds = new String(pwd.getBytes("utf-8"),
						"ISO8859-1"); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 显示加载框
			loginDialog = ProgressDialog.show(JMLoginActivity.this, "", "登录中...", true);
			// 开启登陆任务
			LoginTask loginTask = new LoginTask();
			// The params reach doInBackground in order: URL, operation name, user ID, password.
			loginTask.execute("http://www.host.example:8080/jmcomicv2/v2/appclient/goperate.json", "login",
					uidtexts, pwds);
			break;
		case R.id.go_registration_btn:
			//跳转至注册界面
			Intent intent = new Intent();
			intent.setClass(JMLoginActivity.this, JMRegistActivity.class);
			 intent.putExtra("curActivityName", titleTextView.getText().toString().trim());
			intent.putExtra("type",getIntent().getIntExtra("type", 0));
			startActivity(intent);
			break;
		case R.id.go_clearlogin_btn:
			int uid = normalInfo.getUserUid(JMLoginActivity.this);
			String IMEI = normalInfo.getimeiInfo(this);
			// Logout has two paths. With no IMEI stored, the local user is reset to "0", its
			// database row is deleted and this screen is reopened as type 1. With an IMEI, the
			// local user is reset, "ismyself" is set to true and MainActivity is reopened. A uid
			// of 0 does nothing.
			if(uid != 0 && IMEI.length() == 0){
				normalInfo.setUidAndUsernameAndscolidToLocal(this, "0", "", "");
				boolean flag = userDao.isExistUser(uid);
				if (flag) {
					userDao.deleteUser(uid);
				}
				Intent intent2 = new Intent(JMLoginActivity.this, JMLoginActivity.class);
				intent2.putExtra("type", 1);
				// CLEAR_TOP finishes any screens above an existing instance in the task before
				// that instance receives the intent.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				finish();
			}else if(uid != 0 && IMEI.length() > 0){
			   Toast.makeText(intance, "退出成功,切换回自动登录用户", Toast.LENGTH_SHORT).show();
				normalInfo.setUidAndUsernameAndscolidToLocal(this, "0", "", "");
				 SharedPreferenceUtil.getInstance().setBooleanValue(JMLoginActivity.this, "ismyself", true);
			    Intent intent3 = new Intent(JMLoginActivity.this, MainActivity.class);
			    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				finish();
			}
			break;
		case R.id.back_view:
			finish();
			break;

		}
	}

	/**
	 * 用户登陆任务
	 * 
	 */
	public class LoginTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; the returned string is handed to onPostExecute on the
			// main thread.
			return new RemoteManager().getRemoteData(
					RemoteManager.USER_LOGIN, params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is cancelled first so it closes on every outcome. A null result then
			// shows no message.
			loginDialog.cancel();
			if (result != null) {// 登陆服务器有返回才处理
				try {
					JSONObject resultObj = new JSONObject(result);
					parseLoginResult(resultObj);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(JMLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * 解析后台服务器返回的数据result
	 * 
	 * @param resultObj
	 *            服务器返回的JSON数据
	 * @throws JSONException
	 *             JSON解析异常
	 */
	void parseLoginResult(JSONObject resultObj) throws JSONException {
		int code = resultObj.getInt("code");
		// Codes other than 0 and 1 are ignored with no message.
		if (code == 0) {// JSON的返回值为0，代表服务器端报错
			String msg = resultObj.getString("msg");
			Toast.makeText(JMLoginActivity.this, "服务器错误:" + msg, Toast.LENGTH_SHORT)
					.show();
		} else if (code == 1) {// JSON的返回值为1，成功调用服务器端的方法
			UserInfo userInfo = new UserInfo();
			userInfo.uid = resultObj.getInt("uid");
			userInfo.avatarimgurl = resultObj.getString("avatarimgurl");
			userInfo.socialid = resultObj.getString("socialid");
			userInfo.username = resultObj.getString("username");
			// 用户信息写入本地
			normalInfo.setUidAndUsernameAndscolidToLocal(this,
					userInfo.uid + "", userInfo.username, userInfo.socialid);
			//插入本地数据库
			boolean flag = userDao.isExistUser(userInfo.uid);
			// Deleting before inserting keeps one row per uid, holding the latest server data.
			if (flag) {
				userDao.deleteUser(userInfo.uid);
			}
			userDao.insertUser(userInfo);
			Toast.makeText(JMLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			// In other flows the screen stays open after a successful login.
			if(type == 1){
				// The "ispointyes" flag picks PointActivity over MainActivity as the next screen.
				boolean flags = SharedPreferenceUtil.getInstance().getBooleanValue(
						JMLoginActivity.this, "ispointyes");
				Intent intent = new Intent();
				if (flags) {
					intent.setClass(this, PointActivity.class);
				} else {
					intent.setClass(this, MainActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public  void onBackPressed() {
		// Outside the type 1 flow, back simply closes this screen.
		if(type != 1){
			finish();
		}else{
			if(!isExist){
				isExist=true;
				if (toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				toast.setText(getResources().getString(
						R.string.setting_exit_click_double));
				toast.show();
				// Message 13 arrives after 1500 ms and clears isExist, so the second press must
				// come within that window.
				handler.sendEmptyMessageDelayed(13, 1500);
			    }else{
				// On the second press, the settings and main screens are also finished through
				// their static instances when present.
				toast.cancel();
				finish();
				if(JMSettingActivity.instance != null){
					JMSettingActivity.instance.finish();
				}
				if(MainActivity.instance != null){
					MainActivity.instance.finish();
				}
				
			}
			
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * only code 13 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				isExist = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced intance, so it is cleared only while it still
		// points here.
		if (intance == this) {
			intance = null;
		}
		super.onDestroy();
	}
}
