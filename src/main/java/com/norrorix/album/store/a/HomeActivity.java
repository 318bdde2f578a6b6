/*
 * Shows the home screen: a looping ad carousel above four comic grids. The grids are recommended,
 * newest, new in ranking and ranked volumes; each is first filled from the local home-comic table
 * and then replaced by the replies to five POST requests. Network callbacks become Messages whose
 * what code picks the handler branch, and the comic codes 1–4 and ad code 200 also pick the list,
 * adapter and table rows to clear and refill. The same handler advances the carousel on ticks from
 * a background thread and hides the loading overlay once the fifth section response has been
 * counted. At startup a guest user is signed in with the value getimeiInfo returns, falling back
 * to registration, and a signed-in user's message counts feed a badge on the parent screen.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.ComicAdapter;
import com.norrorix.album.store.bean.AdInfo;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.db.HomeComicDao;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.DealJSON;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.ShowDialogUtils;
import com.norrorix.album.store.view.BadgeView;
import com.norrorix.album.store.view.JMGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 界面
 */
public class HomeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{
	/**
	 * The loading overlay; getCurrentDataFromServer makes it visible and starts its frame
	 * animation, and the handler hides it when a message carries arg1 equal to 5.
	 */
	private RelativeLayout loadView;// 正在加载页面
	private ImageView loadimageView;
	private AnimationDrawable animationDrawable;
	private PullToRefreshScrollView contentScrollView;// 主页面
	/**
	 * Pages come from mViewList through MyPagerAdapter; the current page is kept in index, where 1
	 * is the first real ad because page 0 is a wrap-around copy.
	 */
	private ViewPager adPager;// 滚动广告
	private LinearLayout promptLayout;// 滚动广告提示层
	private JMGridView recGridView;// 推荐
	private TextView recMoreText;// 推荐里面的更多
	private JMGridView newGridView;// 最新
	private TextView newMoreText;// 最新里面的更多
	private JMGridView ranknewGridView;// 排行新作
	private TextView ranknewMoreText;// 排行新作里面的更多
	private JMGridView ranksingGridView;// 排行单行本
	private TextView ranksingMoreText;// 排行单行本里面的更多
	private Button settingBtn;// 设置按钮
	private ImageView reloadBtn;// 重新加载按钮
	private RelativeLayout searchBtn;// 搜索按钮
	private RelativeLayout adView;// 广告父亲
	private TextView recommend_title;// 推荐标题
	private TextView new_update_title;//	最新标题
	private TextView rank_new_title;// 	排行新作标题
	private TextView rank_sing_title;// 	排行单行本标题
	/**
	 * 存储漫画分页数据
	 */
	private ArrayList<Comic> recComicList = new ArrayList<Comic>();// 推荐
	/**
	 * Each list is the data behind one grid and is filled from the local table, from a server
	 * reply or from saved state.
	 */
	private ArrayList<Comic> newComicList = new ArrayList<Comic>();// 最新
	private ArrayList<Comic> ranknewComicList = new ArrayList<Comic>();// 排行新作
	private ArrayList<Comic> ranksingComicList = new ArrayList<Comic>();// 排行单行本
	/**
	 * 广告滚动数据
	 */
	private ArrayList<AdInfo> adList = new ArrayList<AdInfo>();
	/**
	 * 存储滚动View和滚动提示圆点
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	/**
	 * One indicator dot per ad, in ad order, recoloured by setSelectedPrompt; mViewList holds two
	 * more pages than there are ads because of the wrap-around copies built in showAdView.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	/**
	 * 当前条目位置
	 */
	private int index = 1;
	/**
	 * 屏幕密度
	 */
	private float density = 1f;
	/**
	 * 屏幕宽度
	 */
	private float width;
	private GetNormalInfo normalInfo;
	/**
	 * Each adapter is created by showSrollView over whatever list object the matching field holds
	 * at that moment, so it must be rebuilt whenever a list field is reassigned.
	 */
	private ComicAdapter recAdapter;// 推荐ListView适配器
	private ComicAdapter newAdapter;// 最新ListView适配器
	private ComicAdapter ranknewAdapter;// 排行新作ListView适配器
	private ComicAdapter ranksingAdapter;// 排行单行本ListView适配器
	/**
	 * 开启线程启动切换广告
	 */
	AdChangeThread changeAdThread;
	/**
	 * Loop condition for AdChangeThread; set true when an ad reply outside a refresh starts a
	 * thread, and false on pull-to-refresh or destroy.
	 */
	boolean isActive = false;
	/**
	 * 退出应用
	 */
	private static boolean isExit = false;
	/**
	 * Kept between back presses so the second press can cancel the prompt shown by the first.
	 */
	private Toast toast;
	private DiyData diyData;
	private UserDao userDao;
	/**
	 * Read only in onCreate; while true, a fresh start with a stored uid of 0 triggers Login.
	 */
	public static boolean ISNOTFIRST = true;
	/**
	 * Counts section responses, successful or failed, as they pass through callbackData; the
	 * running value travels in arg1, and the handler hides the loading view when it reads 5, which
	 * the five requests of the first sendData reach on their last reply.
	 */
	private int count = 0;
	/**
	 * Makes the no-network toast appear at most once for this activity instance, since nothing
	 * resets it.
	 */
	private boolean toastshowflag = false;
	/**
	 * Set to 1 by pull-to-refresh; while 1, each handled message ends the refresh indicator, and
	 * the ad branch of showRecommendComics tears down the carousel and sets it back to 0.
	 */
	private int isrefersh = 0;// 是否刷新 0不刷新 1刷新
	/**
	 * 数据库表操作类
	 */
	HomeComicDao homeComicDao;
	JMApplication jmApp;
	/**
	 * 网络加载图片类
	 */
	ImageLoader loader;
	ComicDao comicDao;
	/**
	 * 处理请求响应数据
	 */
	public Handler handler = new Handler() {

		// Runs on the main thread, so list, adapter and view changes happen here rather than in
		// the network callbacks. The refresh indicator and loading overlay are handled before the
		// switch, so they react to every message type, including failures and carousel ticks.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isrefersh == 1) {
				contentScrollView.onRefreshComplete();
			}

