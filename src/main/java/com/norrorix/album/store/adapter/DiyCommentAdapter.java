/*
 * Shows the comments on one chapter in a list and lets the signed-in user post a new comment or
 * reply to a listed one. The constructor binds the host activity's comment box, submit button,
 * title and count views, and wires the button to a ReplyOrCommentClickImpl with no target. Tapping
 * a row sets the box's hint and rewires the button with that row's author as the reply target. On
 * submit, a CommentAsyncTask posts the text, and on success it inserts a local copy at the top of
 * the list, bumps the count, and attaches a fresh adapter to the list view.
 */
package com.norrorix.album.store.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.ConcernCircleCommentInfo;
import com.norrorix.album.store.bean.PraAndCommentInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.IntentUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.norrorix.album.store.view.LinearLayoutForListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class DiyCommentAdapter extends BaseAdapter{
	
	/**
	 * Assigned from the constructor argument, so it is the caller's own list object; the inserts
	 * made after a successful post change that list too.
	 */
	private ArrayList<ConcernCircleCommentInfo> commentList = new ArrayList<ConcernCircleCommentInfo>();

	/**
	 * Only index 0 is read or written; it holds the chapter's comment count.
	 */
	private ArrayList<PraAndCommentInfo> praAndCommentList = new ArrayList<PraAndCommentInfo>();
	
	private Activity activity;
	private ImageLoader imageLoader;
	private IntentUtils intentUtils;
	
	private EditText commenteditText;
	
	private Button commentbtn;
	
	private LinearLayoutForListView listView;
	
	private TextView headtv;
	
	private TextView commenttv;
	
	/**
	 * Set only after a successful post, to the replacement adapter that is attached to the list
	 * view.
	 */
	private DiyCommentAdapter adapter;
	
	private UserDao userDao;
	
	/**
	 * Shared between onPreExecute and onPostExecute of the running task, so the dismiss call
	 * closes the dialog of the most recent task started.
	 */
	private ProgressDialog dialog;
	
	private String chapterid;
	
	private ClickableSpan clickSpan;
	
	private GetNormalInfo normalInfo;
	
	
	/**
	 * All of these views are looked up in the activity, not in the list, so the activity's layout
	 * must contain them. The button's listener starts with an empty reply target, which means a
	 * plain comment.
	 */
	public DiyCommentAdapter(ArrayList<ConcernCircleCommentInfo> commentList, Activity activity,LinearLayoutForListView listView,ArrayList<PraAndCommentInfo> praAndCommentList,String chapterid) {
		this.commentList = commentList;
		this.activity = activity;
		this.listView = listView;
		this.chapterid = chapterid;
		this.praAndCommentList = praAndCommentList;
		this.headtv = (TextView) activity.findViewById(R.id.title_text);
		normalInfo = new GetNormalInfo();
		userDao = UserDao.getInstan(activity);
		imageLoader = new ImageLoader(activity);
		intentUtils = new IntentUtils();
		commenteditText = (EditText) activity.findViewById(R.id.comment_edittext);
		commenttv = (TextView) activity.findViewById(R.id.commentcounttext);
		
		commentbtn = (Button) activity.findViewById(R.id.comment_button);
		commentbtn.setOnClickListener(new ReplyOrCommentClickImpl(""));
		
	}

	@Override
	public int getCount() {
		return this.commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Read outside the recycling branch because each reused row must be refilled from its own
		// position.
		final ConcernCircleCommentInfo commentInfo = commentList.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_diy_comment_item, null);
			// 绑定头像
			vh.imageView = (ImageView) convertView.findViewById(R.id.cover_imageView);
			vh.usernameTextView = (TextView) convertView.findViewById(R.id.comment_username);
			vh.timeTextView = (TextView) convertView.findViewById(R.id.comment_time);
			vh.contentTextView = (TextView) convertView.findViewById(R.id.comment_content);
            vh.allLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final int posi = position;
		// Registered on every bind, so a recycled row always carries the click handler for its
		// current position rather than an earlier one.
		vh.allLayout.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				commenteditText.setFocusable(true);
				commenteditText.requestFocus();
				int fuid = 0;
				ConcernCircleCommentInfo circleCommentInfo = commentList.get(posi);
				// Tapping your own comment gives target 0 and the plain-comment hint. Anyone
				// else's comment gives their uid and a hint that starts with "回复", which the
				// submit handler later checks to choose between comment and reply.
				int uid = Integer.valueOf(normalInfo.getUserUid(activity));
				if (uid == circleCommentInfo.uid) {
					fuid = 0;
					commenteditText.setHint("发表我的评论");
				} else {
					fuid = circleCommentInfo.uid;
					commenteditText.setHint("回复:" + commentList.get(posi).fsusername);
				}
				InputMethodManager m = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
				// Shows the soft keyboard so the user can type at once.
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				//评论或回复app
				commentbtn.setOnClickListener(new ReplyOrCommentClickImpl(fuid+""));
			}
		});
		vh.usernameTextView.setText(commentInfo.fsusername);
		// Keeps the first ten characters, the date part of a "yyyy-MM-dd hh:mm:ss" string like the
		// one getDate builds.
		vh.timeTextView.setText(commentInfo.addtime.substring(0, 10));
		vh.contentTextView.setText(commentInfo.content);
		
		//头像
		if (commentInfo.fsuseravatarimgurl.length() != 0) { 
			imageLoader.DisplayImage(commentInfo.commentfullheadphoto, activity,
					vh.imageView);
		} else {
			vh.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
		}
		// A zero target marks a plain comment, which gets a single link. A nonzero target marks a
		// reply, which gets two links.
		if (commentInfo.fctouid == 0) {
			vh.usernameTextView.setTextColor(activity.getResources().getColor(R.color.clickcolor));
			String fsusername = commentInfo.fsusername;
			// An empty name is replaced with a placeholder so the span below has nonzero length
			// and stays tappable.
			if (fsusername.length() == 0) {
				fsusername = "用户";
			}
			String fstousername = fsusername;
			SpannableString spannableString = new SpannableString(fstousername);
			int start = 0;
			int end = fsusername.length();
			// The field is overwritten on every bind, but each span keeps its own uid captured in
			// getClickableSpan.
			clickSpan = getClickableSpan(commentInfo.uid);
			spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.usernameTextView.setText(spannableString);
			vh.usernameTextView.setMovementMethod(LinkMovementMethod.getInstance());
			vh.usernameTextView.setHighlightColor(activity.getResources().getColor(R.color.clickcolor));
		} else if (commentInfo.fctouid != 0) {
			vh.usernameTextView.setTextColor(activity.getResources().getColor(R.color.clickcolor));
			String fsusername = commentInfo.fsusername;
			if (fsusername.length() == 0) {
				fsusername = "用户";
			}
			String huifutext = "回复";
			String fstousername = commentInfo.fstousername;
			if (fstousername.length() == 0) {
				fstousername = "用户";
			}
			// For example, "Tom" replying to "Ann" gives "Tom回复Ann", which is eight characters
			// long.
			String fullreplytext = fsusername + huifutext + fstousername;
			SpannableString spannableString = new SpannableString(fullreplytext);
			for (int j = 0; j < 2; j++) {
				int start = 0;
				int end = 0;
				if (j == 0) {
					start = 0;
					end = fsusername.length();
				} else {
					// Adding 2 skips the two-character "回复". In the Tom/Ann example, the first
					// link covers 0–3 (Tom, j=0, uid) and the second covers 5–8 (Ann, j=1,
					// fctouid).
					start = fsusername.length() + 2;
					end = fullreplytext.length();
				}
				clickSpan = getClickableSpan( j == 0 ? commentInfo.uid : commentInfo.fctouid);
				spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			vh.usernameTextView.setText(spannableString); 
			vh.usernameTextView.setMovementMethod(LinkMovementMethod.getInstance());
			vh.usernameTextView.setHighlightColor(activity.getResources().getColor(R.color.clickcolor));
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView imageView;
		public TextView usernameTextView;
		public TextView timeTextView;
		public TextView contentTextView;
		public RelativeLayout allLayout;
	}
	
	/**
	 * Builds a link for a user id. Clicking your own nonzero uid opens MainActivity with CLEAR_TOP
	 * and stores the "ismyself" flag. Any other uid opens OtherUserInfoActivity with that uid and
	 * the current title, so it can name the screen it came from.
	 */
	private ClickableSpan getClickableSpan(final int uid) {
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				TextView tv = (TextView) widget;
				int uids = normalInfo.getUserUid(activity);
				tv.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.jm_normal_selecto_zantext));  
				Intent intent = new Intent();
				if (uids == uid && uids != 0) {
					SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ismyself", true);
					intent = new Intent(activity,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent.setClass(activity, OtherUserInfoActivity.class);
					intent.putExtra("otheruserid", uid);
					intent.putExtra("curActivityName", headtv.getText().toString().trim());
				}
				activity.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// Overrides the default link look so names are drawn in the nickname color without
				// an underline.
				ds.setColor(activity.getResources().getColor(R.color.nicheng));
				ds.setUnderlineText(false);
			}
		};
	};
	
	/**
	 * app评论和回复
	 *
	 */
	class ReplyOrCommentClickImpl implements android.view.View.OnClickListener{
		
		/**
		 * Holds the reply target as text; an empty string means a plain comment.
		 */
		private String fuid;
		
		public ReplyOrCommentClickImpl(String fuid) {
			this.fuid = fuid;
		}
		@Override
		public void onClick(View v) {
			String username = normalInfo.getUsername(activity);
			String scolid = normalInfo.getScolid(activity);
			// Without a username or scolid, the user is sent to the update flow instead of
			// posting.
			if (username.length() == 0 || scolid.length() == 0) {
				intentUtils.taketoUpdate(activity, headtv.getText().toString().trim());
			} else {
				String edittext = commenteditText.getText().toString().trim();
				if (edittext.length() == 0) {
					Toast.makeText(activity,"请输入评论或回复", Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					int uid = normalInfo.getUserUid(activity);
					String editHint = commenteditText.getHint().toString().trim();
					// The choice between comment and reply depends on the hint text, not on fuid.
					// A hint that matches neither case sends nothing.
					if (editHint.equals("发表我的评论")) {
						// Comments and replies are sent as typed: RemoteManager form-encodes them
						// as UTF-8.
						CommentAsyncTask task = new CommentAsyncTask(1,fuid);
						// 网络请求参数
						task.execute("http://www.comic-host.example:8080/jmcomicv2/v2/appclient/goperate.json",uid+"","","1",edittext,chapterid);
					}
					else if (editHint.contains("回复")) {
						CommentAsyncTask task = new CommentAsyncTask(2,fuid);
						task.execute("http://www.comic-host.example:8080/jmcomicv2/v2/appclient/goperate.json",uid+"",fuid,"1",edittext,chapterid);
					}
				}
			}
		}
	}
	
	/**
	 * 点评线程
	 */
	class CommentAsyncTask extends AsyncTask<String, Integer, String>{
		//点评1  回复2
		private int type;
		
		/**
		 * Used after success, parsed with Integer.valueOf, as the new reply's target uid; only
		 * reply tasks reach that parse.
		 */
		private String fuid;
		
		public CommentAsyncTask(int type,String fuid) {
			this.type = type;
			this.fuid = fuid;
		}

		@Override
		protected void onPreExecute() {
			String message = "";
			if (type == 1) {
				message = "正在评论中...";
			} else if (type == 2) {
				message = "正在回复中...";
			}
			// Opened on the UI thread before the request and closed first thing in onPostExecute,
			// whatever the result.
			dialog = ProgressDialog.show(activity, "", message);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			RemoteManager manager = new RemoteManager();
			return manager.getRemoteData(RemoteManager.DETAILCOMMENT,params);
		}
		
		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A null result means the request returned no data and is reported as a network
			// problem.
			if (result == null) {
				Toast.makeText(activity,"请检查您当前的网络", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any code other than 1 is a failure: the server's msg is shown and the hint
					// is reset. The typed text is kept so the user can retry.
					if (jsonObject.getInt("code") != 1) {
						String msgg = jsonObject.getString("msg");
						if (type == 1) {
							Toast.makeText(activity,"评论失败,错误信息为:" + msgg, Toast.LENGTH_LONG).show();
						}
						else if (type == 2) {
							Toast.makeText(activity,"回复失败,错误信息为:" + msgg, Toast.LENGTH_LONG).show();
						}
						//发表我的评论
						commenteditText.setHint("发表我的评论");
						return;
					}
					
					String username = normalInfo.getUsername(activity);
					
					int uid = normalInfo.getUserUid(activity);
					
					UserInfo userInfo = userDao.readUser(uid);
					// If there is no stored user record, an empty one is used so the avatar fields
					// below can still be read.
					if ("".equals(userInfo) || userInfo == null) {
						userInfo = new UserInfo();
						userInfo.favatarimgurl = "";
					}
					//发表我的评论
					commenteditText.setHint("发表我的评论");
					if (type == 1) {
						Toast.makeText(activity,"评论成功", Toast.LENGTH_SHORT).show();
						ConcernCircleCommentInfo commentInfo = new ConcernCircleCommentInfo();
						// The content is read from the box before it is cleared at the end of this
						// method, so that order must stay.
						commentInfo.content = commenteditText.getText().toString().trim();
						commentInfo.fsusername = username;
						commentInfo.uid = uid;
						commentInfo.addtime = getDate();
						commentInfo.fctouid = 0;
						commentInfo.fsuseravatarimgurl = userInfo.avatarimgurl;
						commentInfo.commentfullheadphoto = "http://www.comic-host.example:8080/jmcomicv2/avatarimgs/" + uid + "/" + commentInfo.fsuseravatarimgurl;
						// Inserted at index 0 so the new comment appears first.
						commentList.add(0,commentInfo);
					} else if ( type == 2) {
						Toast.makeText(activity,"回复成功", Toast.LENGTH_SHORT).show();
						ConcernCircleCommentInfo commentInfo = new ConcernCircleCommentInfo();
						commentInfo.content = commenteditText.getText().toString().trim();
						commentInfo.fsusername = username;
						commentInfo.uid = uid;
						commentInfo.addtime = getDate();
						// Throws for a non-numeric target; the catch below then shows a failure
						// toast.
						commentInfo.fctouid = Integer.valueOf(fuid);
						// The replied-to name is the one shown on that author's row.
						for (ConcernCircleCommentInfo replied : commentList) {
							if (replied.uid == commentInfo.fctouid) {
								commentInfo.fstousername = replied.fsusername;
								break;
							}
						}
						commentInfo.fsuseravatarimgurl = userInfo.avatarimgurl;
						commentInfo.commentfullheadphoto = "http://www.comic-host.example:8080/jmcomicv2/avatarimgs/" + uid + "/" + commentInfo.fsuseravatarimgurl;
						commentList.add(0,commentInfo);
					}
					//设置评论数量
					PraAndCommentInfo praAndCommentInfo = praAndCommentList.get(0);
					praAndCommentInfo.commentcount++;
					praAndCommentList.set(0, praAndCommentInfo);
					
					commenttv.setText("已有" + praAndCommentList.get(0).commentcount + "人评论");
					
					// The new adapter's constructor also resets the submit button to plain-comment
					// mode, which undoes the reply target set by the last row tap.
					adapter = new DiyCommentAdapter(commentList, activity, listView, praAndCommentList, chapterid);
					listView.setAdapter(adapter);
					commenteditText.setText("");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, type == 1 ? "评论失败" : "回复失败", Toast.LENGTH_LONG).show();
				}
				
				super.onPostExecute(result);
			}
		}
		
	}

	/**
	 * 得到当前的系统时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDate() {
		// Uses "hh", the 12-hour field, with no AM/PM marker. The first ten characters are the
		// date that getView shows.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return format.format(new Date());
	};
}
