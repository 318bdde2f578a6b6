/*
 * Renders the comment rows of one chapter and drives a shared reply box that lives in the hosting
 * activity. A row whose praList is non-empty shows a single list of people who liked it; any other
 * row shows a comment or a reply line. getView builds spannable text whose spans either open a
 * user page or point the reply box at a new target, which swaps the commit button's listener. The
 * commit listener checks login and text, shows a progress dialog and posts from a background
 * thread. The callback forwards the response to a handler, which appends the new row locally and
 * resets the box. The fields edittext, commentcurrent, fctouid and fctoname carry state from the
 * click that starts a post to the handler that finishes it.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.DetailInfo;
import com.norrorix.album.store.bean.PraInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.IntentUtils;
import com.norrorix.album.store.utils.ZanText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiyDetailAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so rows appended after a successful
	 * post also appear in the caller's list.
	 */
	private ArrayList<DetailInfo> detailList = new ArrayList<DetailInfo>();
	private Activity activity;
	private GetNormalInfo normalInfo;
	IntentUtils intentUtils;
	private int chapterid;
	private ListView listView;
	private LinearLayout replyLayout;
	private EditText editText;
	private Button commitbtn;
	private TextView headtv;
	private ClickableSpan clickSpan;
	/**
	 * Overwritten on each submit and read back by the handler to fill the locally added row.
	 */
	public String edittext = "";// 评论语
	/**
	 * Read once at construction and compared with a span's uid to decide whether tapping content
	 * starts a plain comment or a reply.
	 */
	private int uids = 0;// 用户的uid
	int iplayflag = -1;
	int currentcode = -1;
	/**
	 * Set to 1 for a comment or 2 for a reply on submit; the handler reads it to pick the toast
	 * text and the kind of row to add.
	 */
	int commentcurrent = -1;
	/**
	 * Set to 0 when the current user taps their own content; otherwise holds the reply target's
	 * uid.
	 */
	int fctouid = -1;
	String fctoname = "";
	/**
	 * Looks up the reply box views in the hosting activity, so that activity's layout must already
	 * contain these ids.
	 */
	public DiyDetailAdapter(Activity activity,
			ArrayList<DetailInfo> detailList, int chapterid, ListView listView) {
		this.activity = activity;
		this.detailList = detailList;
		this.chapterid = chapterid;
		this.listView = listView;
		intentUtils = new IntentUtils();
		normalInfo = new GetNormalInfo();
		diyData = new DiyData();
		uids = normalInfo.getUserUid(activity);

		replyLayout = (LinearLayout) activity.findViewById(R.id.layout);
		editText = (EditText) activity.findViewById(R.id.comment_edittext);
		commitbtn = (Button) activity.findViewById(R.id.comment_button);
		headtv = (TextView) activity.findViewById(R.id.title_text);
		// The box starts in new-comment mode: position 0, type 1, and no target uid.
		commitbtn.setOnClickListener(new ReplyBtnClickImpl(0, 1, chapterid, 0));
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder caches only the container, whose children are removed and rebuilt on every
		// call, so a recycled row never keeps old text.
		DetailInfo detailInfo = detailList.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_detail_mydetail_zan, null);

			vh.layout = (LinearLayout) convertView.findViewById(R.id.layout);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.layout.removeAllViews();
		// praList must be non-null here; rows added by the handler get an empty list so they take
		// the comment branch.
		if (detailInfo.praList.size() != 0) // 点击了赞的

		{
			LinearLayout pralayouts = (LinearLayout) LayoutInflater.from(
					activity).inflate(R.layout.layout_zanname_item, null);

			TextView prawenzi = (TextView) pralayouts.findViewById(R.id.wenzi);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < detailInfo.praList.size(); i++) {
				PraInfo praInfo = detailInfo.praList.get(i);
				String name = praInfo.fsusername;
				if (praInfo.fsusername.length() == 0) {
					name = "用户";
				}

				// A comma follows every name but the last, so A, B, C gives "A,B,C".
				if (i != detailInfo.praList.size() - 1) {
					sb.append(name + ",");
				} else {
					sb.append(name);
				}
			}

			prawenzi.setText(sb.toString().trim(),
					TextView.BufferType.SPANNABLE);
			ZanText zanText = new ZanText();
			zanText.getEachWord(prawenzi, activity, detailInfo.praList, "");
			prawenzi.setMovementMethod(LinkMovementMethod.getInstance());

			vh.layout.addView(pralayouts);
		}

		else // 点击了评论的
		{

			DetailInfo deInfo = detailList.get(position);

			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout commentlayouts = (LinearLayout) LayoutInflater.from(
					activity).inflate(R.layout.layout_commentuserlist_item,
					null);

			TextView wenzi = (TextView) commentlayouts
					.findViewById(R.id.commentuernametext);

			// A non-zero fctouid marks a reply, rendered as sender, the two-character marker,
			// target, a colon, then the content, with three spans.
			if (deInfo.fctouid != 0) {
				String fsusername = deInfo.fsusername;
				String fstousername = deInfo.fstousername;
				if (deInfo.fsusername.length() == 0) {
					fsusername = "用户";
				}

				if (deInfo.fstousername.length() == 0) {
					fstousername = "用户";
				}

				String text = fsusername + "回复" + fstousername + ":"
						+ deInfo.content;

				SpannableString spannableString = new SpannableString(text);

				// Spans 0 and 2 use the sender's uid and span 1 uses the target's. The content
				// span carries the sender's uid, so a reply made from it goes to the writer.
				for (int j = 0; j < 3; j++) {
					int uid = 0;
					if (j == 0 || j == 2) {
						uid = deInfo.uid;
					} else if (j == 1) {
						uid = deInfo.fctouid;
					}

					clickSpan = getClickableSpan(2, uid, j, deInfo, position,
							wenzi);

					int start = 0;
					int end = 0;

					// With sender "Ann", target "Bob" and content "hi", the text has 11 chars.
					// Span 0 covers 0..3, span 1 covers 5..8 after the marker, and span 2 covers
					// 9..11, leaving the colon at 8 unspanned.
					if (j == 0) {
						start = 0;
						end = fsusername.length();
					} else if (j == 1) {
						start = fsusername.length() + 2;
						end = text.length() - deInfo.content.length() - 1;
					} else {
						start = fsusername.length() + 3 + fstousername.length();
						end = text.length();
					}

					spannableString.setSpan(clickSpan, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				wenzi.setText(spannableString);
				wenzi.setMovementMethod(LinkMovementMethod.getInstance());
				wenzi.setHighlightColor(activity.getResources().getColor(
						R.color.clickcolor));
			} else {
				String fsusername = deInfo.fsusername;
				if (fsusername.length() == 0) {
					fsusername = "用户";
				}

				// A plain comment has two spans, for example "Ann:hi" gives name 0..3 and content
				// 4..6, skipping the colon.
				String text = fsusername + ":" + deInfo.content;
				SpannableString spannableString = new SpannableString(text);

				for (int j = 0; j < 2; j++) {
					int start = 0;
					int end = 0;
					if (j == 0) {
						start = 0;
						end = fsusername.length();
					} else {
						start = fsusername.length() + 1;
						end = text.length();
					}

					clickSpan = getClickableSpan(1, deInfo.uid, j, deInfo,
							position, wenzi);

					spannableString.setSpan(clickSpan, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				wenzi.setText(spannableString);
				wenzi.setMovementMethod(LinkMovementMethod.getInstance());
				wenzi.setHighlightColor(activity.getResources().getColor(
						R.color.clickcolor));
			}

			layout.addView(commentlayouts);

			vh.layout.addView(layout);
		}

		return convertView;

	}

	/**
	 * 列表项的视图缓存
	 */
	class ViewHolder {
		public LinearLayout layout;
	}

	/**
	 * 为评论文字中的一段生成可点击的span:点击用户名进入用户页,点击内容则回复
	 */

	private ClickableSpan getClickableSpan(final int type, final int uid,
			final int currentposition, final DetailInfo detailInfo,
			final int position, final TextView wenzi) {
		// The content span is position 1 for type 1 and position 2 for type 2. Only that span
		// draws black and opens the reply box; name spans draw in the username color and open a
		// profile.
		return new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				if ((type == 1 && currentposition == 1)
						|| (type == 2 && currentposition == 2)) {
					ds.setColor(Color.BLACK);
				} else {
					ds.setColor(activity.getResources().getColor(
							R.color.commentusername));
				}
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				TextView tv = (TextView) widget;
				tv.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.jm_normal_selecto_zantext));

				if ((type == 1 && currentposition == 1)
						|| (type == 2 && currentposition == 2)) {
					replyLayout.setVisibility(View.VISIBLE);
					editText.setFocusable(true);
					editText.requestFocus();
					editText.setText("");
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Tapping one's own content returns the box to commenting on the chapter (type
					// 1, no target). Tapping anyone else's content sets up a type 2 reply to that
					// writer's uid and stores the name for the handler.
					if (uids == uid) {
						fctouid = 0;
						editText.setHint("请输入评论语:");

						commitbtn
								.setOnClickListener(new ReplyBtnClickImpl(
										position, 1, chapterid,
										0));

					} else {
						// Kept in the field so the success handler can give the locally added
						// reply row the comment's author as its target.
						fctouid = detailInfo.uid;
						String name = detailInfo.fsusername;

						if (detailInfo.fsusername.length() == 0) {
							name = "用户";
						}
						fctoname = name;

						editText.setHint("回复" + name + ":");

						commitbtn.setOnClickListener(new ReplyBtnClickImpl(
								position, 2, chapterid, detailInfo.uid));
					}
				} else {
					// This local shadows the field and re-reads the uid at click time. A uid of 0
					// never counts as the user's own profile.
					int uids = normalInfo.getUserUid(activity);
					Intent intent = new Intent();
					if (uids == uid && uids != 0) {
						SharedPreferenceUtil.getInstance().setBooleanValue(
								activity, "ismyself", true);
						// For one's own name, the stored flag is set and MainActivity is started
						// with CLEAR_TOP. For anyone else, the uid and the current title go to
						// OtherUserInfoActivity.
						intent = new Intent(activity, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						intent.setClass(activity, OtherUserInfoActivity.class);
						intent.putExtra("otheruserid", uid);
						intent.putExtra("curActivityName", headtv.getText()
								.toString().trim());
					}
					activity.startActivity(intent);
				}
			}

		};
	}

	/**
	 * 回复那个按钮的点击事件
	 */
	class ReplyBtnClickImpl implements OnClickListener {

		/**
		 * The type may be overwritten in onClick by the hint check, so a listener's type can
		 * change after the listener is created.
		 */
		private int type;
		private int cpid;
		private int fuid;
		private int position;

		public ReplyBtnClickImpl(int position, int type, int cpid, int fuid) {
			this.position = position;
			this.type = type;
			this.cpid = cpid;
			this.fuid = fuid;
		}

		@Override
		public void onClick(View v) {
			// Posting needs both a non-empty username and a non-empty scolid; otherwise the user
			// is sent to taketoUpdate with the page title.
			String username = normalInfo.getUsername(activity);
			String scolid = normalInfo.getScolid(activity);
			if (username.length() != 0 && scolid.length() != 0) {
				edittext = editText.getText().toString().trim();

				if (TextUtils.isEmpty(edittext)) {
					Toast.makeText(activity, "评论语或回复语不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The box is emptied and the keyboard hidden before the request starts, so
					// after this point the text survives only in edittext.
					editText.clearFocus();
					editText.setText("");
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

					String edittextHint = String.valueOf(editText.getHint()).trim();

					// The hint text overrides the type given to the constructor. Other hints keep
					// that type, and commentcurrent follows it; the handler reads commentcurrent
					// to choose the toast text and the kind of row to add.
					if (edittextHint.equals("发表我的评论")) {
						type = 1;
						commentcurrent = 1;
					} else if (edittextHint.contains("回复")) {
						type = 2;
						commentcurrent = 2;
					} else {
						commentcurrent = type;
					}

					// The dialog is kept in a shared field because the handler dismisses it when
					// the response arrives.
					if (type == 1) {
						dialog = ProgressDialog.show(activity, "", "提交评论中...");
					} else if (type == 2) {
						dialog = ProgressDialog.show(activity, "", "提交回复中...");
					}

					// Passes the uid field read at construction, not a fresh lookup.
					MyCommentThread thread = new MyCommentThread(uids, type,
							cpid, fuid, position, edittext);
					thread.start();
				}
			} else {
				intentUtils.taketoUpdate(activity, headtv.getText().toString()
						.trim());
			}

		}

	}

	/**
	 * 发表评论和回复线程
	 */
	class MyCommentThread extends Thread {
		private int uid;
		private int fuid;
		private int type;
		private int cpid;
		private int position;
		private String content;

		public MyCommentThread(int uid, int type, int cpid, int fuid,
				int position, String content) {
			this.uid = uid;
			this.type = type;
			this.cpid = cpid;
			this.fuid = fuid;
			this.position = position;
			this.content = content;
		}

		@Override
		public void run() {
			// A target uid of 0 is sent as an empty fuid value; any other value is sent as its
			// decimal string.
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid + "");
			if (fuid == 0) {
				map.put("fuid", "");
			} else {
				map.put("fuid", fuid + "");
			}
			map.put("type", type + "");
			map.put("cpid", cpid + "");
			try {
				// Each UTF-8 byte of the text becomes one ISO-8859-1 char. For example, a
				// three-byte character turns into three chars.
				content = new String(content.getBytes("utf-8"), "ISO8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			map.put("content", content);
			map.put("domethod", "comment");

			// The request runs with the callback below, which receives the response data, or null
			// on failure.
			AnsynHttpRequest
					.requestByPost(
							activity,
							"http://www.appserver.example:8080/jmcomicv2/v2/appclient/goperate.json",
							commentcallbackData, position, map, false, false);
			super.run();
		}
	}

	ProgressDialog dialog;

	/**
	 * Does no UI work itself. It only wraps the data in a message with what 4 and posts it to the
	 * handler, so the UI updates run on the handler's thread.
	 */
	private ObserverCallBack commentcallbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int methodid) {
			Message message = Message.obtain();
			message.what = 4;
			message.arg1 = methodid;
			message.obj = data;
			handler.sendMessage(message);
		}
	};

	private DiyData diyData;

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				dialog.dismiss();
				String data = (String) msg.obj;
				// Null data is reported as a network failure, worded by commentcurrent.
				if (data == null) // 评论失败
				{
					if (commentcurrent == 1) {
						Toast.makeText(activity, "评论失败,请检查您的网络", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(activity, "回复失败,请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						JSONObject jsObject = new JSONObject(data);
						int code = jsObject.getInt("code");
						String username = normalInfo.getUsername(activity);
						// Only code 1 adds a row; any other code just leaves the dialog dismissed.
						if (code == 1) {
							if (commentcurrent == 1) {
								// A fctouid of 0 makes getView draw this row as a plain comment,
								// and the empty praList keeps it out of the likes branch.
								DetailInfo info = new DetailInfo();
								info.fctouid = 0;
								info.content = edittext;
								info.uid = uids;
								info.fsusername = username;

								info.praList = new ArrayList<PraInfo>();

								detailList.add(info);
								notifyDataSetChanged();
								listView.setSelection(detailList.size() - 1);

							} else {
								DetailInfo info = new DetailInfo();
								// Takes the target from the fields set by the last content tap.
								info.fctouid = fctouid;
								info.fstousername = fctoname;
								info.content = edittext;
								info.uid = uids;
								info.fsusername = username;

								info.praList = new ArrayList<PraInfo>();

								detailList.add(info);
								notifyDataSetChanged();
								listView.setSelection(detailList.size() - 1);

							}
							// Increments a stored counter, for example from 4 to 5.
							int addcode = diyData.getAddCode(activity, "addcode",
									"addcode");
							diyData.insertAddCode(activity, "addcode", "addcode",
									addcode+1);

							editText.setText("");
							// Resetting the hint means the next submit's hint check forces type 1
							// unless another content tap changes it first.
							editText.setHint("发表我的评论");
						}
					} catch (Exception e) {
						// Any parse error, such as a missing code key, ends with a failure toast
						// worded by commentcurrent.
						Toast.makeText(activity, commentcurrent == 1 ? "评论失败" : "回复失败",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
