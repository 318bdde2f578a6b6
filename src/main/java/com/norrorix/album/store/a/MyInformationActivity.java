/*
 * Shows and edits the signed-in user's profile, and uploads a new head photo. onCreate reads the
 * "type" extra: for 1 it fills the form from the local UserDao record, and otherwise it logs in by
 * device IMEI and then fetches the profile through GetMySelfInfoAsyncTask, parsing it with
 * showCurrentData. Saving validates the fields and then either logs in first or starts MyThread,
 * whose POST response comes back through callbackData to handler case 2. A photo change goes
 * gallery pick, then crop, then a local PNG, then PhotoUploadAsyncTask. The flags hasclick,
 * uploadAfterLogin and picSaved, and the shared photoDoalog, carry state between these callbacks,
 * and handler case 100 reads them to choose the next step.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.CityDao;
import com.norrorix.album.store.db.CityInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.myui.SexDialog;
import com.norrorix.album.store.myui.SpinnerDialog;
import com.norrorix.album.store.upload.HeadPhotoUploadUtis;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles all seven clickable views registered in addEventListener, dispatching on
 * view id; async results return to the main thread through onPostExecute or the handler field.
 */
public class MyInformationActivity extends Activity implements View.OnClickListener {
	private ImageLoader imageLoader;
	private UserDao userDao;
	/**
	 * showCurrentData appends each parsed server user here, and showUI is then given element 0.
	 */
	private List<UserInfo> list = new ArrayList<UserInfo>();

	private RelativeLayout saveview, back_view, delete_iconview, load_view;
	private TextView title_textView, has_uidTextView;
	private TextView back_textView;
	/**
	 * Same object as this, assigned in onCreate; passed to normalInfo.getScolid from inner classes
	 * and callbacks.
	 */
	private MyInformationActivity instance;
	private GetNormalInfo normalInfo;
	private DiyData diyData;

	private LinearLayout addresslayout, sexlayout, spinnerlayout;

	private TextView address_content;
	private TextView qinggan_content, sex_content;
	private EditText nicheng_content, uid_content, mobileemail_content,
			qianming_content, birthday_content;

	private ImageView headphoto_image, reload_btn;
	private ScrollView scrollView;

	private String picName;
	/**
	 * Taken from the "type" intent extra. With 1, onCreate skips the server fetch and a successful
	 * save keeps the screen open; any other value fetches on start and finishes after a save.
	 */
	private int typess = 0;// 0代表默认状态 1代表保存当前用户数据
	/**
	 * Set when saving needs a login first; handler case 100 then submits the form instead of
	 * loading the profile, and clears the flag.
	 */
	private boolean hasclick = false;// 是否点击了保存
	/**
	 * Set when a cropped photo is waiting on a login; handler case 100 checks it before hasclick,
	 * so a pending upload wins over the other login paths.
	 */
	private boolean uploadAfterLogin = false;// 登录完成后是否上传头像
	/**
	 * Reset at the start of SavePicInLocal and set only after the bytes are flushed;
	 * onActivityResult refuses to upload while it is false.
	 */
	private boolean picSaved = false;// 头像是否已写入本地

	/**
	 * Shared by the save and photo paths; dismissed by the upload result, by handler case 2, or by
	 * a failed login in case 100.
	 */
	private ProgressDialog photoDoalog;

