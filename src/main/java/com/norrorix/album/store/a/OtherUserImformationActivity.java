/*
 * Shows another user's profile, read from the local user database by the "otheruserid" intent
 * extra rather than fetched from the server. onCreate reads the record before building the views,
 * because the title already uses its username. settextviewValue then fills each field, turning
 * null values into empty text and coded values into labels. The back bar finishes the activity.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.UserDao;
import com.umeng.analytics.MobclickAgent;

public class OtherUserImformationActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout back_view;
	private TextView title_text;
	private TextView back_text;

	private TextView nicheng_content, address_content, qinggan_content,
			birthday_content, qianming, sex_content, socialid;
	private ImageView headphotoimageView;
	private ImageLoader imageLoader;
	private int otheruserid = 0;
	private UserDao userDao;
	private UserInfo userInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_otheruserinformation);
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		userDao = UserDao.getInstan(this);
		getIntentData();
		initUI();
		addEventListener();
		settextviewValue();

	}

	void getIntentData(){
		otheruserid = getIntent().getIntExtra("otheruserid", 0);
		// Precondition: a stored record must exist for this id, since initUI and settextviewValue
		// read its fields directly.
		userInfo = userDao.readUser(otheruserid);
	}
	
	void initUI() {
		socialid = (TextView) findViewById(R.id.uid_content);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		back_text = (TextView) findViewById(R.id.back_textView);
		back_text.setText(getIntent().getStringExtra("curActivityName"));
		title_text = (TextView) findViewById(R.id.title_text);
		// A null username gives a generic title; otherwise the trimmed name gets a details suffix.
		title_text.setText(userInfo.username == null ? "用户" : 
			userInfo.username.toString().trim() + "的详细资料");
		headphotoimageView = (ImageView) findViewById(R.id.head_photo_imageView);
		nicheng_content = (TextView) findViewById(R.id.nicheng_content);
		address_content = (TextView) findViewById(R.id.address_content);
		sex_content = (TextView) findViewById(R.id.sex_content);
		birthday_content = (TextView) findViewById(R.id.birthday_content);
		qinggan_content = (TextView) findViewById(R.id.qinggan_content);
		qianming = (TextView) findViewById(R.id.qianming_content);
	}

	void addEventListener() {
		back_view.setOnClickListener(this);
	}

	void settextviewValue() {
		// 用户昵称
		nicheng_content.setText(userInfo.username == null ? "" : 
			userInfo.username.toString().trim());
		// 所在地
		address_content.setText(userInfo.address == null ? "" : userInfo.address
				.toString().trim());
		address_content.setText(userInfo.address == null ? "" : userInfo.address
				.toString());
		// ID号
		socialid.setText(userInfo.socialid == null ? "" : userInfo.socialid
				.toString().trim());
		// 签名
		qianming.setText(userInfo.usay == null ? "" : userInfo.usay.toString().trim());
		// Both -1 and 0 mean the sex is unset and show nothing; 1 shows male, and every other
		// value shows female.
		if (userInfo.male == -1 || userInfo.male == 0) {
			sex_content.setText("");
		} else {
			// 用户性别 1表示男，其余表示女
			sex_content.setText(userInfo.male == 1 ? "男" : "女");
		}

		// An emstatus outside "1" to "4" matches no branch and leaves the layout's own text in
		// place.
		if (userInfo.emstatus == null) {
			qinggan_content.setText("");
		} else if (userInfo.emstatus.equals("1")) {
			// 用户情感状态 1表示已婚，2表示单身，3表示保密，4表示单身交友
			qinggan_content.setText("已婚");
		} else if (userInfo.emstatus.equals("2")) {
			qinggan_content.setText("单身");
		} else if (userInfo.emstatus.equals("3")) {
			qinggan_content.setText("保密");
		} else if (userInfo.emstatus.equals("4")) {
			qinggan_content.setText("单身交友");
		}
		// 用户出生日期
		birthday_content.setText(userInfo.birthday == null ? "" : userInfo.birthday
				.toString().trim());
		// 获得用户头像路径

		if(userInfo.avatarimgurl == null){
			// Turning null into an empty string lets one length check choose between the loaded
			// image and the default.
			userInfo.avatarimgurl = "";
		}
		if (userInfo.avatarimgurl.length() != 0) {
			// The ImageLoader puts fullheadphotopath into the view; an empty avatarimgurl falls
			// back to the bundled default head photo instead.
			imageLoader.DisplayImage(
					userInfo.fullheadphotopath, this, headphotoimageView);

		} else {
			headphotoimageView.setImageDrawable(getResources().getDrawable(
					R.drawable.normal_head_photo));
		}

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		// The analytics calls are kept in pairs across onResume and onPause so each visible period
		// is counted as a session.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
