/*
 * Binds a list of Comic posts to rows that show the poster, cover, song credits, text, liker names
 * and comment lines, and lets the user like, unlike, comment on or reply to a post. The adapter
 * takes a comment bar, its input field, its submit button and a search field from the host
 * activity, so every row drives the same shared input. Clicks start a thread that posts to the
 * server through AnsynHttpRequest. The callbacks forward each reply to the handler, which changes
 * the row's Comic and calls notifyDataSetChanged so getView redraws it. Fields such as
 * currentcode, zancodes, commentcurrent, fctouid, fstousernames, edittext and dialog carry a
 * pending action from the click to the handler.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.ConcernCircleCommentInfo;
import com.norrorix.album.store.bean.PraInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.BeforeCopyUtils;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.IntentUtils;
import com.norrorix.album.store.utils.MyTaskUtils;
import com.norrorix.album.store.utils.ZanText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each row's position is also the id sent with its server calls, so the handler finds the Comic to
 * change by indexing list with the message's arg1.
 */
public class SearchCircleAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the likes and comments the handler appends to these Comic
	 * objects are also seen by whoever passed the list in.
	 */
	private ArrayList<Comic> list = new ArrayList<Comic>();
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Holds the trimmed text of the last submitted comment or reply. The comment handler reads it
	 * when the response arrives to build the local entry, so it must stay unchanged between a
	 * submit and its reply.
	 */
	public String edittext = "";
	/**
	 * Only a temporary used while building spans in getView; each span is attached right after it
	 * is assigned here.
	 */
	private ClickableSpan clickSpan;
	/**
	 * Passed on as the curActivityName extra, and to taketoUpdate and ZanText, whenever a tap
	 * leaves this screen.
	 */
	private String headtext;

	private GetNormalInfo normalInfo;
	private UserInfo userInfo;
	private LinearLayout Layout;
	private EditText editText;
	private EditText searcgEditText;
	private Button commitbtn;

	/**
	 * Set to 1 before each BeforeCopyUtils call made from a post's layout2 click.
	 */
	int iplayflag = -1;

	// 点赞
	int currentcode = -1;
	/**
	 * Maps a row position to the like action sent for it: 1 to like, 2 to unlike. currentcode only
	 * holds the most recent action. The handler removes this entry when the reply comes and uses
	 * it in place of currentcode, so two rows tapped in quick succession are each read with their
	 * own action.
	 */
	private HashMap<Integer, Integer> zancodes = new HashMap<Integer, Integer>();

	// 回复
	int commentcurrent = -1;
	/**
	 * The uid a pending reply goes to, or 0 for a plain comment. After a successful reply the
	 * handler copies it, fstousernames and commentcurrent (1 comment, 2 reply) into the new local
	 * comment.
	 */
	int fctouid = -1;
	String fstousernames = "";

	/**
	 * The progress dialog shown while a comment or reply is submitted. Handler case 4 dismisses
	 * whatever dialog is stored here, and case 1 replaces it with the one carried in the message.
	 */
	ProgressDialog dialog;

	IntentUtils intentUtils;

	/**
	 * Reread from GetNormalInfo on each like or reply tap; an empty name sends the user to
	 * taketoUpdate instead of posting.
	 */
	private String username = "";

	/**
	 * Reads the current user's uid and name once, so local like and comment entries added later
	 * carry these values. The activity must contain views with the ids layout, comment_edittext,
	 * comment_button and search_edit; the comment bar starts hidden.
	 */
	public SearchCircleAdapter(ArrayList<Comic> list, Activity activity,
			String headtext) {
		super();
		this.list = list;
		this.activity = activity;
		this.headtext = headtext;
		intentUtils = new IntentUtils();
		normalInfo = new GetNormalInfo();
		userInfo = new UserInfo();
		userInfo.uid = normalInfo.getUserUid(activity);
		userInfo.username = normalInfo.getUsername(activity);
		imageLoader = new ImageLoader(activity);
		Layout = (LinearLayout) activity.findViewById(R.id.layout);
		Layout.setVisibility(View.GONE);
		editText = (EditText) activity.findViewById(R.id.comment_edittext);
		commitbtn = (Button) activity.findViewById(R.id.comment_button);
		searcgEditText = (EditText) activity.findViewById(R.id.search_edit);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through its ViewHolder tag. Because of that, every piece of state that
	 * differs between posts is set again on each call rather than only on inflation: the
	 * visibility and children of the like and comment block, the like icon and every listener.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		ArrayList<ConcernCircleCommentInfo> commentList = new ArrayList<ConcernCircleCommentInfo>();
		ArrayList<PraInfo> praList = new ArrayList<PraInfo>();

		Comic comic = list.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_concern_item, null);
			vh.person_photoImageView = (ImageView) convertView
					.findViewById(R.id.cover_imageView);
			vh.mv_photoImageView = (ImageView) convertView
					.findViewById(R.id.image);
			vh.nicheng = (TextView) convertView
					.findViewById(R.id.nicheng_textView);
			vh.title_textView = (TextView) convertView
					.findViewById(R.id.title_textView);
			vh.music = (TextView) convertView.findViewById(R.id.music_textView);
			vh.introduction = (TextView) convertView
					.findViewById(R.id.introduction);
			vh.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);

			vh.layout = (LinearLayout) convertView.findViewById(R.id.lay4);
			vh.layout2 = (RelativeLayout) convertView.findViewById(R.id.lay2);
			vh.commentbtn = (ImageView) convertView.findViewById(R.id.bt1);
			vh.zanbtn = (ImageView) convertView.findViewById(R.id.zanbt2);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Shows only the first 16 characters of addtime, so a non-empty value needs at least 16
		// characters. An empty value leaves the text the recycled view already held.
		if (comic.addtime.length() != 0) {
			vh.time.setText(comic.addtime.substring(0, 16));
		}

		// An empty username shows the fallback name.
		if (comic.username.length() == 0) {
			vh.nicheng.setText("用户");
		} else {
			vh.nicheng.setText(comic.username.toString().trim());
		}

		// The test looks at avatarimgurl but the image loaded is fullheadimg. With no URL, the
		// default head drawable is set explicitly so a recycled row does not keep another poster's
		// photo.
		if (comic.avatarimgurl.length() != 0) {
			imageLoader.DisplayImage(comic.fullheadimg, activity,
					vh.person_photoImageView);
		} else {
			vh.person_photoImageView.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.normal_head_photo));
		}

		vh.title_textView.setText(comic.title);

		imageLoader.DisplayImage(comic.fullcoverimg, activity,
				vh.mv_photoImageView);

		vh.person_photoImageView
				.setOnClickListener(new PersonalClickImpl(position));

		// The poster's own profile: when the logged-in uid equals the poster's uid and is
		// non-zero, the tap sets the ismyself preference and returns to MainActivity with
		// CLEAR_TOP. Otherwise it opens OtherUserInfoActivity with the poster's uid. A uid of 0
		// never counts as yourself.
		vh.nicheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int uid = normalInfo.getUserUid(activity);
				if (uid == comic.uid && uid != 0) {
					SharedPreferenceUtil.getInstance().setBooleanValue(
							activity, "ismyself", true);
					intent = new Intent(activity, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent.putExtra("curActivityName", headtext);
					intent.putExtra("otheruserid", comic.uid);
					intent.setClass(activity, OtherUserInfoActivity.class);
				}
				activity.startActivity(intent);
			}
		});

		// Tapping the post runs BeforeCopyUtils with the handler and the current dialog. When
		// initCopy returns true the comments load at once. Handler case 1 is the other path that
		// reaches OnlineCurComic.
		vh.layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iplayflag = 1;
				BeforeCopyUtils copyUtils = new BeforeCopyUtils(activity,
						handler, iplayflag, dialog);
				boolean flag = copyUtils.initCopy(position,
						list.get(position).downloadurl);
				if (flag == true) {
					OnlineCurComic(position);
				}
			}

		});

		// Builds the song line from songname, then "-" plus ycname when present, then fcname in
		// the bracket when present. For songname S, ycname Y and an empty fcname, the line ends in
		// "S-Y".
		if (comic.ycname.length() != 0) {
			if (comic.fcname.length() != 0) {
				vh.music.setText("歌曲:" + comic.songname + "-" + comic.ycname
						+ "(翻唱:" + comic.fcname + ")");
			} else {
				vh.music.setText("歌曲:" + comic.songname + "-" + comic.ycname);
			}
		} else {
			if (comic.fcname.length() != 0) {
				vh.music.setText("歌曲:" + comic.songname + "(翻唱:" + comic.fcname
						+ ")");
			} else {
				vh.music.setText("歌曲:" + comic.songname);
			}
		}

		vh.introduction.setText(comic.sharecontent.toString().trim());
		// These are the Comic's own lists, so entries the handler appends appear on the next
		// getView.
		commentList = list.get(position).commentList;
		praList = list.get(position).praList;

		// supportstatus 1 means the current user has liked the post; the like tap uses the same
		// value to choose between like and unlike.
		if (list.get(position).supportstatus == 1) {
			vh.zanbtn.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.zan_pressed));
		} else {

			vh.zanbtn.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.zan));
		}

		// Both checks are needed because a recycled row may still show the block. When anything is
		// shown, removeAllViews clears the previous post's like and comment rows before they are
		// rebuilt.
		if (commentList.size() == 0 && praList.size() == 0) {
			vh.layout.setVisibility(View.GONE);
		}

		if (commentList.size() != 0 || praList.size() != 0) {

			vh.layout.setVisibility(View.VISIBLE);
			vh.layout.removeAllViews();
			if (praList.size() != 0) {

				// 点赞
				LinearLayout pralayouts = (LinearLayout) LayoutInflater.from(
						activity).inflate(R.layout.layout_zanname_item, null);

				View undlineview = pralayouts.findViewById(R.id.view);

				// The divider under the like row only shows when comment rows follow it.
				if (commentList.size() == 0) {
					undlineview.setVisibility(View.GONE);
				}

				TextView prawenzi = (TextView) pralayouts
						.findViewById(R.id.wenzi);

				StringBuffer sb = new StringBuffer();

				// Joins liker names with commas and no trailing comma. For names A, empty and B,
				// the text is A, the fallback name, then B, separated by commas.
				for (int p = 0; p < praList.size(); p++) {
					PraInfo praInfo = praList.get(p);
					String name = praInfo.fsusername;
					if (praInfo.fsusername.length() == 0) {
						name = "用户";
					}

					if (p != praList.size() - 1) {
						sb.append(name + ",");
					} else {
						sb.append(name);
					}
				}

				// The text is set as SPANNABLE so ZanText can attach clickable spans to the names,
				// and LinkMovementMethod is what makes those spans respond to taps.
				prawenzi.setText(sb.toString().trim(),
						TextView.BufferType.SPANNABLE);
				ZanText zanText = new ZanText();
				zanText.getEachWord(prawenzi, activity, praList, headtext);
				prawenzi.setMovementMethod(LinkMovementMethod.getInstance());
				vh.layout.addView(pralayouts);

			}

			// 评论

			for (int i = 0; i < commentList.size(); i++) {
				ConcernCircleCommentInfo commentInfo = commentList.get(i);

				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);

				LinearLayout commentlayouts = (LinearLayout) LayoutInflater
						.from(activity).inflate(
								R.layout.layout_commentuserlist_item, null);

				TextView wenzi = (TextView) commentlayouts
						.findViewById(R.id.commentuernametext);

				// A non-zero fctouid marks a reply, drawn as sender, reply word, receiver, colon
				// and content. Zero marks a plain comment, drawn as sender, colon and content.
				if (commentInfo.fctouid != 0) {
					// 回复
					String fsusername = commentInfo.fsusername;
					String fstousername = commentInfo.fstousername;

					if (commentInfo.fsusername.length() == 0) {
						fsusername = "用户";
					}
					if (commentInfo.fstousername.length() == 0) {
						fstousername = "用户";
					}

					String text = fsusername + "回复" + fstousername + ":"
							+ commentInfo.content;
					SpannableString spannableString = new SpannableString(text);

					// Three spans. Index 0 covers the sender and opens their profile. Index 1
					// covers the receiver and opens the profile of fctouid. Index 2 covers the
					// content and carries the sender's uid, so a tap there opens the input bar.
					for (int c = 0; c < 3; c++) {

						int uid = 0;
						if (c == 0) {
							uid = commentInfo.uid;
						} else if (c == 2) {
							uid = commentInfo.uid;
						} else if (c == 1) {
							uid = commentInfo.fctouid;
						}

						clickSpan = getClickableSpan(2, uid, c, commentInfo,
								position, wenzi);
						// The offsets rely on the reply word being two characters and the colon
						// one. For sender "A", receiver "Bo" and content "hi" the text has 8
						// characters. Index 0 spans 0 to 1, index 1 spans 3 to 8-2-1=5 ("Bo"), and
						// index 2 spans 1+3+2=6 to 8 ("hi").
						int start = 0;
						int end = 0;
						if (c == 0) {
							start = 0;
							end = fsusername.length();
						} else if (c == 1) {
							start = fsusername.length() + 2;
							end = text.length() - commentInfo.content.length()
									- 1;
						} else {
							start = fsusername.length() + 3
									+ fstousername.length();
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
					String fsusername = commentInfo.fsusername;
					if (fsusername.length() == 0) {
						fsusername = "用户";
					}
					String text = fsusername + ":" + commentInfo.content;
					SpannableString spannableString = new SpannableString(text);

					// Index 0 covers the sender's name and index 1 everything after the colon; for
					// "A:hi" the spans run 0 to 1 and 2 to 4. With type 1, only index 1 opens the
					// input bar.
					for (int k = 0; k < 2; k++) {
						int start = 0;
						int end = 0;
						if (k == 0) {
							start = 0;
							end = fsusername.length();
						} else {
							start = fsusername.length() + 1;
							end = text.length();
						}
						clickSpan = getClickableSpan(1, commentInfo.uid, k,
								commentInfo, position, wenzi);
						spannableString.setSpan(clickSpan, start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					wenzi.setText(spannableString);
					wenzi.setMovementMethod(LinkMovementMethod.getInstance());
					wenzi.setHighlightColor(activity.getResources().getColor(
							R.color.clickcolor));
				}

				// Each comment line is wrapped in its own vertical LinearLayout before joining the
				// block.
				layout.addView(commentlayouts);
				vh.layout.addView(layout);
			}
		}

		// Needs both a username and a scolid, otherwise sends the user to taketoUpdate. It then
		// shows the shared bar, clears and focuses its field, and installs a submit listener bound
		// to this row. That listener replaces whatever one an earlier row or span had set.
		vh.commentbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = normalInfo.getUsername(activity);
				String scolid = normalInfo.getScolid(activity);
				if (username.length() == 0 || scolid.length() == 0) {
					intentUtils.taketoUpdate(activity, headtext);
				} else {

					if (Layout.getVisibility() != View.VISIBLE) {
						Layout.setVisibility(View.VISIBLE);
					}

					editText.setText("");
					editText.requestFocus();
					editText.setCursorVisible(true);
					searcgEditText.clearFocus();
					editText.setFocusable(true);
					editText.setHint("请输入您的评论");
					commitbtn.setText("评论");

					// 显示或隐藏输入法
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard's state, so it shows the keyboard only
					// when it was hidden.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					commitbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks the pending action as a plain comment before posting, so on
							// success the handler adds it with no receiver.
							fctouid = 0;
							commentcurrent = 1;
							int cpid = list.get(position).chapterid;
							edittext = editText.getText().toString().trim();
							// Text that is empty after trimming is rejected with a toast, and
							// nothing is posted.
							if (TextUtils.isEmpty(edittext)) {
								Toast.makeText(activity, "评论语不能为空",
										Toast.LENGTH_SHORT).show();
							} else {
								editText.clearFocus();
								editText.setText("");
								// 隐藏输入法
								InputMethodManager imm = (InputMethodManager) activity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										editText.getWindowToken(), 0);
								Layout.setVisibility(View.GONE);
								// The dialog is stored in the field before the thread starts so
								// that handler case 4 can dismiss it.
								dialog = ProgressDialog.show(activity, "", "提交评论中...");
								MyCommentThread commentThread = new MyCommentThread(
										userInfo.uid, 1, cpid, 0, position,
										edittext);
								commentThread.start();
							}
						}
					});
				}
			}
		});

		// supportstatus chooses the action: 1 sends type 2 to unlike, anything else sends type 1
		// to like. The row changes only when the server reply arrives, so a second tap before then
		// sends the same action again.
		vh.zanbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				username = normalInfo.getUsername(activity);
				if (username.length() == 0) {
					// 去登录
					intentUtils.taketoUpdate(activity, headtext);
				} else {
					int cpid = list.get(position).chapterid;
					if (list.get(position).supportstatus == 1) {
						currentcode = 2;
						zancodes.put(position, 2);
						// 取消赞
						MyThread thread = new MyThread(cpid, 2, userInfo.uid,
								position);
						thread.start();
					} else {
						// 赞
						currentcode = 1;
						zancodes.put(position, 1);
						MyThread thread = new MyThread(cpid, 1, userInfo.uid,
								position);
						thread.start();
					}
				}
			}
		});

		return convertView;
	}

	// 赞或取消赞
	class MyThread extends Thread {

		/**
		 * Request values captured on the UI thread so that run needs no adapter state except the
		 * callback.
		 */
		private int cpid;
		private int type;
		private int uid;
		private int position;

		public MyThread(int cpid, int type, int uid, int position) {
			super();
			this.cpid = cpid;
			this.type = type;
			this.uid = uid;
			this.position = position;
		}

		/**
		 * Posts uid, type, cpid and the support method. The row position goes to requestByPost,
		 * and callbackData copies the methodid it receives into arg1. The handler uses arg1 as the
		 * row index, so this relies on that id being the position.
		 */
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", String.valueOf(uid));
			map.put("type", String.valueOf(type));
			map.put("cpid", String.valueOf(cpid));
			map.put("domethod", "support");
			AnsynHttpRequest.requestByPost(activity,
					"http://www.app-host.example:8080/jmcomicv2/v2/appclient/goperate.json",
					callbackData, position, map, false, false);
			super.run();
		}
	}

	// 评论或回复
	class MyCommentThread extends Thread {

		/**
		 * fuid is the uid being replied to; 0 means a plain comment and is sent as an empty
		 * string.
		 */
		private int cpid;
		private int type;
		private int uid;
		private int position;
		private String content;
		private int fuid;

		public MyCommentThread(int uid, int type, int cpid, int fuid,
				int position, String content) {
			super();
			this.cpid = cpid;
			this.type = type;
			this.uid = uid;
			this.fuid = fuid;
			this.position = position;
			this.content = content;
		}

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", String.valueOf(uid));

			if (fuid == 0) {
				map.put("fuid", "");
			} else {
				map.put("fuid", String.valueOf(fuid));
			}

			map.put("type", String.valueOf(type));
			map.put("cpid", String.valueOf(cpid));
			try {
				// Re-encodes the text so each UTF-8 byte becomes one ISO8859-1 character, and that
				// form is what goes into the request. If the charset lookup throws, the text is
				// left as it was.
				content = new String(content.getBytes("utf-8"), "ISO8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			map.put("content", content);
			map.put("domethod", "comment");
			AnsynHttpRequest.requestByPost(activity,
					"http://www.app-host.example:8080/jmcomicv2/v2/appclient/goperate.json",
					commentcallbackData, position, map, false, false);
			super.run();
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built the
	 * adapter. All list changes and notifyDataSetChanged calls happen here, none on the worker
	 * threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// obj must be a map holding the progress dialog under "dialog"; arg1 is the row whose
			// comments are then loaded.
			case 1:
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				dialog = (ProgressDialog) map.get("dialog");
				dialog.dismiss();
				OnlineCurComic(msg.arg1);
				break;
			case 3:
				String result = (String) msg.obj;
				int n = msg.arg1;
				// The per-position action wins over currentcode. Only when no entry exists is the
				// last action taken, whatever row it was for.
				Integer zancode = zancodes.remove(n);
				if (zancode != null) {
					currentcode = zancode;
				}
				// A null result is reported as a network failure for the like or unlike that was
				// sent.
				if (result == null) {
					if (currentcode == 1) {
						Toast.makeText(activity, "点赞失败,请检查网络",
								Toast.LENGTH_SHORT).show();
					} else if (currentcode == 2) {
						Toast.makeText(activity, "取消赞失败,请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if (code == 1) {
							// 提交操作成功
							if (currentcode == 1) {
								// 赞
								PraInfo praInfo = new PraInfo();
								// Appends the current user to the local like list, so the row
								// shows the new name without reloading.
								praInfo.uid = userInfo.uid;
								praInfo.fsusername = userInfo.username;
								list.get(n).praList.add(praInfo);
								list.get(n).supportstatus = 1;
								notifyDataSetChanged();
							} else {
								// 取消赞
								ArrayList<PraInfo> praList = list.get(n).praList;
								// Removes only the first entry with the current uid. When the list
								// is already empty, supportstatus is left as it was and the row is
								// not redrawn.
								if (praList.size() != 0) {

									for (int g = 0; g < praList.size(); g++) {
										if (userInfo.uid == praList.get(g).uid) {
											// 已赞
											praList.remove(g);
											break;
										}
									}
									list.get(n).supportstatus = 0;
									notifyDataSetChanged();
								}
							}
						} else {
							// 提交操作失败
							String mssg = jsonObject.getString("msg");
							Toast.makeText(activity,
									"操作错误,错误信息为:" + mssg, Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						// Any JSON failure, including a missing code, ends here with a generic
						// toast.
						Toast.makeText(activity, "操作失败,请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 4:
				// The dialog is dismissed before the result is checked, so it also closes on
				// failure; commentcurrent picks the failure text.
				dialog.dismiss();
				int m = msg.arg1;

				String data = (String) msg.obj;
				System.out.println(data);
				if (data == null) {
					if (commentcurrent == 1) {
						Toast.makeText(activity, "评论失败,请检查您的网络",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "回复失败,请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						int code = jsonObject.getInt("code");
						if (code == 1) {

							// On success the comment is rebuilt locally from shared fields:
							// edittext for the text, userInfo for the sender, and for a reply
							// fctouid and fstousernames for the receiver. These hold the values of
							// the latest submit, not of the request being answered.
							if (commentcurrent == 1) {
								ConcernCircleCommentInfo info = new ConcernCircleCommentInfo();
								info.fctouid = 0;
								info.content = edittext;
								info.uid = userInfo.uid;
								info.fsusername = userInfo.username;

								list.get(m).commentList.add(info);
								notifyDataSetChanged();

							} else {

								ConcernCircleCommentInfo info = new ConcernCircleCommentInfo();

								info.fctouid = fctouid;
								info.content = edittext;
								info.uid = userInfo.uid;
								info.fsusername = userInfo.username;
								info.fstousername = fstousernames;
								list.get(m).commentList.add(info);
								notifyDataSetChanged();

							}
						} else {
							// optString gives an empty message instead of throwing when msg is
							// absent.
							String mssg = jsonObject.optString("msg");
							Toast.makeText(activity,
									"操作错误,错误信息为:" + mssg, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(activity, "提交失败,请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 赞的接口
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int methodid) {
			// Only forwards the raw response; parsing waits for the handler's thread.
			Message message = Message.obtain();
			message.what = 3;
			message.arg1 = methodid;
			message.obj = data;
			handler.sendMessage(message);
		}
	};

	// 评论的接口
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

	// ViewHolder
	class ViewHolder {
		/**
		 * Looked up once per inflated row and stored as the view's tag for reuse.
		 */
		public RelativeLayout itemLayout;
		public RelativeLayout layout2;
		public LinearLayout layout;
		public ImageView zanbtn;
		public ImageView commentbtn;
		public ImageView person_photoImageView;
		public TextView nicheng;
		public TextView time;
		public TextView title_textView;
		public TextView music;
		public TextView introduction;
		public ImageView mv_photoImageView;

	}

	// 点击头像
	class PersonalClickImpl implements OnClickListener {

		/**
		 * Index into list of the post whose photo was tapped; the poster's uid is read from that
		 * Comic at click time.
		 */
		private int position;

		public PersonalClickImpl(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int uid = normalInfo.getUserUid(activity);
			int otheruserid = list.get(position).uid;
			Intent intent = new Intent();
			if (uid == otheruserid && uid != 0) {
				SharedPreferenceUtil.getInstance().setBooleanValue(activity,
						"ismyself", true);
				intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.putExtra("curActivityName", headtext);
				intent.putExtra("otheruserid", otheruserid);
				intent.setClass(activity, OtherUserInfoActivity.class);
			}

			activity.startActivity(intent);
		}

	}

	// 评论了若干内容
	class CommentContentOnClickImpl implements OnClickListener {

		public CommentContentOnClickImpl() {
		}

		@Override
		public void onClick(View v) {

		}
	}

	// 评论的若干个人
	class CommentUserNameOnClickImpl implements OnClickListener {

		/**
		 * Here position indexes commentList, not the adapter's list.
		 */
		private int position;
		private ArrayList<ConcernCircleCommentInfo> commentList;

		public CommentUserNameOnClickImpl(int position,
				ArrayList<ConcernCircleCommentInfo> commentList) {
			this.position = position;
			this.commentList = commentList;
		}

		@Override
		public void onClick(View v) {
			ConcernCircleCommentInfo commentInfo = commentList.get(position);
			Intent intent = new Intent();

			int uid = normalInfo.getUserUid(activity);
			if (uid == commentInfo.uid && uid != 0) {
				SharedPreferenceUtil.getInstance().setBooleanValue(activity,
						"ismyself", true);
				intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.putExtra("curActivityName", headtext);
				intent.putExtra("otheruserid", commentInfo.uid);
				intent.setClass(activity, OtherUserInfoActivity.class);
			}
			activity.startActivity(intent);
		}

	}

	// 评论动作类
	class ReplyBtnClickImpl implements OnClickListener {

		private int commenttype; // 1代表评论,2代表回复
		private int position;
		private int cpid;
		private int fuid;

		public ReplyBtnClickImpl(int position, int commenttype, int cpid,
				int fuid) {
			this.commenttype = commenttype;
			this.position = position;
			this.cpid = cpid;
			this.fuid = fuid;
		}

		/**
		 * Checks only the username, then posts the field text as a comment or reply using the cpid
		 * and fuid fixed when the span was tapped. That span click already set commentcurrent,
		 * fctouid and fstousernames, which the handler reads on success.
		 */
		@Override
		public void onClick(View v) {
			username = normalInfo.getUsername(activity);
			if (username.length() == 0) {
				intentUtils.taketoUpdate(activity, headtext);
			} else {
				edittext = editText.getText().toString().trim();
				if (TextUtils.isEmpty(edittext)) {
					Toast.makeText(activity, "评论语或回复语不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					editText.clearFocus();
					editText.setText("");
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					Layout.setVisibility(View.GONE);

					if (commenttype == 1) {
						dialog = ProgressDialog.show(activity, "", "提交评论中...");
					} else if (commenttype == 2) {
						dialog = ProgressDialog.show(activity, "", "提交回复中...");
					}
					MyCommentThread commentThread = new MyCommentThread(userInfo.uid,
							commenttype, cpid, fuid, position, edittext);
					commentThread.start();
				}
			}
		}
	}

	// 生成可点击的文字样式
	private ClickableSpan getClickableSpan(final int type, final int uid,
			final int currentposition,
			final ConcernCircleCommentInfo commentInfo, final int position,
			final TextView view) {

		// type 1 is a plain comment and type 2 a reply, and currentposition is the span's index in
		// the line. The content span (index 1 of a comment, index 2 of a reply) opens the comment
		// bar; every other span opens the profile of uid.
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				TextView tv = (TextView) widget;
				// The background is set on the whole TextView, not just the tapped span.
				tv.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.jm_normal_selecto_zantext));
				if ((type == 1 && currentposition == 1)
						|| (type == 2 && currentposition == 2)) {

					Layout.setVisibility(View.VISIBLE);
					editText.setFocusable(true);
					editText.requestFocus();
					editText.setText("");
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					int cpid = list.get(position).chapterid;
					// uid is the comment's sender here. Tapping the text of your own comment
					// starts a new plain comment on the post. Tapping another user's comment
					// starts a reply to its sender, with the hint naming them or using the
					// fallback name.
					if (userInfo.uid == uid) {
						commentcurrent = 1;
						fctouid = 0;
						editText.setHint("请输入评论语:");
						commitbtn.setOnClickListener(new ReplyBtnClickImpl(
								position, 1, cpid, 0));
					} else {
						fctouid = commentInfo.uid;
						fstousernames = commentInfo.fsusername;
						commentcurrent = 2;
						String name = commentInfo.fsusername;
						if (commentInfo.fsusername.length() == 0) {
							name = "用户";
						}
						editText.setHint("回复" + name + ":");
						commitbtn.setOnClickListener(new ReplyBtnClickImpl(
								position, 2, cpid, commentInfo.uid));
					}
				} else {
					Intent intent = new Intent();

					int uids = normalInfo.getUserUid(activity);
					// Same self test as the photo tap: a matching, non-zero uid returns to
					// MainActivity, anything else opens OtherUserInfoActivity.
					if (uid == uids && uids != 0) {
						SharedPreferenceUtil.getInstance().setBooleanValue(
								activity, "ismyself", true);
						intent = new Intent(activity, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						intent.setClass(activity, OtherUserInfoActivity.class);
						intent.putExtra("otheruserid", uid);
						intent.putExtra("curActivityName", headtext);
					}
					activity.startActivity(intent);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Uses the same index test as onClick: content is drawn black and names in the
				// commentusername color, none underlined.
				if ((type == 1 && currentposition == 1)
						|| (type == 2 && currentposition == 2)) {
					ds.setColor(Color.BLACK);
				} else {
					ds.setColor(activity.getResources().getColor(
							R.color.commentusername));
				}
				ds.setUnderlineText(false);
			}
		};
	}

	// 加载当前作品的评论详情
	void OnlineCurComic(int position) {
		// Starts GetDisPlayCommentAsyncTask for this post, passing the comic, 1, an empty string,
		// and then the chapterid and "0" as task arguments.
		Comic comic = list.get(position);
		MyTaskUtils.GetDisPlayCommentAsyncTask task = new MyTaskUtils.GetDisPlayCommentAsyncTask(
				activity, comic, 1, "");
		task.execute(
				"http://www.app-host.example:8080/jmcomicv2/v1/comic/comments.json",
				String.valueOf(comic.chapterid), String.valueOf(0));
	}

}
