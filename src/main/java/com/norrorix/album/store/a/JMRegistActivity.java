/*
 * Implements the sign-up screen that registers an account and signs the user in. The register
 * button handler checks the ID, nickname and password fields on the UI thread. It then re-encodes
 * them and starts RegisterTask, which shows a progress dialog and fetches the server reply through
 * RemoteManager in the background. The reply goes to parseRegisterResult, which stores the user in
 * shared preferences and UserDao. When the screen was opened with type 1, it then opens the next
 * screen. The static intance field lets other code finish this screen, and onDestroy clears it.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册登录页面
 */
public class JMRegistActivity extends Activity implements View.OnClickListener {
    
    RelativeLayout backView;
	TextView backTextView;
	TextView titleTextView;
	EditText emailEditText;
	EditText nameEditText;
	EditText pwdEditText;
	EditText confirmEditText;
	Button registBtn;
	ProgressDialog registDialog = null;
	private GetNormalInfo normalInfo;
	private int type = 0;
	/**
	 * Set in onCreate and cleared in onDestroy, so parseRegisterResult (and any other class) can
	 * finish the live registration screen through it.
	 */
	public static JMRegistActivity intance;
	String emailT;
	String passwordT;
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout__setting_jmregist_page);
		normalInfo = new GetNormalInfo();
		intance = this;
		userDao = UserDao.getInstan(this);
		// Read from the launching intent with a default of 0; only the value 1 makes a successful
		// registration navigate onward.
		type = getIntent().getIntExtra("type", 0);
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


	void initData(){
		Intent intent = getIntent();
		backTextView = (TextView)findViewById(R.id.back_textView);
		backTextView.setText(intent.getStringExtra("curActivityName"));
		titleTextView = (TextView)findViewById(R.id.title_text);
		titleTextView.setText(R.string.jm_regist_title_str);
	}
	
	void initCurrentView(){
		backView = (RelativeLayout)findViewById(R.id.back_view);
		emailEditText = (EditText)findViewById(R.id.scolid_editText);
		nameEditText = (EditText)findViewById(R.id.name_editText);
		pwdEditText = (EditText)findViewById(R.id.pwd_editText);
		confirmEditText = (EditText)findViewById(R.id.confirm_editText);
		registBtn = (Button)findViewById(R.id.regist_btn);
	}
	
	void addEventListener(){
		backView.setOnClickListener(this);
		registBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_view:
			finish();
			break;
		case R.id.regist_btn:
			// All four inputs are trimmed, so lengths count characters without surrounding spaces;
			// checks run top to bottom and the first failure shows a toast and returns before any
			// request is sent.
			String scolid = emailEditText.getText().toString().trim();
			String name = nameEditText.getText().toString().trim();
			String pwd = pwdEditText.getText().toString().trim();
			String confirm = confirmEditText.getText().toString().trim();
			if ("".equals(scolid) || scolid ==null) {
				Toast.makeText(this, "用户ID不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (hasCrossScriptRisk(scolid)) {
				Toast.makeText(this, "用户ID不能包含符号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The ID length is checked after the symbol check, e.g. "a" (1) fails, "ab" (2)
			// passes, and a 16-character ID fails.
			int sl = scolid.length();
			if (sl < 2||sl > 15) {
				Toast.makeText(this, "用户ID必须为2-15位", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (name.length() == 0) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			} 
			if (name.length() > 8) {
				Toast.makeText(this, "昵称最多只能输入8位", Toast.LENGTH_SHORT).show();
				return;
			}
			int pl = pwd.length();
			// The confirmation is compared with the trimmed password, so spaces at either end of
			// either field do not cause a mismatch.
			if (pl < 6||pl >16) {
				Toast.makeText(this, "密码必须为6-16位", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!confirm.equals(pwd)) {
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			else{
				// Focus is cleared and the soft keyboard hidden before the progress dialog covers
				// the form.
				emailEditText.clearFocus();
				nameEditText.clearFocus();
				pwdEditText.clearFocus();
				confirmEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 隐藏虚拟键盘
				imm.hideSoftInputFromWindow(confirmEditText.getWindowToken(), 0);
				
				// UTF-8 字节按 ISO8859-1 转成字符串后提交
				String scolids="";
				String names="";
				String pwds="";
				try {
					// Each UTF-8 byte becomes one ISO8859-1 character, so "abc" stays "abc" while
					// each Chinese character becomes three characters; if a conversion throws,
					// that value and any after it stay "" and are still sent.
					scolids = new String(scolid.getBytes("utf-8"), "ISO8859-1");
					names = new String(name.getBytes("utf-8"), "ISO8859-1");
					pwds = new String(pwd.getBytes("utf-8"), "ISO8859-1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				RegisterTask rt = new RegisterTask();
				// The parameters, in order, are URL, operation name, converted ID, nickname and
				// password; RegisterTask passes the whole array to RemoteManager.
				rt.execute("http://www.album-server.example:8080/jmcomicv2/v2/appclient/goperate.json","register",scolids,names,pwds);
			}
			break;
			
		}
	}
	/**
	 * Runs on the UI thread from onPostExecute: null means no reply, code 0 shows the server's
	 * msg, and any other code is treated as success; a malformed reply or missing key lands in the
	 * catch and shows the generic error toast.
	 */
	void parseRegisterResult(String result) {
		try {
			if (result == null) {
				Toast.makeText(this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code == 0) {// 注册失败
					String msg = jsonObject.getString("msg");
					Toast.makeText(this, "服务器错误,错误信息为："+msg, Toast.LENGTH_SHORT).show();
				} else {// 服务器返回uid

					UserInfo userInfo = new UserInfo();
					userInfo.username = jsonObject.getString("username");
					userInfo.uid = jsonObject.getInt("uid");
					userInfo.avatarimgurl = "";
					// The social ID is read back from the input field in its original form, not
					// the ISO8859-1 copy that was sent.
					userInfo.socialid = emailEditText.getText().toString().trim();

					normalInfo.setUidAndUsernameAndscolidToLocal(this, userInfo.uid + "", userInfo.username,userInfo.socialid);
					// Deleting an existing row before inserting keeps a single stored record per
					// uid when the same uid registers again.
					boolean flag = userDao.isExistUser(userInfo.uid);
					if (flag) {
						userDao.deleteUser(userInfo.uid);
					}
					userDao.insertUser(userInfo);
					Toast.makeText(this, "注册登录成功", Toast.LENGTH_SHORT).show();
					//type == 0 不进行任何操作
					if(type == 1){//type == 1 启动首页
						// The stored "ispointyes" flag picks PointActivity when true and
						// MainActivity otherwise.
						boolean flags = SharedPreferenceUtil.getInstance().getBooleanValue(this,"ispointyes");

						Intent intent2 = new Intent();

						if(flags){
							intent2.setClass(this,PointActivity.class);
						}else{
							intent2.setClass(this,MainActivity.class);
						}
						// Finishes this screen and any open login screen so neither stays on the
						// back stack; FLAG_ACTIVITY_CLEAR_TOP also removes activities above the
						// target if it is already in the task.
						if (JMRegistActivity.intance!=null) {
							JMRegistActivity.intance.finish();
						}
						if (JMLoginActivity.intance!=null) {
							JMLoginActivity.intance.finish();
						}
						
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent2);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器返回数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}

	}
	public class RegisterTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			// The indeterminate dialog is shown before the background call and dismissed in
			// onPostExecute before parsing, including when the result is null.
			registDialog = ProgressDialog.show(JMRegistActivity.this, "",
					"正在注册登录中...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.REGISTER_USER, params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			registDialog.dismiss();
			parseRegisterResult(result);
		}

	}
	  /**
     * 验证是否包含符号
     */
    public static boolean hasCrossScriptRisk(String qString)
    {
        // Returns false for null; find() succeeds on a single match, so one ASCII or full-width
        // symbol anywhere rejects the ID, e.g. "a.b" is rejected while "ab_c" passes because
        // underscore is not in the class.
        Boolean tx = false;
        if (qString != null)
        {
            Pattern p = Pattern.compile("[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）—|{}【】‘；：”“'。，、？]",
                    Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(qString);
            tx = m.find();
        }
        return tx;
    }

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so destroying an older instance does not erase the
		// reference to a newer one.
		if (intance == this) {
			intance = null;
		}
		super.onDestroy();
	}
}