	private CityDao cityDao;
	/**
	 * Replaced on each address click with the provinces from CityDao and handed to
	 * ProvinceActivity as an extra.
	 */
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinformation);
		imageLoader = new ImageLoader(this);
		userDao = UserDao.getInstan(this);
		normalInfo = new GetNormalInfo();
		diyData = new DiyData();

		cityDao = CityDao.getInstan(this);
		instance = this;
		// Order matters: initUI reads the "curActivityName" extra and finds every view, and both
		// addEventListener and the load below use those views, so neither can run earlier.
		getIntentData();
		initUI();
		addEventListener();
		if (typess != 1) {
			getCurrentDataFromServer();
		} else {
			// The stored uid is parsed with Integer.valueOf, which throws if the text is not a
			// decimal integer; a null record from readUser is handled by showUI as a blank
			// profile.
			int uid = Integer.valueOf(normalInfo.getUserUid(this));
			UserInfo userInfo = userDao.readUser(uid);
			showUI(userInfo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; paired with the onPause call below.
		MobclickAgent.onResume(this);
		// The "ischoosecity" flag marks a fresh choice from the address picker. Clearing it after
		// use means the address text is overwritten once per choice, not on every resume. Example:
		// province "A" and city "" show "A"; city "B" shows "A B".
		boolean flag = SharedPreferenceUtil.getInstance().getBooleanValue(
				MyInformationActivity.this, "ischoosecity");
		String province = diyData.getCity(MyInformationActivity.this,
				"province", "province");
		String city = diyData.getCity(MyInformationActivity.this, "city",
				"city");
		if (flag) {
			if (city.length() == 0) {
				address_content.setText(province);
			} else {
				address_content.setText(province + " " + city);
			}
			SharedPreferenceUtil.getInstance().setBooleanValue(
					MyInformationActivity.this, "ischoosecity", false);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	void getIntentData() {
		// Defaults to 0 when the extra is absent, which selects the server-fetch path in onCreate.
		typess = getIntent().getIntExtra("type", 0);
	}

	void getCurrentDataFromServer() {
		// The form and save button stay hidden until a response arrives; showCurrentData makes the
		// save button visible again only when the datas array is non-empty.
		scrollView.setVisibility(View.GONE);
		load_view.setVisibility(View.VISIBLE);
		reload_btn.setVisibility(View.GONE);
		saveview.setVisibility(View.GONE);
		// uid is fixed at 0 here, so the login branch runs; LoginTask gets the handler, and its
		// case 100 rereads the stored uid and calls getMyData.
		int uid = 0;
		if (uid == 0) {
			// The device IMEI forms the account name prefix and is also passed as the second
			// credential argument.
			String IMEI = normalInfo.getimeiInfo(this);
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(
					this, handler);
			task.execute("http://www.comicapp.example:8080/jmcomicv2/v1/user/login.json",
					IMEI + "@comicapp.example", IMEI);
		} else {
			getMyData(uid);
		}
	}

	void getMyData(int uid) {
		GetMySelfInfoAsyncTask task = new GetMySelfInfoAsyncTask();
		// The arguments after the URL are forwarded unchanged to RemoteManager.getRemoteData under
		// MY_INFO.
		task.execute("http://www.comicapp.example:8080/jmcomicv2/v2/appclient/data_infos.json",
				"1013", "0", String.valueOf(uid));
	}

	class GetMySelfInfoAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... urlParams) {
			RemoteManager manager = new RemoteManager();
			// Runs off the UI thread; a null return is treated as a network failure in
			// onPostExecute.
			return manager.getRemoteData(RemoteManager.MY_INFO, urlParams);
		}

		@Override
		protected void onPostExecute(String result) {
			scrollView.setVisibility(View.VISIBLE);
			load_view.setVisibility(View.INVISIBLE);
			// No response: the reload button is shown and the form hidden, so the user can retry
			// through getCurrentDataFromServer.
			if (result == null) {
				Toast.makeText(MyInformationActivity.this, "网络未连接或网络信号差",
						Toast.LENGTH_SHORT).show();
				reload_btn.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			} else {
				showCurrentData(result);
				super.onPostExecute(result);
			}

		}

	};

	/**
	 * Parses the profile JSON. A "code" of 0 is treated as a server error. Otherwise the first
	 * element of "datas" is read; an empty array makes getJSONObject(0) throw, and the catch shows
	 * reload plus an error toast. The avatar URL is joined as userimgpath + uid + "/" +
	 * avatarimgurl, for example "P/" + 42 + "/" + "a.png" gives "P/42/a.png".
	 */
	void showCurrentData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");
			String headphotopath = "";
			if (code == 0) {
				reload_btn.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				Toast.makeText(MyInformationActivity.this, "服务器错误",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				if (jsonArray.length() != 0) {
					saveview.setVisibility(View.VISIBLE);
					headphotopath = jsonObject.getJSONObject("paths").getString(
							"userimgpath");
				}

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
				userInfo.avatarimgurl = obj.getString("avatarimgurl");
				userInfo.fullheadphotopath = headphotopath + userInfo.uid + "/"
						+ userInfo.avatarimgurl;
				list.add(userInfo);
				showUI(list.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reload_btn.setVisibility(View.VISIBLE);
			Toast.makeText(MyInformationActivity.this, "服务器错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null user is replaced by a blank one with male -1, so every field clears. Male 1 and 2 map
	 * to the two sex labels and -1 clears the field; any other value leaves the current text.
	 * Emotional status "1" to "4" map to the four labels the save path encodes back, and "" or "0"
	 * clears it. A non-empty avatarimgurl loads fullheadphotopath through ImageLoader; otherwise
	 * the default head drawable is shown.
	 */
	void showUI(UserInfo userInfo) {
		if (userInfo == null || "".equals(userInfo)) {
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

		uid_content
				.setText(userInfo.socialid == null ? "" : userInfo.socialid
						.toString().trim());
		mobileemail_content.setText(userInfo.useremail == null ? ""
				: userInfo.useremail.toString().trim());
		// 手机或邮箱内容显示光标放在末尾
		CharSequence mobiletext = mobileemail_content.getText();
		// Selection works only on Spannable text, so the cursor is moved only when the EditText
		// holds a Spannable.
		if (mobiletext instanceof Spannable) {
			Spannable spanText = (Spannable) mobiletext;
			Selection.setSelection(spanText, mobiletext.length());
		}

		nicheng_content.setText(userInfo.username == null ? ""
				: userInfo.username.toString().trim());
		address_content.setText(userInfo.address == null ? ""
				: userInfo.address.toString());
		qianming_content.setText(userInfo.usay == null ? ""
				: userInfo.usay.toString().trim());
		birthday_content.setText(userInfo.birthday == null ? ""
				: userInfo.birthday.toString().trim());
		if (userInfo.male == -1) {
			sex_content.setText("");
		} else if (userInfo.male == 1) {
			sex_content.setText("男");
		} else if (userInfo.male == 2) {
			sex_content.setText("女");
		}
		if (userInfo.emstatus == null) {
			userInfo.emstatus = "";
		}
		if (userInfo.emstatus.equals("1")) {
			qinggan_content.setText("已婚");
		} else if (userInfo.emstatus.equals("2")) {
			qinggan_content.setText("单身");
		} else if (userInfo.emstatus.equals("3")) {
			qinggan_content.setText("保密");
		} else if (userInfo.emstatus.equals("4")) {
			qinggan_content.setText("单身交友");
		} else if ("".equals(userInfo.emstatus) || userInfo.emstatus.equals("0")) {
			qinggan_content.setText("");
		}

		if (userInfo.avatarimgurl == null) {
			userInfo.avatarimgurl = "";
		}
		if (userInfo.avatarimgurl.length() != 0) {
			imageLoader.DisplayImage(userInfo.fullheadphotopath,
					MyInformationActivity.this, headphoto_image);
		} else {
			headphoto_image.setImageDrawable(getResources().getDrawable(
					R.drawable.normal_head_photo));
		}
	}

	void initUI() {
		addresslayout = (LinearLayout) findViewById(R.id.addresslayout);
		sexlayout = (LinearLayout) findViewById(R.id.sexlayout);
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerlayout);
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_textView = (TextView) findViewById(R.id.title_text);
		back_textView = (TextView) findViewById(R.id.back_textView);
		back_textView.setText(getIntent().getStringExtra("curActivityName"));
		headphoto_image = (ImageView) findViewById(R.id.head_photo_imageView);

		title_textView.setText(getResources().getString(
				R.string.main_my_information));
		delete_iconview = (RelativeLayout) findViewById(R.id.delete_iconview);
		delete_iconview.setVisibility(View.GONE);
		uid_content = (EditText) findViewById(R.id.uid_editText);
		has_uidTextView = (TextView) findViewById(R.id.hasuid_textview);

		// A stored social id is shown read-only in has_uidTextView, and an empty one leaves the
		// EditText editable. Both views get the same text, so the save checks read a valid value
		// from uid_content even while it is hidden.
		String scolid = normalInfo.getScolid(instance);
		if (scolid.length() == 0) {
			uid_content.setVisibility(View.VISIBLE);
			has_uidTextView.setVisibility(View.GONE);
		} else {
			uid_content.setVisibility(View.GONE);
			has_uidTextView.setVisibility(View.VISIBLE);
		}
		has_uidTextView.setText(scolid);
		uid_content.setText(scolid);
		mobileemail_content = (EditText) findViewById(R.id.email_edittext);
		nicheng_content = (EditText) findViewById(R.id.nicheng_edittext);
		qinggan_content = (TextView) findViewById(R.id.qinggan_content);
		address_content = (TextView) findViewById(R.id.address_content);
		qianming_content = (EditText) findViewById(R.id.qianming_edittext);
		birthday_content = (EditText) findViewById(R.id.birthday_edittext);
		sex_content = (TextView) findViewById(R.id.sex_content);

		load_view = (RelativeLayout) findViewById(R.id.load_view);
		saveview = (RelativeLayout) findViewById(R.id.saveview);
		// Shown here but hidden again by getCurrentDataFromServer; only showCurrentData restores
		// it on the server path.
		saveview.setVisibility(View.VISIBLE);
	}

	void addEventListener() {
		reload_btn.setOnClickListener(this);
		back_view.setOnClickListener(this);
		headphoto_image.setOnClickListener(this);
		saveview.setOnClickListener(this);
		spinnerlayout.setOnClickListener(this);
		sexlayout.setOnClickListener(this);
		addresslayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addresslayout:
			String addresscontent = address_content.getText().toString();
			Intent intent = new Intent();
			intent.setClass(MyInformationActivity.this, ProvinceActivity.class);
			// The provinces are looked up using the current address text, which is also passed as
			// "name", so the picker opens with the existing choice.
			cityList = cityDao.getProvinces(addresscontent,MyInformationActivity.this);
			intent.putExtra("curActivityName", title_textView.getText()
					.toString().trim());
			intent.putExtra("cityList", cityList);
			intent.putExtra("name", addresscontent);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.head_photo_imageView:
			// Starts the photo flow; the result arrives in onActivityResult under PHOTOZOOM and is
			// chained into the crop.
			Intent intents = new Intent(Intent.ACTION_PICK, null);
			intents.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intents, PHOTOZOOM);
			break;
		case R.id.spinnerlayout:
			// SpinnerDialog and SexDialog receive the target TextView; the save path later reads
			// the chosen label back from that view.
			new SpinnerDialog(MyInformationActivity.this, qinggan_content)
					.setTitle("情感状况");
			break;
		case R.id.sexlayout:
			SexDialog sexdialog = new SexDialog(MyInformationActivity.this,
					sex_content);
			sexdialog.setTitle("性别");
			break;
		case R.id.reload_btn:
			getCurrentDataFromServer();
			break;
		case R.id.back_view:
			finish();
			break;

		// Checks run in a fixed order, and the first failure shows a toast and returns before any
		// dialog or network call. A missing avatar blocks saving only while external storage is
		// mounted. The user ID must be 2 to 15 characters after trimming, with none of the symbols
		// hasCrossScriptRisk matches: "a" is too short and "ab!" has a symbol.
		case R.id.saveview:
			String email = mobileemail_content.getText().toString().trim();
			String nicheng = nicheng_content.getText().toString().trim();
			String address = address_content.getText().toString().trim();
			String qianmin = qianming_content.getText().toString().trim();
			String birthday = birthday_content.getText().toString().trim();
			String uidtext = uid_content.getText().toString().trim();

			String qinggan = qinggan_content.getText().toString().trim();
			String sex = sex_content.getText().toString().trim();
			UserInfo userInfos = new UserInfo();
			userInfos = userDao.readUser(normalInfo
					.getUserUid(MyInformationActivity.this));
			if (userInfos.avatarimgurl == null
					|| userInfos.avatarimgurl.length() == 0) {
				userInfos.avatarimgurl = "";
			}
			if (userInfos.avatarimgurl.length() == 0 && ExistSDCard()) {
				Toast.makeText(MyInformationActivity.this, "请先上传头像",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(uidtext)) {
				Toast.makeText(MyInformationActivity.this, "用户ID必填项",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (hasCrossScriptRisk(uidtext)) {
				Toast.makeText(MyInformationActivity.this, "用户ID不能包含符号",
						Toast.LENGTH_SHORT).show();
				return;
			}

			System.out.println(uidtext.toString() + "ss:" + uidtext.length());
			System.out.println(normalInfo.getScolid(instance));

			if (uidtext.length() < 2) {
				Toast.makeText(MyInformationActivity.this, "用户ID至少2位",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (uidtext.length() > 15) {
				Toast.makeText(MyInformationActivity.this, "用户ID最多15位",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(email)) {
				Toast.makeText(MyInformationActivity.this, "手机或邮箱为必填项",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// This rejects only text made up entirely of CJK ideographs: "张三" fails but "张三@x"
			// passes. The empty case was caught just above.
			if (email.matches("[\\u4E00-\\u9FA5]+")) {
				Toast.makeText(MyInformationActivity.this, "手机或邮箱为格式有误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(nicheng)) {
				Toast.makeText(MyInformationActivity.this, "昵称为必填项",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (nicheng.length() > 8) {
				Toast.makeText(MyInformationActivity.this, "昵称最多只能输入8位",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(qinggan)) {
				Toast.makeText(MyInformationActivity.this, "请先选择您的情感状况",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(sex)) {
				Toast.makeText(MyInformationActivity.this, "请先选择您的性别",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(MyInformationActivity.this, "地区为必填项",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Same all-CJK test as the email field. An empty birthday passes because the pattern
			// needs at least one character, so birthday is optional.
			if (birthday.matches("[\\u4E00-\\u9FA5]+")) {
				Toast.makeText(MyInformationActivity.this, "生日格式有误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			int uid = Integer.valueOf(normalInfo
					.getUserUid(MyInformationActivity.this));
			if (!isFinishing()) {
				photoDoalog = ProgressDialog.show(MyInformationActivity.this,
						"", "资料正在修改中");
			}

			// Without a stored uid, the save waits for a login; hasclick makes handler case 100
			// rebuild the form from the views and start MyThread.
			if (uid == 0) {
				hasclick = true;
				String IMEI = normalInfo
						.getimeiInfo(MyInformationActivity.this);
				RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(
						this, handler);
				task.execute("http://www.comicapp.example:8080/jmcomicv2/v1/user/login.json",
						IMEI + "@comicapp.example", IMEI);
			} else {
				new MyThread(uid, nicheng, email, qinggan, address, qianmin,
						birthday, sex, uidtext).start();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Request codes: PHOTOZOOM marks the gallery pick and PHOTORESOULT marks the crop result.
	 */
	private static final int PHOTOZOOM = 1;
	private static final int PHOTORESOULT = 2;
	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * 截图
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例 这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data true, the cropper hands the bitmap back in the "data" extra, which
		// onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// A null Intent means the pick was abandoned, so no crop is started.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// A cancelled crop or a missing Intent ends here, so nothing is saved or uploaded.
			if (data == null || resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			Bitmap photo = data.getParcelableExtra("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, stream);

			// The preview updates before the file write; if the write fails, the new image stays
			// on screen but is not uploaded.
			headphoto_image.setImageBitmap(photo);
			SavePicInLocal(photo);
			if (!picSaved) {
				Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			int uid = Integer.valueOf(normalInfo
					.getUserUid(MyInformationActivity.this));
			if (!isFinishing()) {
				photoDoalog = ProgressDialog.show(MyInformationActivity.this,
						"", "头像正在保存中...");
			}

			// Without a stored uid, a login runs first; uploadAfterLogin makes handler case 100
			// start PhotoUploadAsyncTask once a uid exists.
			if (uid == 0) {
				RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(
						this, handler);
				String IMEI = normalInfo
						.getimeiInfo(MyInformationActivity.this);
				uploadAfterLogin = true;
				task.execute("http://www.comicapp.example:8080/jmcomicv2/v1/user/login.json",
						IMEI + "@comicapp.example", IMEI);
			} else {
				PhotoUploadAsyncTask tasks = new PhotoUploadAsyncTask(this, uid);
				tasks.execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the bitmap as a PNG under a fixed name, so each save replaces the last.
	 * PhotoUploadAsyncTask builds the same path from picName, so this must run first. If the
	 * directory can't be created, FileOutputStream throws and picSaved stays false. Each stream is
	 * closed in its own try, so one failed close does not skip the rest.
	 */
	void SavePicInLocal(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;

		picSaved = false;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] buffer = baos.toByteArray();

			picName = "head_photo"+".png";

			String cacheDirPath = "/mnt/sdcard/9man/mcomics/headphotocache/";
			File cacheFile = new File(cacheDirPath);
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			File picFile = new File(cacheDirPath, picName);

			fos = new FileOutputStream(picFile);
			bos = new BufferedOutputStream(fos);
			bos.write(buffer);
			bos.flush();
			picSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount or absent storage returns false, which lets a
	 * save go ahead without an avatar.
	 */
	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the cached head photo together with its byte length. On "code" 1, the last path
	 * segment of "fileurl" becomes avatarimgurl and the full URL becomes fullheadphotopath:
	 * "h/42/a.png" gives "a.png". The local record is updated or inserted depending on whether the
	 * user exists, and the "isupdate" flag is raised. The local record uses the uid stored in
	 * normalInfo, not the uid given to the constructor.
	 */
	class PhotoUploadAsyncTask extends AsyncTask<String, Integer, String> {
		private Activity activity;
		private int uid;

		public PhotoUploadAsyncTask(Activity activity, int uid) {
			this.activity = activity;
			this.uid = uid;
		}

		@Override
		protected String doInBackground(String... urlParams) {
			File fileUpload = new File(
					"/mnt/sdcard/9man/mcomics/headphotocache/" + picName);
			HeadPhotoUploadUtis uploadUtis = new HeadPhotoUploadUtis();
			return uploadUtis
					.fileUpload(fileUpload, activity, uid, fileUpload.length());
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so the dialog closes on every outcome, including a parse
			// exception.
			photoDoalog.dismiss();
			try {
				if (result == null) {
					Toast.makeText(MyInformationActivity.this, "", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("code") == 1) {
					String path = jsonObject.getString("fileurl");
					String[] paths = path.split("/");
					String avatarimgs = paths[paths.length - 1];
					int uid = Integer
							.valueOf(normalInfo
									.getUserUid(MyInformationActivity.this));
					boolean flag = userDao.isExistUser(uid);
					UserInfo userInfo = new UserInfo();
					userInfo.avatarimgurl = avatarimgs;
					userInfo.fullheadphotopath = path;
					userInfo.uid = uid;
					if (flag) {
						userDao.updatePhoto(userInfo);
					} else {
						userDao.insertUser(userInfo);
					}
					diyData.IsupdateUser(MyInformationActivity.this,
							"isupdate", "isupdate", true);
					Toast.makeText(MyInformationActivity.this, "上传头像成功",
							Toast.LENGTH_SHORT).show();
				} else {
					String msgg = jsonObject.getString("msg");
					Toast.makeText(MyInformationActivity.this,
							"服务器错误,上传头像失败,错误信息为:" + msgg, Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	};

	/** 程序获得返回信息后更新UI(处理返回结果) */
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
	 * Builds and sends the profile POST off the UI thread, with the form values captured when the
	 * thread is created.
	 */
	class MyThread extends Thread {
		private int uid;
		private String username;
		private String email;
		private String emstatus;
		private String address;
		private String usay;
		private String birthday;
		private String male;
		private String socialid;

		public MyThread(int uid, String username, String email,
				String emstatus, String address, String usay, String birthday,
				String male, String socialid) {
			this.uid = uid;
			this.username = username;
			this.email = email;
			this.emstatus = emstatus;
			this.address = address;
			this.usay = usay;
			this.birthday = birthday;
			this.male = male;
			this.socialid = socialid;
		}

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "1");
			map.put("uid", uid + "");
			try {
				// Each UTF-8 byte becomes one ISO8859-1 char, so "张" turns into three chars. Email
				// and birthday are left as they are. An encoding exception is ignored and leaves
				// the remaining fields unconverted.
				username = new String(username.getBytes("utf-8"), "ISO8859-1");
				address = new String(address.getBytes("utf-8"), "ISO8859-1");
				usay = new String(usay.getBytes("utf-8"), "ISO8859-1");
				socialid = new String(socialid.getBytes("utf-8"), "ISO8859-1");
			} catch (Exception e) {
			}

			String spinnertext = qinggan_content.getText().toString().trim();
			String sextext = sex_content.getText().toString().trim();
			// Labels are mapped back to the codes that showUI displays; any other label leaves
			// emstatus, and below male, as the text passed in.
			if (spinnertext.equals("已婚")) {
				emstatus = "1";
			} else if (spinnertext.equals("单身")) {
				emstatus = "2";
			} else if (spinnertext.equals("保密")) {
				emstatus = "3";
			} else if (spinnertext.equals("单身交友")) {
				emstatus = "4";
			}

			if (sextext.equals("男")) {
				male = "1";
			} else if (sextext.equals("女")) {
				male = "2";
			}

			map.put("useremail", email);
			map.put("emstatus", emstatus);
			map.put("address", address);
			map.put("usay", usay);
			map.put("birthday", birthday);
			map.put("male", male + "");
			map.put("username", username);
			String scolid = normalInfo.getScolid(instance);
			// The social id is sent only while none is stored locally; once set, it is not
			// submitted again.
			if (scolid.length() == 0) {
				map.put("socialid", socialid + "");
			}
			map.put("domethod", "user");
			// Method id 2 routes the response through callbackData into handler case 2; the two
			// false flags are passed through to AnsynHttpRequest.
			AnsynHttpRequest.requestByPost(MyInformationActivity.this,
					"http://www.comicapp.example:8080/jmcomicv2/v2/appclient/goperate.json",
					callbackData, 2, map, false, false);
			super.run();
		}
	}

	/**
	 * A Handler built with no Looper argument uses the Looper of the thread that creates it, which
	 * for this field initializer is the activity's main thread, so the cases below may update
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				int uid = Integer.valueOf(normalInfo
						.getUserUid(MyInformationActivity.this));
				// A pending photo upload is handled first and ends the case. A uid still at 0
				// after login is treated as a network failure.
				if (uploadAfterLogin) {
					uploadAfterLogin = false;
					if (uid == 0) {
						if (photoDoalog != null) {
							photoDoalog.dismiss();
						}
						Toast.makeText(MyInformationActivity.this, "请先检查您的网络",
								Toast.LENGTH_SHORT).show();
						return;
					}
					new PhotoUploadAsyncTask(MyInformationActivity.this, uid)
							.execute();
					break;
				}
				// For a login started by the initial load or the reload button, a uid of 0 shows
				// the reload button, and any other uid fetches the profile.
				if (!hasclick) {
					if (uid == 0) {
						reload_btn.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.INVISIBLE);
						load_view.setVisibility(View.GONE);
					} else {
						getMyData(uid);
					}

				} else {
					hasclick = false;
					if (uid == 0) {
						photoDoalog.dismiss();
						Toast.makeText(MyInformationActivity.this, "请检查您的网络",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// After a login for saving, the fields are read again from the views; address,
					// status, birthday and sex are not trimmed here, unlike in onClick.
					String username = nicheng_content.getText().toString()
							.trim();
					String mobileemail = mobileemail_content.getText()
							.toString().trim();
					String address = address_content.getText().toString();
					String qinggan = qinggan_content.getText().toString();
					String qianming = qianming_content.getText().toString()
							.trim();
					String birthday = birthday_content.getText().toString();
					String sex = sex_content.getText().toString();
					String socialid = uid_content.getText().toString();
					new MyThread(uid, username, mobileemail, qinggan, address,
							qianming, birthday, sex, socialid).start();
				}
				break;
			case 2:
				// Save result: a null response means no network. With "code" 1, the returned uid,
				// nickname and social id are stored first, then the local user row is updated or
				// inserted from the current views.
				photoDoalog.dismiss();
				String result = (String) msg.obj;
				if (result == null) {
					Toast.makeText(MyInformationActivity.this,
							"修改个人资料出错,请检查您当前的网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 1) {
						Toast.makeText(MyInformationActivity.this, "资料修改成功",
								Toast.LENGTH_SHORT).show();
						uid = jsonObject.getInt("uid");
						normalInfo.setUidAndUsernameAndscolidToLocal(
								MyInformationActivity.this, uid + "",
								nicheng_content.getText().toString().trim(),
								uid_content.getText().toString().trim());
						boolean flag = userDao.isExistUser(uid);
						UserInfo userInfo = new UserInfo();
						userInfo.usay = qianming_content.getText().toString()
								.trim();
						// The typed social id is used only while none is stored; otherwise the
						// stored one wins.
						if (normalInfo.getScolid(instance).length() == 0) {
							userInfo.socialid = uid_content.getText()
									.toString().trim();
						} else {
							userInfo.socialid = normalInfo.getScolid(instance);
						}
						userInfo.address = address_content.getText().toString();
						userInfo.useremail = mobileemail_content.getText()
								.toString().trim();

						userInfo.username = nicheng_content.getText()
								.toString().trim();
						userInfo.birthday = birthday_content.getText()
								.toString();
						String qinggan = qinggan_content.getText().toString();
						if (qinggan.equals("已婚")) {
							userInfo.emstatus = "1";
						} else if (qinggan.equals("单身")) {
							userInfo.emstatus = "2";
						} else if (qinggan.equals("保密")) {
							userInfo.emstatus = "3";
						} else if (qinggan.equals("单身交友")) {
							userInfo.emstatus = "4";
						} else {
							// An unrecognised status label is stored as "", which showUI displays
							// as an empty field. An unrecognised sex label leaves male at its
							// default.
							userInfo.emstatus = "";
						}

						String sex = sex_content.getText().toString().trim();
						if (sex.equals("男")) {
							userInfo.male = 1;
						} else if (sex.equals("女")) {
							userInfo.male = 2;
						}
						userInfo.uid = Integer.valueOf(normalInfo
								.getUserUid(MyInformationActivity.this));
						if (flag) {
							userDao.updateUser(userInfo);
						} else {
							userDao.insertUser(userInfo);
						}
						diyData.IsupdateUser(MyInformationActivity.this,
								"isupdate", "isupdate", true);

						String scolid = normalInfo
								.getScolid(instance);
						// Once a social id exists, the ID field switches to the read-only view,
						// matching initUI.
						if (scolid.length() != 0) {
							uid_content.setVisibility(View.GONE);
							has_uidTextView.setVisibility(View.VISIBLE);
							uid_content.setText(scolid);
							has_uidTextView.setText(scolid);
						}

						// Opened with type 1, the screen stays open after saving; otherwise it
						// closes.
						if (typess == 1) {
							diyData.IsupdateUser(MyInformationActivity.this,
									"isupdate", "isupdate", true);
						} else {
							finish();
						}
					} else {
						String mssg = jsonObject.getString("msg");
						Toast.makeText(MyInformationActivity.this,
								"资料修改失败,错误码为:" + mssg, Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns true if any single listed ASCII or full-width symbol appears anywhere in the text,
	 * and false for null. Flag 2 is Pattern.CASE_INSENSITIVE. Example: "a.b" returns true because
	 * '.' is in the class, while "ab_c" and "a+b" return false because '_' and '+' are not listed.
	 */
	public static boolean hasCrossScriptRisk(String qString) {
		boolean flag = false;
		if (qString != null) {
			Pattern pattern = Pattern
					.compile(
							"[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）—|{}【】‘；：”“'。，、？]",
							2);
			Matcher matcher = pattern.matcher(qString);
			flag = matcher.find();
		}
		return flag;
	}
}
