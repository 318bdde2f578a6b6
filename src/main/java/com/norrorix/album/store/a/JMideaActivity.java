/*
 * Collects feedback text and optional contact details and posts them in the background, logging in
 * first when no user id is stored. A submit click checks the fields and calls ChuLiData. With uid
 * 0, ChuLiData starts a login task that reports to the handler; its message 100 either shows the
 * reload view or calls ChuLiData again to post. The reload button reruns ChuLiData with the
 * current field text.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class JMideaActivity extends Activity implements View.OnClickListener {
	private RelativeLayout back_view, ideaView, load_view;
	private TextView title_text,back_text;
	private EditText ideaEditText, contactEditText;//意见、联系方式
	private ImageView reload_btn;
	private LinearLayout layout;
	private ImageView loadImage;
	private GetNormalInfo normalInfo;
	private ProgressDialog selfDialog;
	private ProgressDialog addDialog;
	
	/**
	 * Runs on the main thread. The login task started in ChuLiData is given this handler, and
	 * message 100 is the only case acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (selfDialog != null) {
					selfDialog.dismiss();
				}
				// The uid is read again because the login may have stored one; 0 still means no
				// user.
				int uid = Integer.valueOf(normalInfo.getUserUid(JMideaActivity.this));
				if (uid == 0) {
					// Hides the form and shows the reload button instead of the loading image, so
					// the user can retry through the reload case in onClick.
					layout.setVisibility(View.GONE);
					load_view.setVisibility(View.VISIBLE);
					loadImage.setVisibility(View.GONE);
					reload_btn.setVisibility(View.VISIBLE);
					Toast.makeText(JMideaActivity.this, "网络未连接或信号差",
							Toast.LENGTH_LONG).show();
					return;
				}else{
					ChuLiData();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_idea);
		normalInfo = new GetNormalInfo();
		initUI();
		addEventListener();
	}

	void initUI() {
		layout = (LinearLayout) findViewById(R.id.layout);
		loadImage = (ImageView) findViewById(R.id.loadImage);
		load_view = (RelativeLayout) this.findViewById(R.id.load_view);
		reload_btn=(ImageView) this.findViewById(R.id.reload_btn);
		ideaEditText = (EditText) this.findViewById(R.id.idea_edittext);
		contactEditText = (EditText) this.findViewById(R.id.contact_edittext);
		ideaView = (RelativeLayout) this.findViewById(R.id.idea_view);
		ideaView.setVisibility(View.VISIBLE);
		back_view = (RelativeLayout) this.findViewById(R.id.back_view);
		title_text = (TextView) this.findViewById(R.id.title_text);
		back_text = (TextView) this.findViewById(R.id.back_textView);
		// The back label shows whatever screen name the caller put in the extra "curActivityName".
		back_text.setText(this.getIntent().getStringExtra("curActivityName"));
		
		title_text.setText(getResources().getString(R.string.setting_idea_str));
	}

	void addEventListener() {
		back_view.setOnClickListener(this);
		// idea_view acts as the submit button; see its case in onClick.
		ideaView.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		String ideatext="",contacttext="";
		switch (v.getId()) {
		case R.id.reload_btn:
			// Hides the failure view and retries with the text still in the fields; the input
			// checks of the submit case do not run again.
			load_view.setVisibility(View.GONE);
			ChuLiData();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.idea_view:
			ideatext = ideaEditText.getText().toString().trim();
			contacttext = contactEditText.getText().toString().trim();
			if (ideatext.length()==0) {
				Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
				return;
			}
			// matches needs the whole string to be CJK ideographs, so "张三" is rejected while
			// "张三123" or an empty field passes.
			if (contacttext.length() != 0 && contacttext.matches("[\\u4E00-\\u9FA5]+")) {
				Toast.makeText(this, "手机、QQ、邮箱格式输入有误", Toast.LENGTH_SHORT).show();
				return;
			}
			ideaEditText.clearFocus();
			contactEditText.clearFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(ideaEditText.getWindowToken(), 0);
			ChuLiData();
			break;
		default:
			break;
		}
	}

	void ChuLiData(){
		int uid=normalInfo.getUserUid(this);
		if (uid==0) {
			selfDialog = ProgressDialog.show(this, "", "正在验证您的个人信息中...");
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
			// The IMEI is sent twice: once with a fixed domain suffix appended, once as is.
			String IMEI = normalInfo.getimeiInfo(this);
			task.execute("http://www.server.example:8080/jmcomicv2/v1/user/login.json", IMEI + "@server.example", IMEI);
		}else{
			String ideatext = ideaEditText.getText().toString().trim();
			String contacttext = contactEditText.getText().toString().trim();
			try {
				// Re-decodes the UTF-8 bytes as ISO8859-1, so each byte becomes one char. On
				// failure the text stays as typed, and the contact text is never converted.
				ideatext=new String(ideatext.getBytes("utf-8"),"ISO8859-1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shows the form again, which the uid-0 failure path in the handler may have hidden.
			layout.setVisibility(View.VISIBLE);
			AddAsyncTask task = new AddAsyncTask();
			// Arguments reach RemoteManager.getRemoteData in this order: URL, "advice", uid as a
			// string, feedback text and contact text.
			task.execute("http://www.server.example:8080/jmcomicv2/v2/appclient/goperate.json","advice",uid+"",ideatext,contacttext);
		}
		
	}
	
	//提交意见反馈
	class AddAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			addDialog=ProgressDialog.show(JMideaActivity.this, "", "正在提交意见反馈中");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			RemoteManager manager=new RemoteManager();
			// Runs off the main thread; onPostExecute treats a null result as no network.
			return manager.getRemoteData(RemoteManager.ADD_IDEAL,params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (addDialog != null) {
				addDialog.dismiss();
			}
			if (result == null) {
				Toast.makeText(JMideaActivity.this, "网络未连接或信号差",
						Toast.LENGTH_LONG).show();
				return;
			} else {
					try {
						JSONObject json = new JSONObject(result);
						// Only a code of 0 counts as a server error and any other code shows the
						// thank-you message; a missing code or bad JSON falls to the catch.
						int code = json.getInt("code");
						if (code == 0) {
							Toast.makeText(JMideaActivity.this,"服务器错误",Toast.LENGTH_LONG).show();
							return;
						}else{
							Toast.makeText(JMideaActivity.this,"提交成功,谢谢您的宝贵建议",Toast.LENGTH_LONG).show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(JMideaActivity.this,"服务器错误",Toast.LENGTH_LONG).show();
					}
					
				}
			super.onPostExecute(result);
		}
	}
	
}
