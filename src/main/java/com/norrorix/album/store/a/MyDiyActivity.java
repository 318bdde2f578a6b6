/*
 * Shows the current user's uploaded chapters in a paged list, with a multi-select delete mode. A
 * fresh start clears the local rows kept under key 10 and then either logs in with a
 * device-derived account (when the stored uid is 0) or requests the first page on a background
 * thread. Every server reply goes through callbackData into handler, which sends list pages to
 * showJSON, delete results to showDeleteJSON and a finished login (what 100) back into
 * getDataFromServer. LOAD_FIRSTORMORE tells showJSON whether a reply replaces the list or appends
 * a page. Deleting runs from the trash icon (edit mode), through the select-all/invert popup and a
 * confirm dialog, to deleteChapters, whose recorded positions in sbi are applied locally once the
 * server confirms; onResume applies edits and deletes reported by another screen through DiyData.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.DiyAdapter;
import com.norrorix.album.store.adapter.PopupAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.HomeComicDao;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.myui.NormalDialog;
import com.norrorix.album.store.utils.DealJSON;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDiyActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backView, loadView, deleteView, shuView,
			rubbishView;
	private ListView listView;
	private AnimationDrawable animationDrawable;
	private TextView back_textView, title_text;
	private HomeComicDao homeComicDao;
	private ImageView loadimageView, reload_btn;
	/**
	 * Backing data for DiyAdapter; adapter.diyarrs holds one selection flag per row at the same
	 * index, so it is rebuilt whenever rows are appended or removed.
	 */
	private ArrayList<Comic> list = new ArrayList<Comic>();
	private GetNormalInfo normalInfo;
	private DiyAdapter adapter;
	PopupWindow popupWindow;
	ProgressDialog dialog, deleteDialog;
	private String backtext;
	private PopupAdapter popAdapter;
	/**
	 * Positions sent for deletion as "i;" entries, highest position first; filled by
	 * deleteChapters and read back by showDeleteJSON when the server replies.
	 */
	StringBuffer sbi = null;
	View footerView;
	private AnimationDrawable loadanimationDrawable;
	private UserDao userDao;
	private DiyData diyData;
	/**
	 * Popup entries: position 0 selects every row, any other position inverts the selection (see
	 * MyItemClickListenerImpl).
	 */
	String[] arrs = { "全选", "反选" };
	/**
	 * 0 means the next list reply replaces the list (first page); 1 means it is appended (load
	 * more). Set to 1 by the scroll listener and reset to 0 by getDataFromServer.
	 */
	private int LOAD_FIRSTORMORE = 0;
	/**
	 * True while a load-more request is outstanding, so the scroll listener cannot start a second
	 * one; cleared in showJSON.
	 */
	private boolean loadFlags = false;
	/**
	 * isScroll is true while the user drags; isPull is true when the last drag moved further down
	 * the list; last is the previous first visible index used to judge that direction.
	 */
	private boolean isScroll = false;
	private boolean isPull = false;
	private int last = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initUI, which writes backtext into the back label.
		getIntentData(); // 获取上層Activity名字
		setContentView(R.layout.activity_mydiy);
		normalInfo = new GetNormalInfo();
		diyData = new DiyData();
		homeComicDao = HomeComicDao.getInstan(this);
		userDao = UserDao.getInstan(this);
		initUI();
		addEventListener();
		// Only on a fresh start; after recreation the list comes from onRestoreInstanceState
		// instead of the network. Rows under key 10 are the same ones DealJSON.showJSON fills, so
		// the table holds only what this visit loads.
		if (savedInstanceState == null) {
			SharedPreferenceUtil.getInstance().setBooleanValue(this,
					"isfooterview", true);
			// 每次進來把舊話的"存在我的上傳"表示刪除
			homeComicDao.deleteComicInfo(10);
			ChuLiData();
		}
	}

	// 数据处理
	void ChuLiData() {
		// A uid of 0 means no user is stored yet; the login task reports back through handler
		// message 100, which rereads the uid.
		int uid = Integer.valueOf(normalInfo.getUserUid(this)); // 获取当前用户ID
		if (uid == 0) {
			loadView.setVisibility(View.VISIBLE);
			reload_btn.setVisibility(View.GONE);
			// The device IMEI serves both as the account (with a suffix) and as the password.
			String IMEI = normalInfo.getimeiInfo(this); // 手机的IMEI号作为账号和密码
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
			task.execute("http://api.comic-app.example:8080/jmcomicv2/v1/user/login.json",
					IMEI + "@comic-app.example", IMEI);
		} else {
			getDataFromServer(uid);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated activity can rebuild the list without a request; this needs every
		// Comic in it to be serializable.
		outState.putSerializable("list", list);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 恢复数据和VIEW状态
		list = (ArrayList<Comic>) savedInstanceState.getSerializable("list");
		// 给listView 添加加载更多view
		boolean flag = SharedPreferenceUtil.getInstance().getBooleanValue(this,
				"isfooterview");
		// The saved flag says whether the footer was attached at save time, meaning more pages
		// existed; it is re-added only when there are rows, before showUI builds a fresh adapter
		// over the restored list.
		if (flag && list.size() != 0) {
			// 确保加载更多VIew 只添加一次
			listView.addFooterView(footerView);
		}
		showUI();
	}

	void getDataFromServer(int uid) {
		listView.setVisibility(View.INVISIBLE);
		loadView.setVisibility(View.VISIBLE);
		animationDrawable.start();
		reload_btn.setVisibility(View.GONE);
		// Reset to first-page mode so showJSON replaces the list; the request starts at row 0.
		LOAD_FIRSTORMORE = 0;
		MyThread thread = new MyThread(0, uid);
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen stores the tapped row's position here (-1 when none) and flags whether
		// that chapter was edited ("isupdatesuccess") or deleted (IsDeleteOk).
		int position = diyData.getChapterPosition(this);
		boolean flag = diyData.getIsDeleteOk(this);
		boolean flags = SharedPreferenceUtil.getInstance().getBooleanValue(
				this, "isupdatesuccess");
		if (flags) {
			// The edited row is reloaded from the local table by chapterid, and the flag is
			// cleared first so the refresh happens once.
			if (position != -1) {
				SharedPreferenceUtil.getInstance().setBooleanValue(this,
						"isupdatesuccess", false);
				// 更新数据源
				Comic comic = list.get(position);
				comic = homeComicDao.getSimpleComicInfo(10, comic.chapterid);
				list.set(position, comic);
				adapter.notifyDataSetChanged();
			}
		}
		if (position != -1) {
			// Both the stored position and the delete flag are reset below, so a later resume does
			// not remove another row.
			if (flag) {
				// 删除表一条数据记录
				homeComicDao.deleteSimpleComicInfo(10, list.get(position).chapterid);
				list.remove(position);
				// 把刪除圖片位置重新恢複為-1
				diyData.insertChapterPosition(this, -1);
				// 把是否删除成功重新恢复为false
				diyData.insertIsDeleteOk(this, false);
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				// 如果数据少于10
				if (list.size() < 10) {
					// 确保已经被添加了
					if (listView.getFooterViewsCount() > 0) {
						// 清除原有数据
						list.clear();
						// 重新获取数据
						int uid = normalInfo.getUserUid(this);
						getDataFromServer(uid);
					}
				}
			}
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	void getIntentData() {
		backtext = getIntent().getStringExtra("curActivityName");
	}

	void initUI() {
		loadimageView = (ImageView) findViewById(R.id.loadImage);
		// The loading image's drawable must be an AnimationDrawable or this cast fails.
		animationDrawable = (AnimationDrawable) loadimageView.getDrawable();
		reload_btn = (ImageView) findViewById(R.id.reload_btn);
		loadView = (RelativeLayout) findViewById(R.id.load_view);
		deleteView = (RelativeLayout) findViewById(R.id.has_chooseview);
		shuView = (RelativeLayout) findViewById(R.id.ok_deleteview);
		rubbishView = (RelativeLayout) findViewById(R.id.delete_iconview);
		listView = (ListView) findViewById(R.id.mydiylistView);
		// Inflated once here; it is attached to the list only in showJSON or
		// onRestoreInstanceState.
		footerView = getLayoutInflater().inflate(
				R.layout.jm_listview_load_more_item, null);
		backView = (RelativeLayout) findViewById(R.id.back_view);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.myphoto));
		back_textView = (TextView) findViewById(R.id.back_textView);
		back_textView.setText(backtext.toString().trim());
	}

	void addEventListener() {
		reload_btn.setOnClickListener(this);
		backView.setOnClickListener(this);
		rubbishView.setOnClickListener(this);
		shuView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		listView.setOnScrollListener(new OnScrollListenerImpl());
	}

	void showUI() {
		adapter = new DiyAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			ChuLiData();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.has_chooseview:
			delete();
			break;
		case R.id.delete_iconview:
			// Edit mode is entered only when there are rows, which also means showUI has already
			// created the adapter.
			if (list.size() != 0) {
				rubbishView.setVisibility(View.INVISIBLE);
				shuView.setVisibility(View.VISIBLE);
				adapter.isEdit = true;
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.ok_deleteview:
			addPopWin();
			break;
		}
	}

	void addPopWin() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.select_listview, null);
		ListView selectListView = (ListView) view.findViewById(R.id.selectView);
		popAdapter = new PopupAdapter(arrs, this);
		selectListView.setAdapter(popAdapter);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// Focusable with a background set, so touching outside closes the popup; it drops down
		// under shuView, one pixel lower.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(shuView, 0, 1);
		selectListView.setOnItemClickListener(new MyItemClickListenerImpl());
	}

	// 删除操作
	void delete() {
		// Nothing is deleted unless the positive button is pressed; the dialog is dismissed before
		// deleteChapters shows its own progress dialog.
		final NormalDialog dialog = new NormalDialog(this);
		dialog.setTitle("删除操作");
		dialog.setMessage("确定要删除已上传的文件吗？");
		dialog.setPositiveButton("删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteChapters(); // 删除选中章节
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 删除选中的话
	void deleteChapters() {
		deleteDialog = ProgressDialog.show(this, "", "正在删除中...");
		// Builds the server request from the selected rows without touching list; rows are removed
		// only when showDeleteJSON sees a successful reply.
		int n = list.size();
		StringBuffer sb = new StringBuffer();
		sbi = new StringBuffer();
		int count = 0;
		// Both branches do the same work, so deleting behaves alike whether or not extra pages
		// were loaded.
		if (LOAD_FIRSTORMORE == 0) {
			// 由后向前遍历
			for (int i = n - 1; i >= 0; i--) {
				if (adapter.diyarrs[i]) {
					String uid = String.valueOf(list.get(i).uid);
					String chapterId = String.valueOf(list.get(i).oldcpid);
					String indexno = String.valueOf(list.get(i).indexno);
					sb.append(uid + "," + chapterId + "," + indexno + "|");
					sbi.append(i + ";");
					count++;
					if (i < n - 1) {
						adapter.diyarrs[i] = adapter.diyarrs[i + 1];
						adapter.diyarrs[i] = false;
					}
					// Every selected flag ends false and edit mode is switched off before the
					// request is sent.
					adapter.diyarrs[i] = false;
				}
				n = list.size() - count;
				adapter.isEdit = false;
			}
			adapter.notifyDataSetChanged();
		} else {
			for (int i = n - 1; i >= 0; i--) {
				if (adapter.diyarrs[i]) {
					String uid = String.valueOf(list.get(i).uid);
					String chapterId = String.valueOf(list.get(i).oldcpid);
					String indexno = String.valueOf(list.get(i).indexno);
					sb.append(uid + "," + chapterId + "," + indexno + "|");
					sbi.append(i + ";");
					count++;
					if (i < n - 1) {
						adapter.diyarrs[i] = adapter.diyarrs[i + 1];
						adapter.diyarrs[i] = false;
					}
					adapter.diyarrs[i] = false;
				}
				n = list.size() - count;
				adapter.isEdit = false;
			}
			adapter.notifyDataSetChanged();
		}
		// 开始server处理
		DeleteThread thread = new DeleteThread(sb.toString());
		thread.start();
	}

	@Override
	public void onBackPressed() {
		if (adapter != null) {
			// In edit mode, back leaves edit mode and clears every selection instead of closing
			// the screen.
			if (adapter.isEdit) {
				for (int i = 0; i < list.size(); i++) {
					adapter.diyarrs[i] = false;
				}
				adapter.isEdit = false;
				backView.setVisibility(View.VISIBLE);
				rubbishView.setVisibility(View.VISIBLE);
				shuView.setVisibility(View.INVISIBLE);
				deleteView.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				return;
			}
			finish();
		} else {
			finish();
		}
	}

	class MyItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// 如果没有数据
			if (list.size() == 0) {
				Toast.makeText(MyDiyActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				// Position 0 selects every row; any other position flips each row's flag. The
				// popup stays open when there are no rows.
				if (position == 0) {
					// 全选
					for (int i = 0; i < list.size(); i++) {
						adapter.diyarrs[i] = true;
					}
				} else {
					// 反选
					for (int i = 0; i < list.size(); i++) {
						if (adapter.diyarrs[i]) {
							adapter.diyarrs[i] = false;
						} else {
							adapter.diyarrs[i] = true;
						}
					}
				}
				adapter.notifyDataSetChanged();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}
	}

	/**
	 * Created on the main thread, so replies handled here can touch views. what 1 is a list page,
	 * 2 a delete result, 100 a finished login.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				listView.setVisibility(View.VISIBLE);
				if (dialog != null) {
					dialog.dismiss(); // 取消 dialog
				}
				loadView.setVisibility(View.GONE);
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				showJSON((String) msg.obj);
				break;
			case 2:
				deleteDialog.dismiss(); // 取消 dialog
				showDeleteJSON((String) msg.obj);
				break;
			case 100:
				int uid = normalInfo.getUserUid(MyDiyActivity.this);
				// Still no uid after login means login failed: the spinner stops and the reload
				// button lets the user retry through ChuLiData.
				if (uid == 0) {
					loadView.setVisibility(View.GONE);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					reload_btn.setVisibility(View.VISIBLE);
					Toast.makeText(MyDiyActivity.this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
					return;
				}
				// Falls into default, which does nothing.
				getDataFromServer(uid);
			default:
				break;
			}
		}
	};

	// 回调接口
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int methodid) {
			// The methodid given to the request (1 for a list page, 2 for a delete) becomes
			// msg.what, which routes the reply in handler; a null data is treated by both handlers
			// as no network.
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			handler.sendMessage(message);
		};
	};

	class MyThread extends Thread {
		private int start_row;
		private int uid;

		public MyThread(int start_row, int uid) {
			this.start_row = start_row;
			this.uid = uid;
		}

		@Override
		public void run() {
			// start_row is the offset of the page: 0 for the first page, list.size() when loading
			// more. The same uid is sent as the queried user and as the logged-in user.
			Map<String, String> map = new HashMap<String, String>();
			map.put("aid", "101601");
			map.put("start_row", start_row + "");
			map.put("query_id", uid + "");
			map.put("login_uid", uid + "");
			AnsynHttpRequest
					.requestByPost(
							MyDiyActivity.this,
							"http://api.comic-app.example:8080/jmcomicv2/v2/appclient/data_infos.json",
							callbackData, 1, map, false, false);
			super.run();
		}
	}

	class DeleteThread extends Thread {
		private String sb;

		public DeleteThread(String sb) {
			this.sb = sb;
		}

		@Override
		public void run() {
			// optargs carries the "uid,oldcpid,indexno|" entries built by deleteChapters.
			Map<String, String> map = new HashMap<String, String>();
			map.put("optargs", sb + "");
			AnsynHttpRequest.requestByPost(MyDiyActivity.this,
					"http://api.comic-app.example:8080/jmcomicv2/v1/comic/delchapters.json",
					callbackData, 2, map, false, false);
			super.run();
		}
	}

	// 删除成功后数据再次更新
	void showDeleteJSON(String result) {
		if (result == null) {
			// 网络未连接或信号差
			Toast.makeText(MyDiyActivity.this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject resultObj = new JSONObject(result);
				int code = resultObj.getInt("code");
				// A code of 0 means the server failed; any other code is taken as success.
				if (code == 0) {
					// 接口错误
					Toast.makeText(MyDiyActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
				} else {
					// trim and split on ";" turn "4;1;" into ["4","1"], one entry per deleted row,
					// in the descending order deleteChapters wrote them.
					String[] sbis = sbi.toString().trim().split(";");
					// 删除多于一条时按删除条数更新本地视频个数
					if (sbis.length > 1) {
						// 本地更新数据库
						int uid = normalInfo.getUserUid(this);
						UserInfo userInfo = userDao.readUser(uid);
						int mvcount = userInfo.chaptercount; // 缓存视频总数
						// The cached chapter count drops by the number deleted only if it is at
						// least that number. Example: 7 stored and 3 deleted gives 4; 2 stored and
						// 3 deleted leaves 2. A single delete is handled further down.
						if (mvcount != 0 && mvcount >= sbis.length) {
							// 更新数据库视频个数
							int count = userInfo.chaptercount
									- sbis.length;
							userDao.updateMVCount(count, uid);
							diyData.IsupdateUser(this, "isupdate", "isupdate",
									true);
						}
					}
					// 更新UI
					int i = 0;
					// Removing in descending order keeps each remaining index valid; with "4;1;"
					// row 4 goes first, so row 1 is still at index 1.
					for (; i < sbis.length; i++) {
						int ii = Integer.valueOf(sbis[i]);
						// 刪除数据表一条记录
						homeComicDao.deleteSimpleComicInfo(10, list.get(ii).chapterid);
						list.remove(ii);
					}
					// 更新arrs数组
					adapter.diyarrs = new boolean[list.size()];
					for (i = 0; i < list.size(); i++) {
						adapter.diyarrs[i] = false;
					}
					adapter.isEdit = false;
					rubbishView.setVisibility(View.VISIBLE);
					shuView.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
					Toast.makeText(MyDiyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// 用户视频总数减一
					int uid = normalInfo.getUserUid(this); // 获取当前用户ID
					UserInfo userInfo = userDao.readUser(uid);
					int mvcount = userInfo.chaptercount; // 缓存视频总数
					// One deleted row lowers the cached count by one, only when the count is above
					// 0.
					if (mvcount > 0 && sbis.length == 1) {
						// 更新数据库视频个数
						int count = userInfo.chaptercount - 1;
						userDao.updateMVCount(count, uid);
						diyData.IsupdateUser(this, "isupdate", "isupdate", true);
					}
					// Same refill rule as in onResume: under 10 rows while more pages exist
					// triggers a reload from row 0.
					if (list.size() < 10) {
						// 确保已经被添加了
						if (listView.getFooterViewsCount() > 0) {
							// 清除原有数据
							list.clear();
							// 重新获取数据
							getDataFromServer(uid);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 解析json
	void showJSON(String result) {
		try {
			// A null reply means no network; in load-more mode the footer also goes back to its
			// "load more" text and loadFlags is cleared so another load can start.
			if (result == null) {
				Toast.makeText(MyDiyActivity.this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
				reload_btn.setVisibility(View.VISIBLE);
				loadView.setVisibility(View.GONE);
				if (LOAD_FIRSTORMORE != 0) {
					if (loadanimationDrawable != null
							&& loadanimationDrawable.isRunning()) {
						loadanimationDrawable.stop(); // 停止加载
					}
					loadFlags = false;
					footerView.findViewById(R.id.load_more_textView)
							.setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout)
							.setVisibility(View.INVISIBLE);
				}
			} else {
				JSONObject resultObj = new JSONObject(result);
				String recorderfullpath = "";
				String comicpath = "";
				int code = resultObj.getInt("code");
				if (LOAD_FIRSTORMORE == 0) {
					if (code == 0) {
						Toast.makeText(MyDiyActivity.this,
								R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					} else {
						JSONArray resultArr = resultObj.getJSONArray("datas");
						list.clear();
						// An empty first page hides the list and leaves it empty.
						if (resultArr.length() == 0) {
							listView.setVisibility(View.INVISIBLE);
						} else {
							if (resultArr.length() != 0) {
								// The footer is attached at most once, and the flag is stored so
								// onRestoreInstanceState knows to re-add it.
								if (listView.getFooterViewsCount() == 0) {
									SharedPreferenceUtil.getInstance()
											.setBooleanValue(this,
													"isfooterview", true);
									listView.addFooterView(footerView);
								}
								JSONObject jsonObject = resultObj
										.getJSONObject("paths");
								recorderfullpath = jsonObject
										.getString("recorderfullpath");
								comicpath = jsonObject.getString("comicpath");
							}
							// A page size that is not a multiple of 10 is treated as the last page
							// and the footer is removed. Example: 7 rows gives 7 % 10 = 7, so the
							// footer goes; 10 rows keeps it.
							if (resultArr.length() % 10 != 0
									|| resultArr.length() == 0) {
								// 小于10的倍数
								if (listView.getFooterViewsCount() > 0) {
									SharedPreferenceUtil.getInstance()
											.setBooleanValue(this,
													"isfooterview", false);
									listView.removeFooterView(footerView);
								}
							}
							// 提出数据操作
							DealJSON.showJSON(resultArr, list,
									recorderfullpath, comicpath, this, 10);
							// A new adapter is built over the refilled list rather than notifying
							// the old one.
							showUI();
						}
					}
				} else {
					// Load-more mode: the footer animation started by the scroll listener is
					// stopped and the lock is released whatever the reply says.
					if (loadanimationDrawable.isRunning()) {
						loadanimationDrawable.stop(); // 停止加载
					}
					loadFlags = false;
					if (code == 0) {
						TextView loadMoreTextView = (TextView) footerView
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView
								.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(MyDiyActivity.this,
								R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					} else {
						JSONArray resultArr = resultObj.getJSONArray("datas");
						if (resultArr.length() != 0) {
							JSONObject jsonObject = resultObj
									.getJSONObject("paths");
							recorderfullpath = jsonObject
									.getString("recorderfullpath");
							comicpath = jsonObject.getString("comicpath");
						}
						// Short page, so the last one: the footer is removed and the new rows are
						// appended, then the selection array is rebuilt to the new list size and
						// edit mode is cleared.
						if (resultArr.length() == 0 || resultArr.length() % 10 != 0) {
							// 小于10的倍数
							if (listView.getFooterViewsCount() > 0) {
								SharedPreferenceUtil.getInstance()
										.setBooleanValue(this, "isfooterview",
												false);
								listView.removeFooterView(footerView);
							}
							// 提出数据操作
							DealJSON.showJSON(resultArr, list,
									recorderfullpath, comicpath, this, 10);
							// 多出来，如果向上滑动成功，该数组必须保证和list同步
							adapter.diyarrs = new boolean[list.size()];
							for (int i = 0; i < list.size(); i++) {
								adapter.diyarrs[i] = false;
							}
							adapter.isEdit = false;
							rubbishView.setVisibility(View.VISIBLE);
							shuView.setVisibility(View.INVISIBLE);
							adapter.notifyDataSetChanged();
						} else {
							// 还有更多数据，恢复"加载更多"
							TextView loadMoreTextView = (TextView) footerView
									.findViewById(R.id.load_more_textView);
							RelativeLayout loadingLayout = (RelativeLayout) footerView
									.findViewById(R.id.loading_layout);
							loadMoreTextView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.INVISIBLE);
							// 提出数据操作
							DealJSON.showJSON(resultArr, list,
									recorderfullpath, comicpath, this, 10);
							// 多出来，如果向上滑动成功，该数组必须保证和list同步
							adapter.diyarrs = new boolean[list.size()];
							for (int i = 0; i < list.size(); i++) {
								adapter.diyarrs[i] = false;
							}
							adapter.isEdit = false;
							rubbishView.setVisibility(View.VISIBLE);
							shuView.setVisibility(View.INVISIBLE);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class OnScrollListenerImpl implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll = false;
				// The footer counts as a list position, so the last visible position equals
				// list.size() exactly when the footer is showing. Example: 10 rows put the footer
				// at position 10.
				int lastposition = listView.getLastVisiblePosition();
				if (lastposition == list.size() && lastposition != 0) {
					// A next page is requested only if the footer is attached, the last drag moved
					// down and no load is pending; start_row is the number of rows already held.
					if (listView.getFooterViewsCount() != 0 && isPull
							&& !loadFlags) {
						loadFlags = true;
						TextView loadMoreTextView = (TextView) view
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) view
								.findViewById(R.id.loading_layout);
						ImageView loadImage = (ImageView) view
								.findViewById(R.id.load_progressBar);
						loadanimationDrawable = (AnimationDrawable) loadImage
								.getDrawable();
						loadanimationDrawable.start();
						loadMoreTextView.setVisibility(View.INVISIBLE);
						loadingLayout.setVisibility(View.VISIBLE);
						LOAD_FIRSTORMORE = 1;
						int uid = Integer.valueOf(normalInfo
								.getUserUid(MyDiyActivity.this));
						MyThread thread = new MyThread(list.size(), uid);
						thread.start();
					}
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Direction is tracked only during a touch drag; last is updated only then, so fling
			// or programmatic scrolls do not change isPull.
			if (isScroll) { // 要确保在快速滚动中准确判断滚动方向，变量判断不能少
				if (firstVisibleItem > last) {
					isPull = true; // 上拉
				} else if (firstVisibleItem < last) {
					isPull = false;
				}
				last = firstVisibleItem;
			}

		}
	}
}