			String result = (String) msg.obj;

			// arg1 is set only by callbackData, where it is the running response count; carousel
			// ticks and the other request callbacks leave it at 0.
			if (msg.arg1 == 5) {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				loadView.setVisibility(View.INVISIBLE);
			}
			switch (msg.what) {
			// Codes 1–4 and 200 are the request codes given in sendData; ChuLiData uses the same
			// code to choose the section.
			case 1:
				ChuLiData(result, msg.what);
				break;
			case 2:
				ChuLiData(result, msg.what);
				break;
			case 3:
				ChuLiData(result, msg.what);
				break;
			case 4:
				ChuLiData(result, msg.what);
				break;
			case 200:// 广告滚动数据
				ChuLiData(result, msg.what);
				break;
			// Carousel tick from AdChangeThread: moves one page forward, and onPageSelected wraps
			// the index when the move lands on a padding page.
			case 5:
				adPager.setCurrentItem(index + 1);
				break;
			// The flag written here under the hasupdate keys is what getCurrentDataFromServer
			// reads before deciding to call CheckUpdate; it is written before the reply is parsed.
			case 6:// 更新
				diyData.Ishasupdate(HomeActivity.this, "hasupdate", "hasupdate",true);
				ChuLiUpdateData(result);
				break;
			// Login and register replies share one parser, which uses the code to tell them apart.
			case 7:// 登录
			case 8:// 注册
				ChuLiLoginAndRegister(result,msg.what);
				break;
			// Failure code from callbackData; the toast is skipped once the activity is finishing.
			case 123:
				if (!isFinishing()) {
					if (toastshowflag == false) {
						Toast.makeText(HomeActivity.this,
								"网络未连接或网络信号差", Toast.LENGTH_SHORT).show();
						toastshowflag = true;
					}
				}
				break;
			// Sent 1500 ms after the first back press so the exit window closes.
			case 13:
				isExit = false;
				break;
			// Message counts requested by getMessage.
			case 9:
				ChuLiNewMessage(result);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 处理新消息
	 * 
	 * @param result
	 */
	void ChuLiNewMessage(String result) {
		// A null body, as forwarded when a request fails, is ignored; a code of 0 means there is
		// nothing to update, and any parsing error is only logged.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code == 0) {
					return;
				}
				
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				if(jsonArray.length() > 0){
					JSONObject jsonObject2 = jsonArray.getJSONObject(0);
					// Only the first entry of datas is read. Each count is stored locally and
					// their sum drives the badge: 2 fans, 0 messages and 3 friend notices give 5,
					// so the badge shows "5", while a sum of 0 hides it.
					int fansnotifycount = jsonObject2.getInt("fansnotifycount");
					int smsnotifycount = jsonObject2.getInt("smsnotifycount");
					int friendsnotifycount = jsonObject2.getInt("friendsnotifycount");
					//保存到本地
					diyData.insertMessageCount(this, "fansnotifycount", "fansnotifycount", fansnotifycount);
					diyData.insertMessageCount(this, "smsnotifycount", "smsnotifycount", smsnotifycount);
					diyData.insertMessageCount(this, "friendsnotifycount", "friendsnotifycount", friendsnotifycount);
					int totalcount = fansnotifycount+smsnotifycount+friendsnotifycount;
					// The badge is looked up in the parent activity's layout under view id 199, so
					// this relies on the screen being hosted by that parent.
					BadgeView badge = (BadgeView) getParent().findViewById(199);
					badge.setText(totalcount+"");
					badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					if(totalcount != 0){
						badge.show();
					}else{
						badge.hide();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Parses a section reply. showRecommendComics runs before the code is checked, so the old list
	 * and table rows (or the carousel state, for 200) are cleared even when the code is not 1 and
	 * nothing replaces them.
	 */
	void ChuLiData(String result,int type) {
		 try {
			String recorderfullpath = "";
			String comicpath = "";
			String adpath = "";
			
			// 重组
			 JSONObject jSONObject = new JSONObject(result);
			 showRecommendComics(jSONObject,type);
			 int code = jSONObject.getInt("code");
			 if(code !=1){
				 return;
			 }
				 JSONArray datas = jSONObject.getJSONArray("datas");
				 // The path prefixes are read only when there are rows; with an empty array they
				 // stay empty strings and the branches below add nothing.
				 if(datas.length() != 0)
				 {
					 JSONObject paths = jSONObject.getJSONObject("paths");
					 recorderfullpath = paths.getString("recorderfullpath");
					 comicpath = paths.getString("comicpath");
					 adpath = paths.getString("adpath");
				 }
				 switch (type) {
					case 1:
						// DealJSON.showJSON receives the target list, both path prefixes and the
						// section code, and the adapter for that section is then told to redraw.
						DealJSON.showJSON(datas, recComicList,recorderfullpath, comicpath, HomeActivity.this, type);
						recAdapter.notifyDataSetChanged();// 更新数据
						break;
					case 2:
						DealJSON.showJSON(datas, newComicList,recorderfullpath, comicpath, HomeActivity.this, type);
						newAdapter.notifyDataSetChanged();// 更新数据
						break;
					case 3:
						DealJSON.showJSON(datas, ranknewComicList,recorderfullpath, comicpath, HomeActivity.this, type);
						ranknewAdapter.notifyDataSetChanged();// 更新数据
						break;
					case 4:
						DealJSON.showJSON(datas, ranksingComicList,recorderfullpath, comicpath, HomeActivity.this, type);
						ranksingAdapter.notifyDataSetChanged();// 更新数据
						break;
					case 200:// 滚动数据
						// Each ad image name is prefixed with adpath; adList is appended to, not
						// replaced, and is emptied only by the refresh branch of
						// showRecommendComics.
						for (int i = 0; i < datas.length(); i++) {
							AdInfo adInfo = new AdInfo();
							JSONObject comic = datas.getJSONObject(i);
							String ad_image = comic.getString("ad_image");
							adInfo.adImage = adpath+ad_image;
							adList.add(adInfo);
						}
						showAdView();
						break;
					default:
						break;
				}
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否可以登录和注册成功
	 * isLogin:7表示登录 8表示注册
	 * @param result
	 */
	void ChuLiLoginAndRegister(String result,int isLogin) {
		// Code 1 means success and carries the uid; a login reply also carries username, avatar
		// file name and social id, while after a registration those stay empty strings.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code == 1) {
					int uid = jsonObject.getInt("uid");
					String username = "";
					String avatarimgurl = "";
					String socialid = "";
					if(isLogin == 7){///登录成功
						username = jsonObject.getString("username");
						avatarimgurl = jsonObject.getString("avatarimgurl");
						socialid = jsonObject.getString("socialid");
					}
					//保存到本地
					normalInfo.setUidAndUsernameAndscolidToLocal(this, String.valueOf(uid),username,socialid);
					//把登录和注册成功的用户信息也保存到user表中
					boolean isExitThisUserSQL = userDao.isExistUser(uid);
					if(isExitThisUserSQL){
						userDao.deleteUser(uid);
					}
					UserInfo userInfo = new UserInfo();
					userInfo.uid = uid;
					userInfo.address = "";
					userInfo.chaptercount = 0;
					userInfo.male = -1;
					userInfo.birthday = "";
					userInfo.avatarimgurl = avatarimgurl;
					// The avatar address joins the server's avatar folder, the uid and the file
					// name; after a registration the file name is empty, so the address ends at
					// the uid folder.
					userInfo.fullheadphotopath = "http://www.comichost.example:8080/jmcomicv2/avatarimgs/"+ uid+ "/" + avatarimgurl;
					userInfo.usay = "";
					userInfo.fanscount = 0;
					userInfo.socialid = socialid;
					userInfo.emstatus = "0";
					userInfo.followscount = 0;
					userInfo.useremail = "";
					userInfo.username = "";
					userDao.insertUser(userInfo);
					if(uid != 0){//如果不是游客模式
						MyGetMessageThread thread = new MyGetMessageThread(uid);
						thread.start();
					}
				}else{
					if(isLogin == 7){//登录失败后执行注册
						// A register reply with a failure code falls through without another
						// attempt, so at most one registration follows a failed login.
						Register();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 登录
	 */
	void Login(){
		// Signs in with the value from getimeiInfo: the e-mail is that value with a fixed domain
		// appended and the password is the value itself; the reply returns through
		// updateAndLogincallbackData as code 7.
		String imei = normalInfo.getimeiInfo(this);
			String url = "http://www.comichost.example:8080/jmcomicv2/v1/user/login.json";
			Map<String, String> map = new HashMap<String, String>();
			map.put("email", imei+"@comichost.example");//临时用户密码和邮箱相同
			map.put("password", imei);
			AnsynHttpRequest.requestByPost(this, url, updateAndLogincallbackData, 7,
									map, false, false);
		
	}
	/**
	 * 注册
	 */
	void Register(){
		// Same credentials as Login, sent to the registration endpoint as code 8; called only
		// after a login reply with a failure code.
		String imei = normalInfo.getimeiInfo(this);
			String url = "http://www.comichost.example:8080/jmcomicv2/v1/user/register.json";
			Map<String, String> map = new HashMap<String, String>();
			map.put("email", imei+"@comichost.example");//临时用户密码和邮箱相同
			map.put("password", imei);
			AnsynHttpRequest.requestByPost(this, url, updateAndLogincallbackData, 8,
									map, false, false);
		
	}
	/**
	 * 更新
	 */
	void CheckUpdate(){
		// Asks the shared data endpoint for update information; ChuLiUpdateData handles the reply
		// as code 6.
		String url = "http://www.comichost.example:8080/jmcomicv2/v2/appclient/data_infos.json";
		Map<String, String> updateMap = new HashMap<String, String>();
		/**
		 * 获取软件更新信息需传递的参数
		 */
		updateMap.put("aid", "1006");
		updateMap.put("start_row", "0");
		updateMap.put("query_id", "31");
		AnsynHttpRequest.requestByPost(this, url, updateAndLogincallbackData, 6,
				updateMap, false, false);
	}
	/**
	 * 处理软件更新信息
	 * 
	 * @param result
	 */
	void ChuLiUpdateData(String result) {
		if (result != null) {

			try {
				// Compares the installed versionCode with the server's version_code. Installed 12
				// against server 13 stores updateState "1" and offers the download, while 13
				// against 13 stores "0". The download address is downpath followed by apk_url, and
				// the dialog is skipped when the activity is finishing.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				int versionCode = packageInfo.versionCode;
				// 重组
				JSONObject jSONObject = new JSONObject(result);
				// 如果没得数据
				int code = jSONObject.getInt("code");
				if (code == 0) {
					return;
				}
				JSONObject paths = jSONObject.getJSONObject("paths");
				String downpath = paths.getString("downpath");
				JSONArray datas = jSONObject.getJSONArray("datas");
				JSONObject updateJson = datas.getJSONObject(0);
				int VersionCode = updateJson.getInt("version_code");
				if (VersionCode > versionCode ) {
					updateState("1",HomeActivity.this);
					String apk_url = updateJson.getString("apk_url");
						apk_url = downpath+apk_url;
					String apk_msg = updateJson.getString("apk_msg");
										
					String viersionName = updateJson.getString("version_name");
					if(!isFinishing()){
						ShowDialogUtils.promptDownload(apk_url,apk_msg,viersionName,this);
					}
				}else
				{	
					updateState("0",HomeActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Order matters: normalInfo, diyData and userDao are used by later steps, initData fills
	 * jmApp, width and density that initCurrentView needs for sizing, and addEventListener needs
	 * the views found by initCurrentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_page);
		normalInfo = new GetNormalInfo();
		diyData = new DiyData();
		userDao = UserDao.getInstan(this);
		initData();// 初始化数据
		initCurrentView();// 初始化
		addEventListener();// 初始化监听器
		// A stored uid other than 0 is a signed-in user, whose message counts are fetched at once;
		// 0 is guest mode.
		int uuid = Integer.valueOf(normalInfo.getUserUid(this));
		if(uuid != 0){///如果不是游客模式
			MyGetMessageThread thread = new MyGetMessageThread(uuid);
			thread.start();
		}
		// Data is requested only on a fresh start; after recreation the lists come back through
		// onRestoreInstanceState instead.
		if (savedInstanceState == null) {
			if (ISNOTFIRST) {//登录
				String uuid2 = normalInfo.getUserUid(HomeActivity.this)+"";
				if(Integer.valueOf(uuid2) == 0){//如果是游客模式
					Login();
				}
				
			}
			getCurrentDataFromServer();// 请求数据
		}

	}


	/**
	 * 从服务器请求消息
	 * @param uid
	 */
	void getMessage(int uid){
		// Requests notification counts for uid, sending it both as login_uid and query_id;
		// ChuLiNewMessage handles the reply as code 9.
		String url = "http://www.comichost.example:8080/jmcomicv2/v2/appclient/data_infos.json";
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", "102900");
		map.put("login_uid", uid+"");
		map.put("query_id", uid+"");
		AnsynHttpRequest.requestByPost(this, url, updateAndLogincallbackData, 9, map, false,
				false);
	}
	/**
	 * 请求回调数据
	 */
	private ObserverCallBack updateAndLogincallbackData = new ObserverCallBack() {

		// Forwards every reply, null included, to the handler with the request code as what; the
		// parsers for codes 6–9 check for null themselves.
		@Override
		public void back(String resultData, int methodid) {
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = resultData;
			handler.sendMessage(message);
		}

	};

	/**
	 * 请求回调数据
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		// Synchronized so that replies arriving on different threads increment count one at a
		// time. A null reply is reported as code 123 without its request code, and a non-null
		// reply whose code is not 1–4 or 200 is dropped without being counted.
		@Override
		public synchronized void back(String resultData, int url) {
			if (resultData == null) {
				count++;
				Message m = Message.obtain();
				m.what = 123;
				m.arg1 = count;
				handler.sendMessage(m);
				return;
			}
			
			switch (url) {
				case 1:// 推荐
				case 2:// 最新
				case 3:// 排行新作
				case 4:// 排行单行本
				case 200:
					count++;
					Message m = Message.obtain();				
					m.obj = resultData;
					m.what = url;
					m.arg1 = count;
					handler.sendMessage(m);
					break;
				default:
					break;
			}

		}

	};
	/**
	 * Analytics session tracking, paired with onPause.
	 */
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
	protected void onDestroy() {
		super.onDestroy();
		// The ad rotation ends with the screen.
		isActive = false;
		// The interrupt cuts the five-second sleep short; the loop still posts one last tick
		// before it sees isActive false and ends.
		if (changeAdThread != null) {
			changeAdThread.interrupt();
		}
	}
	/**
	 * 横竖屏切换
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The saved lists replace the fields wholesale, so showSrollView must rebuild the adapters
		// over the new objects, and showAdView rebuilds the carousel pages from the restored ads.
		super.onRestoreInstanceState(savedInstanceState);
		adList = ((ArrayList<AdInfo>) savedInstanceState.
				getSerializable("adList"));
		recComicList = ((ArrayList<Comic>) savedInstanceState
				.getSerializable("recComicList"));
		newComicList = ((ArrayList<Comic>) savedInstanceState
				.getSerializable("newComicList"));
		ranknewComicList = ((ArrayList<Comic>) savedInstanceState
				.getSerializable("ranknewComicList"));
		ranksingComicList = ((ArrayList<Comic>) savedInstanceState
				.getSerializable("ranksingComicList"));
		showAdView();
		showSrollView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each list is stored as a Serializable so a recreated activity can redraw without new
		// requests; onCreate skips the requests when a saved state exists.
		outState.putSerializable("adList", adList);
		outState.putSerializable("recComicList", recComicList);
		outState.putSerializable("newComicList", newComicList);
		outState.putSerializable("ranknewComicList", ranknewComicList);
		outState.putSerializable("ranksingComicList", ranksingComicList);
	}

	/**
	 * 初始化数据
	 */
	void initData() {

		// Width and density are cached here for the pixel sizes computed in initCurrentView and
		// showAdView.
		homeComicDao = HomeComicDao.getInstan(this);
		jmApp = (JMApplication) getApplication();
		loader = new ImageLoader(this);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		density = metric.density;
		width = metric.widthPixels;

	}

	/**
	 * 初始化当前界面数据
	 */
	void initCurrentView() {
		loadimageView = (ImageView) findViewById(R.id.loadImage);
		// The loading image's drawable must be an AnimationDrawable; it is started in
		// getCurrentDataFromServer and stopped by the handler.
		animationDrawable = (AnimationDrawable) loadimageView.getDrawable();
		loadView = (RelativeLayout) findViewById(R.id.load_view);// 正在加载页面
		contentScrollView = (PullToRefreshScrollView) findViewById(R.id.content_scrollView);// 主页面
		reloadBtn = (ImageView) findViewById(R.id.reload_btn);// 重新加载按钮
		searchBtn = (RelativeLayout) findViewById(R.id.search_btn);// 搜索按钮
		settingBtn = (Button) findViewById(R.id.setting_btn);// 设置按钮
		adView = (RelativeLayout) findViewById(R.id.ad_view);// 广告父亲
		// The ad area leaves 10 dp on each side and keeps a 2.5:1 ratio: on a 1080 px wide screen
		// at density 3 it becomes 1020 px wide and 432 px high.
		ViewGroup.LayoutParams lp = adView.getLayoutParams();
		lp.width = (int) (width - 10 * 2 * density);
		lp.height = (int) (width / 2.5f);
		adView.setLayoutParams(lp);
		adPager = (ViewPager) findViewById(R.id.ad_pager);// 滚动广告
		promptLayout = (LinearLayout) findViewById(R.id.prompt_layout);// 滚动广告提示层
		recGridView = (JMGridView) findViewById(R.id.rec_gridView);// 推荐
		// All four grids take the same column count and spacing from the application object.
		recGridView.setNumColumns(jmApp.getGrid_numcolumns1());// 设置网格显示列数
		recGridView.setHorizontalSpacing(jmApp.getGrid_hspace1());// 设置左边边距
		recGridView.setVerticalSpacing(jmApp.getGrid_vspace1());// 设置顶部边距
		recMoreText = (TextView) findViewById(R.id.more_recommend_textview);// 推荐标题的更多
		recommend_title = (TextView) findViewById(R.id.recommend_title);//推荐标题
		newGridView = (JMGridView) findViewById(R.id.new_gridView);// 最新
		newGridView.setNumColumns(jmApp.getGrid_numcolumns1());// 设置网格显示列数
		newGridView.setHorizontalSpacing(jmApp.getGrid_hspace1());// 设置左边边距
		newGridView.setVerticalSpacing(jmApp.getGrid_vspace1());// 设置顶部边距
		newMoreText = (TextView) findViewById(R.id.more_update_textview);// 最新标题的跟多
		new_update_title = (TextView) findViewById(R.id.new_update_title);
		ranknewGridView = (JMGridView) findViewById(R.id.rank_new_gridView);// 排行新作
		ranknewGridView.setNumColumns(jmApp.getGrid_numcolumns1());// 设置网格显示列数
		ranknewGridView.setHorizontalSpacing(jmApp.getGrid_hspace1());// 设置左边边距
		ranknewGridView.setVerticalSpacing(jmApp.getGrid_vspace1());// 设置顶部边距
		ranknewMoreText = (TextView) findViewById(R.id.more_ranknew_textview);// 排行新作的更多
		rank_new_title = (TextView)findViewById(R.id.rank_new_title);
		ranksingGridView = (JMGridView) findViewById(R.id.rank_sing_gridView);// 排行单行本
		ranksingGridView.setNumColumns(jmApp.getGrid_numcolumns1());// 设置网格显示列数
		ranksingGridView.setHorizontalSpacing(jmApp.getGrid_hspace1());// 设置左边边距
		ranksingGridView.setVerticalSpacing(jmApp.getGrid_vspace1());// 设置顶部边距
		ranksingMoreText = (TextView) findViewById(R.id.more_sing_textview);// 排行单行本的更多
		rank_sing_title = (TextView)findViewById(R.id.rank_sing_title);
	}

	/**
	 * 初始化监听
	 */
	void addEventListener() {
		reloadBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		// Pull-to-refresh marks the refresh state, fetches message counts again for the stored uid
		// and re-sends all five section requests; the handler ends the indicator.
		contentScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						isrefersh = 1;
						int uid = Integer.valueOf(normalInfo.getUserUid(HomeActivity.this));
						MyGetMessageThread thread = new MyGetMessageThread(uid);
						thread.start();
						sendData();
						
					}
				});
		// Item clicks from all four grids and clicks on each section's title or more text share
		// the handlers below, which tell them apart by view id.
		recGridView.setOnItemClickListener(this);
		newGridView.setOnItemClickListener(this);
		ranksingGridView.setOnItemClickListener(this);
		recMoreText.setOnClickListener(this);
		newMoreText.setOnClickListener(this);
		ranksingMoreText.setOnClickListener(this);
		ranknewGridView.setOnItemClickListener(this);
		ranknewMoreText.setOnClickListener(this);
		recommend_title.setOnClickListener(this);
		new_update_title.setOnClickListener(this);
		rank_new_title.setOnClickListener(this);
		rank_sing_title.setOnClickListener(this);
	}
	
    /**
     * Carries a uid to getMessage on its own thread.
     */
    class MyGetMessageThread extends Thread{
    	private int uid;
    	
    	public MyGetMessageThread(int uid) {
			this.uid = uid;
		}
    	
    	@Override
    	public void run() {
    		getMessage(uid);
    	}
    }
	/**
	 * 启动请求数据
	 */
	void sendData() {
			// Sends five POSTs to the same endpoint that differ only in aid (plus query_word for
			// ads), each asking for four rows from row 0. The request codes 1, 2, 3, 4 and 200
			// come back through callbackData and pick both the handler branch and the section that
			// ChuLiData refills.
			String recomendUrl = "http://www.comichost.example:8080/jmcomicv2/v2/appclient/data_infos.json";
			Map<String, String> recomendMap = new HashMap<String, String>();
			/**
			 * 获取推荐栏漫画信息需传递的参数
			 */
			recomendMap.put("aid", "1001");
			recomendMap.put("start_row", "0");
			recomendMap.put("show_num", "4");
			AnsynHttpRequest.requestByPost(this, recomendUrl, callbackData,
					1, recomendMap, false, false);

			/**
			 * 获取最新栏漫画信息需传递的参数
			 */
			String newUrl = "http://www.comichost.example:8080/jmcomicv2/v2/appclient/data_infos.json";
			Map<String, String> newMap = new HashMap<String, String>();
			newMap.put("aid", "1002");
			newMap.put("start_row", "0");
			newMap.put("show_num", "4");
			AnsynHttpRequest.requestByPost(this, newUrl, callbackData,
					2, newMap, false, false);

			/**
			 * 获取排行新作栏漫画信息需传递的参数
			 */
			String rankNewUrl = "http://www.comichost.example:8080/jmcomicv2/v2/appclient/data_infos.json";
			Map<String, String> rankNewMap = new HashMap<String, String>();
			rankNewMap.put("aid", "100401");
			rankNewMap.put("start_row", "0");
			rankNewMap.put("show_num", "4");
			AnsynHttpRequest.requestByPost(this, rankNewUrl, callbackData,
					3, rankNewMap, false, false);

			/**
			 * 获取排行单行本栏漫画信息需传递的参数
			 */
			String rankSingleUrl = "http://www.comichost.example:8080/jmcomicv2/v2/appclient/data_infos.json";
			Map<String, String> rankSingleMap = new HashMap<String, String>();
			rankSingleMap.put("aid", "109001");
			rankSingleMap.put("start_row", "0");
			rankSingleMap.put("show_num", "4");
			AnsynHttpRequest.requestByPost(this, rankSingleUrl, callbackData,
					4, rankSingleMap, false, false);

			/**
			 * 获取广告栏漫画信息需传递的参数
			 */
			String adUrl = "http://www.comichost.example:8080/jmcomicv2/v2/appclient/data_infos.json";
			Map<String, String> adMap = new HashMap<String, String>();
			adMap.put("aid", "1003");
			adMap.put("start_row", "0");
			adMap.put("show_num", "4");
			adMap.put("query_word", "v41");
			AnsynHttpRequest.requestByPost(this, adUrl, callbackData,
					200, adMap, false, false);
	}

	/**
	 * 从服务器获得当前最新的推荐漫画内容
	 */
	void getCurrentDataFromServer() {
		
		/**
		 * 根据分页获取并显示推荐漫画信息
		 */
		getLocalRecommendComicInfo();// 将数据库中的数据取出并显示到客户端
		// Cached rows are loaded and bound first so the grids show something while the overlay
		// spins; getLocalRecommendComicInfo reassigns the list fields, which is why showSrollView
		// must run right after it. The update check runs only while the stored hasupdate flag
		// reads false.
		showSrollView();
		loadView.setVisibility(View.VISIBLE);
		animationDrawable.start();
		// 判断是否需要更新检查
		boolean is = diyData.readhasupdate(this, "hasupdate", "hasupdate");
		if(!is)
		{
			CheckUpdate(); 
		}
		sendData();// 发送请求获取数据
	}

	/**
	 * 为各个网格设置适配器并显示主页面
	 */
	void showSrollView() {
		// Creates a fresh adapter for each grid over the current list objects and reveals the
		// scroll view.
		recAdapter = new ComicAdapter(this, recComicList);
		recGridView.setAdapter(recAdapter);
		newAdapter = new ComicAdapter(this, newComicList);
		newGridView.setAdapter(newAdapter);
		ranknewAdapter = new ComicAdapter(this, ranknewComicList);
		ranknewGridView.setAdapter(ranknewAdapter);
		ranksingAdapter = new ComicAdapter(this, ranksingComicList);
		ranksingGridView.setAdapter(ranksingAdapter);
		
		contentScrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * 从本地数据库中获取当前已经存储的推荐漫画信息
	 */
	void getLocalRecommendComicInfo() {
		// 获取本地已经存储的漫画数据
		recComicList = homeComicDao.getComicInfos(1);
		// Section codes 1–4 match the ones ChuLiData and showRecommendComics use to clear and
		// refill the same rows.
		newComicList = homeComicDao.getComicInfos(2);
		ranknewComicList = homeComicDao.getComicInfos(3);
		ranksingComicList = homeComicDao.getComicInfos(4);
	}

	@Override
	public void onClick(View v) {

		// The reload button restarts the whole load, overlay included, and hides itself.
		if (v.getId() == R.id.reload_btn) {// 如果点击的是重新加载按钮，则从服务器请求数据并设置到控件上
			getCurrentDataFromServer();
			reloadBtn.setVisibility((View.INVISIBLE));
		} else {
			Intent intent = new Intent();
			// Every destination gets the home tab title as curActivityName; a section's title and
			// its more text both open HomeMoreActivity with homeIndex 1–4, matching the section
			// codes used elsewhere.
			intent.putExtra("curActivityName", getResources().getString(R.string.main_tab_menu_title_home));
			switch (v.getId()) {
			case R.id.recommend_title:// 推荐的标题
				intent.putExtra("homeIndex", 1);
				intent.setClass(this, HomeMoreActivity.class);
				break;
			case R.id.more_recommend_textview:// 推荐模块的更多
				intent.putExtra("homeIndex", 1);
				intent.setClass(this, HomeMoreActivity.class);
				break;
			case R.id.new_update_title:// 最新标题
				intent.putExtra("homeIndex", 2);
				intent.setClass(this, HomeMoreActivity.class);
				break;	
			case R.id.more_update_textview:// 最新模块的更多
				intent.putExtra("homeIndex", 2);
				intent.setClass(this, HomeMoreActivity.class);
				break;	
				
			case R.id.rank_new_title:// 排行新作标题
				intent.putExtra("homeIndex", 3);
				intent.setClass(this, HomeMoreActivity.class);
				break;	
			case R.id.more_ranknew_textview:// 排行新作模块的更多
				intent.putExtra("homeIndex", 3);
				intent.setClass(this, HomeMoreActivity.class);
				break;
				
			case R.id.rank_sing_title:// 排行单行本标题
				intent.putExtra("homeIndex", 4);
				intent.setClass(this, HomeMoreActivity.class);
				break;
			case R.id.more_sing_textview:// 排行单行本模块的更多
				intent.putExtra("homeIndex", 4);
				intent.setClass(this, HomeMoreActivity.class);
				break;
				
			case R.id.setting_btn:// 设置界面
				intent.setClass(this, JMSettingActivity.class);
				break;
			case R.id.search_btn:// 搜索界面
				// The stored search text is reset to an empty string before SearchActivity opens.
				diyData.insertSearchData(this, "searchdata", "searchdata", "");
				intent.setClass(this, SearchActivity.class);
				break;
				
			default:
				break;
			}
			startActivity(intent);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Comic temComic = null;// 临时漫画类
		// The grid's id picks the list and position indexes it directly, so each grid must be
		// bound to the same list object that is read here.
		switch (parent.getId()) {
		case R.id.rec_gridView:// 推荐
			temComic = recComicList.get(position);
			break;
		case R.id.new_gridView:// 最新
			temComic = newComicList.get(position);
			break;
		case R.id.rank_new_gridView:// 排行新作
			temComic = ranknewComicList.get(position);
			break;
		case R.id.rank_sing_gridView:// 排行单行本
			temComic = ranksingComicList.get(position);
			break;

		default:
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("curActivityName", "首页");
		intent.putExtra("comicInfo", temComic);
		// The comic itself and its uid are passed to OtherUserInfoActivity.
		intent.putExtra("otheruserid", temComic.uid);
		intent.setClass(this, OtherUserInfoActivity.class);
		startActivity(intent);

	}

	/**
	 * 展示广告条目
	 */
	void showAdView() {
		// 获取提示布局视图
		if (adList.size() > 0) {
			// Builds n + 2 pages for n ads: a copy of the last ad, the ads in order, then a copy
			// of the first. For 3 ads the pages are ad3, ad1, ad2, ad3, ad1, and the pager starts
			// at index 1, the real ad1; onPageSelected jumps off the copies so the carousel seems
			// endless. Only the real pages get the click listener.
			LayoutInflater inflater = getLayoutInflater();
			RelativeLayout flayout = (RelativeLayout) inflater.inflate(
					R.layout.pager_item, null);
			ImageView fiv = (ImageView) flayout.findViewById(R.id.myImage);
			loader.DisplayImage(adList.get(adList.size() - 1).adImage, this, fiv);
			mViewList.add(flayout);
			for (int i = 0; i < adList.size(); i++) {
				// 把界面布局加载到容器中
				RelativeLayout layout = (RelativeLayout) inflater.inflate(
						R.layout.pager_item, null);
				ImageView iv = (ImageView) layout.findViewById(R.id.myImage);
				loader.DisplayImage(adList.get(i).adImage, this, iv);
				// 把新视图作为下一个项添加到ViewPage中
				mViewList.add(layout);
				layout.setOnClickListener(new PagerClickListener());
			}
			RelativeLayout llayout = (RelativeLayout) inflater.inflate(
					R.layout.pager_item, null);
			ImageView liv = (ImageView) llayout.findViewById(R.id.myImage);
			loader.DisplayImage(adList.get(0).adImage, this, liv);
			mViewList.add(llayout);

			adPager.setAdapter(new MyPagerAdapter());
			adPager.setCurrentItem(index);
			// One dot per ad, 10 by 3 dp with 5 dp on each side; the first starts red to match the
			// starting page.
			for (int i = 0; i < adList.size(); i++) {
				// 代码创建一个控件
				View iv = new View(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) (10 * density), (int) (3 * density));
				lp.leftMargin = (int) (5 * density);
				lp.rightMargin = (int) (5 * density);
				if (i == 0) {
					iv.setBackgroundColor(0xffff0000);
				} else {
					iv.setBackgroundColor(0xff888888);
				}
				mImageList.add(iv);
				promptLayout.addView(iv, lp);
			}
		}
		// Registered whether or not any ads arrived.
		adPager.setOnPageChangeListener(this);
	}

	/**
	 * 清空对应列表的旧数据; 1 推荐 2 最新 3 排行新作 4 排行单行本 200 广告
	 */
	void showRecommendComics(JSONObject comics, int type)
			throws JSONException {

		// Runs before ChuLiData checks the reply code. For codes 1–4 it empties the in-memory list
		// and deletes that section's cached rows. For 200 the action depends on isrefersh: 0
		// starts a new AdChangeThread, while 1 resets the flag, empties the ad data, pages and
		// dots and stops the running thread, so showAdView then builds the new ads on empty lists.
		if (type == 1) {// 推荐
			recComicList.clear();
			homeComicDao.deleteComicInfo(1);
		} else if (type == 2) {// 最新
			newComicList.clear();
			homeComicDao.deleteComicInfo(2);
		} else if (type == 3) {// 排行新作
			ranknewComicList.clear();
			homeComicDao.deleteComicInfo(3);
		} else if (type == 4) {// 排行单行
			ranksingComicList.clear();
			homeComicDao.deleteComicInfo(4);
		} else if (type == 200) {// 广告
			switch (isrefersh) {
			case 0:
				isActive = true;
				changeAdThread = new AdChangeThread();
				changeAdThread.start();
				break;
			case 1:
				isrefersh = 0;
				adList.clear();
				mViewList.clear();
				mImageList.clear();
				promptLayout.removeAllViews();
				isActive = false;
				if(changeAdThread!=null){
					changeAdThread.interrupt();
					changeAdThread=null;
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * PagerItem点击监听器
	 */
	public class PagerClickListener implements View.OnClickListener{

		/**
		 * Every real ad page opens the same HomeAdrActivity with a slide animation; which ad was
		 * tapped is not passed on.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, HomeAdrActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
	}
	
	/**
	 * Viewpager的适配器，执行ADView适配
	 */
	private class MyPagerAdapter extends PagerAdapter {

	
		/**
		 * Hands out the views prebuilt by showAdView instead of inflating; since instantiateItem
		 * returns the view itself, isViewFromObject compares by identity, and destroyItem removes
		 * that same view so it can be added again later.
		 */
		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViewList.get(position);
			container.addView(view);
			return view;
		}

	}
	/**
	 * Required by OnPageChangeListener; scroll state and offsets are not used.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * 设置滚动提示背景
	 * 
	 * @param index
	 */
	void setSelectedPrompt(int index) {
		// index is a dot position from 0 to n−1, one less than the real page position; that dot
		// turns red and the rest grey.
		for (int i = 0; i < mImageList.size(); i++) {
			View iv = mImageList.get(i);
			if (i == index) {
				iv.setBackgroundColor(0xffff0000);
			} else {
				iv.setBackgroundColor(0xff888888);
			}
		}
	}
	/**
	 * Wraps the padded pages. With 3 ads, landing on page 0 sets index 3 and dot 2, landing on
	 * page 4 sets index 1 and dot 0, and pages 1–3 select dots 0–2. When the index changed,
	 * setCurrentItem without animation jumps to the real copy, which calls this method again for
	 * that page.
	 */
	@Override
	public void onPageSelected(int position) {
		index = position;
		if (position == 0) {
			index = adList.size();
			setSelectedPrompt(index - 1);
		} else if (position == (adList.size() + 1)) {
			index = 1;
			setSelectedPrompt(0);
		} else {
			setSelectedPrompt(position - 1);
		}

		if (position != index) {
			adPager.setCurrentItem(index, false);
		}

	}

	/**
	 * 更换广告线程
	 */
	public class AdChangeThread extends Thread{

		/**
		 * Posts a tick with what 5 every five seconds while isActive holds, and the handler
		 * advances the pager.
		 */
		@Override
		public void run() {
			super.run();
			while (isActive) {
				// 每隔5秒改变广告场景
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Two presses within 1.5 s leave the app. The first sets the static isExit flag, shows a toast
	 * and schedules code 13 to clear the flag. A second press before then cancels the toast and
	 * finishes the parent activity that hosts this screen.
	 */
	@Override
	public void onBackPressed() {
		if (!isExit) {
			isExit = true;
			if (toast == null) {
				toast = Toast.makeText(this.getParent(), "", Toast.LENGTH_SHORT);
			}
			toast.setText(getResources().getString(
					R.string.setting_exit_click_double));
			toast.show();
			handler.sendEmptyMessageDelayed(13, 1500);
		} else {
			if (toast != null) {
				toast.cancel();
			}
			this.getParent().finish();
		}
	}
	/**
	 * Stores "1" when the server offers a newer version and "0" otherwise under updateState in the
	 * update preferences; commit writes synchronously.
	 */
	public static void updateState(String updateState,Activity HomeActivity)
	{
			SharedPreferences sp = HomeActivity.getSharedPreferences("update",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("updateState", updateState);
			editor.commit();
	}
}
