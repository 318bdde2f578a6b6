/*
 * Binds a list of friend requests to rows and lets the current user answer a request on the
 * server. Each row shows the two users, a request message, and either agree/reject buttons or a
 * status label. The current user's id decides, per row, whether that user is the applicant or the
 * one asked. Tapping the avatar, name or row opens the other party's profile. Tapping agree or
 * reject shows a progress dialog and starts MyAsynctask, whose result updates the list entry and,
 * if the row still shows that entry, its views.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewFriendCircleAdapter extends BaseAdapter {
	private Activity activity;
	private TextView headtv;
	/**
	 * The initial empty list is always replaced by the constructor's list, and getCount and
	 * getView index into that same object.
	 */
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	private ImageLoader imageLoader;
	private GetNormalInfo normalInfo;
	/**
	 * Current user's id, read once at construction. A value of 0 keeps getView from treating any
	 * row as someone else's request, and the click handlers read the id again instead of using
	 * this field.
	 */
	private int uid;
	/**
	 * Shared by every click: each agree or reject stores its progress dialog here, and MyAsynctask
	 * dismisses whatever this field holds when it finishes.
	 */
	ProgressDialog dialog;
	public NewFriendCircleAdapter(Activity activity,ArrayList<FriendInfo> friendList) {
		this.activity = activity;
		this.list = friendList;
		normalInfo = new GetNormalInfo();
		this.uid = normalInfo.getUserUid(activity);
		// This title view belongs to the hosting activity, not to a row; its text is sent as
		// curActivityName when a profile opens.
		headtv = (TextView) activity.findViewById(R.id.title_text);
		this.imageLoader = new ImageLoader(this.activity);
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		FriendInfo friendInfo = list.get(position);
		// Rows are inflated once and their subviews cached in a ViewHolder on the view's tag.
		// Recycled views reuse the holder, so each view set below overwrites what the previous row
		// left.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_mynewfriend_item, null);
			viewHolder.userphoto_imageview = (ImageView)convertView.findViewById(R.id.cover_imageView);
			viewHolder.unicheng_textview = (TextView)convertView.findViewById(R.id.nicheng_textView);
			viewHolder.isconcern_btn = (Button)convertView.findViewById(R.id.operate_btn);
			viewHolder.after_text = (TextView)convertView.findViewById(R.id.after_text);
			viewHolder.message_text = (TextView)convertView.findViewById(R.id.message_textView);
			viewHolder.undView = convertView.findViewById(R.id.undview);
			viewHolder.nogreen_btn = (Button)convertView.findViewById(R.id.nogreen_btn);
			viewHolder.item_layout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
			convertView.setTag(viewHolder);	
		}else{
            viewHolder = (ViewHolder) convertView.getTag();
		}
		// The current user sent this request, so the row names the target (fusername), shows the
		// pending label with no buttons, and uses the target's avatar fields.
		if (friendInfo.uid == uid) {//自己
            if (friendInfo.fusername.length() == 0) {
            	 viewHolder.unicheng_textview.setText("用户");
            }else {
            	 viewHolder.unicheng_textview.setText(friendInfo.fusername);
			}
            viewHolder.isconcern_btn.setVisibility(View.GONE);
            viewHolder.nogreen_btn.setVisibility(View.GONE);
            viewHolder.after_text.setVisibility(View.VISIBLE);
            viewHolder.after_text.setText("申请中");
            // A null target avatar path is replaced with an empty string on the list item itself,
            // so this and later binds of the row take the default-photo branch.
            if (friendInfo.favatarimgurl == null) {
            	friendInfo.favatarimgurl = "";
			}
            if (friendInfo.favatarimgurl.length() != 0) {
            	imageLoader.DisplayImage(friendInfo.fullfavatarimgurl, activity, viewHolder.userphoto_imageview);
			}else {
				viewHolder.userphoto_imageview.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
			}
		}else if(friendInfo.uid != uid && uid != 0){//不是自己
			if (friendInfo.username.length() == 0) {
				viewHolder.unicheng_textview.setText("用户");
			}else {
				viewHolder.unicheng_textview.setText(friendInfo.username);
			}
			// Status 0 shows both answer buttons, and 1 and 2 show the answered label. Any other
			// status touches none of these three views, leaving them as the recycled view had
			// them.
			if (friendInfo.status == 0) {//默认状态
              viewHolder.isconcern_btn.setVisibility(View.VISIBLE);
              viewHolder.nogreen_btn.setVisibility(View.VISIBLE);
              viewHolder.after_text.setVisibility(View.GONE);
              viewHolder.isconcern_btn.setText("同意");
              viewHolder.nogreen_btn.setText("拒绝");
			}else if (friendInfo.status == 1) {//已同意
				viewHolder.isconcern_btn.setVisibility(View.GONE);
				viewHolder.nogreen_btn.setVisibility(View.GONE);
				viewHolder.after_text.setVisibility(View.VISIBLE);
				viewHolder.after_text.setText("已同意");
			}else if (friendInfo.status == 2) { //已拒绝
				viewHolder.isconcern_btn.setVisibility(View.GONE);
				viewHolder.nogreen_btn.setVisibility(View.GONE);
				viewHolder.after_text.setVisibility(View.VISIBLE);
				viewHolder.after_text.setText("已拒绝");
			}
			if (friendInfo.avatarimgurl.length() != 0) {
            	imageLoader.DisplayImage(friendInfo.fullavatarimgurl, activity, viewHolder.userphoto_imageview);
			}else {
				viewHolder.userphoto_imageview.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
			}
		}
		// Fresh listeners are made on every bind so a recycled view acts on the row it now shows;
		// the label keeps that row's position for a request that finishes after a scroll.
		viewHolder.after_text.setTag(position);
		viewHolder.item_layout.setOnClickListener(new ImageClickimpl(position));
		viewHolder.unicheng_textview.setOnClickListener(new ImageClickimpl(position));
		viewHolder.userphoto_imageview.setOnClickListener(new ImageClickimpl(position));
		// The message reads applicant, then target, each falling back to "用户" when empty; e.g.
		// names "A" and "" give "A申请加用户为好友".
		String username = friendInfo.username;String fusername = friendInfo.fusername;
		if(username.length() == 0){
			username = "用户";
		}
		if (fusername.length() == 0) {
			fusername = "用户";
		}
		viewHolder.message_text.setText(username+"申请加"+fusername+"为好友");
		// Type 1 is agree and 2 is reject. Both listeners get the same label and buttons, so
		// either one can hide the pair and show the result.
		viewHolder.isconcern_btn.setOnClickListener(new GreenOnClickImpl(position, viewHolder.after_text, viewHolder.nogreen_btn, viewHolder.isconcern_btn,1));
		viewHolder.nogreen_btn.setOnClickListener(new GreenOnClickImpl(position, viewHolder.after_text, viewHolder.nogreen_btn, viewHolder.isconcern_btn,2));
		return convertView;
	}
	class ImageClickimpl implements android.view.View.OnClickListener{
		private int position;
		public ImageClickimpl(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The id is read again at click time rather than taken from the uid field.
			int uid = Integer.valueOf(normalInfo.getUserUid(activity));
			Intent intent = new Intent();
			int otheruserid;
			// If the current user is the applicant, the other party is the target fuid; otherwise
			// it is the applicant uid. E.g. current id 7 on a row with uid 7 and fuid 12 opens
			// user 12.
			if (uid == list.get(position).uid) {
				otheruserid = list.get(position).fuid;
			}else {
				otheruserid = list.get(position).uid;
			}
			// Only when the other id equals the current user's own nonzero id does the tap set
			// ismyself and return to MainActivity, clearing activities above it; any other id
			// opens OtherUserInfoActivity.
			if(otheruserid == uid && uid != 0){
				SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ismyself", true);
				intent = new Intent(activity,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else{
				intent.putExtra("curActivityName",headtv.getText().toString().trim());
				intent.putExtra("otheruserid", otheruserid);
				intent.setClass(activity, OtherUserInfoActivity.class);
			}
			activity.startActivity(intent);	
		}
		
	}
	class GreenOnClickImpl implements android.view.View.OnClickListener{
		private int position;
		private TextView tv;
		private Button nogreen,green;
		private int type;
		public GreenOnClickImpl(int position,TextView aftertext, Button deletebtn,Button clickButton,int type) {
			this.position = position;
			this.tv = aftertext;
			this.nogreen = deletebtn;
			this.green = clickButton;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			// Both ids start at 0 and are filled only when the row's applicant id is nonzero: uid
			// becomes the current user and fuid the applicant. A zero applicant therefore sends
			// "0" for both.
			int uid = 0;
			int fuid = 0;
			if (list.get(position).uid != uid) {
				uid = Integer.valueOf(normalInfo.getUserUid(activity));
				fuid = list.get(position).uid;
			}
			if (type == 1) {
				dialog = ProgressDialog.show(activity, "", "正在添加中...");
			}else {
				dialog = ProgressDialog.show(activity, "", "拒绝中...");
			}
			MyAsynctask task = new MyAsynctask(tv, nogreen, green, type, position);
			// Parameters reach RemoteManager in this order: URL, current id, applicant id, then
			// type 1 or 2, all as strings.
			task.execute("http://www.service.example:8080/jmcomicv2/v2/appclient/goperate.json",uid+"",fuid+"",type+"");
		}
		
	}
	class MyAsynctask extends AsyncTask<String, Integer, String>{
        private TextView tv;
        private Button nogreen,green;
        private int type;
        private int position;
        public MyAsynctask(TextView tv, Button nogreen,Button green,int type,int position) {
        	this.tv = tv;
        	this.nogreen = nogreen;
        	this.green = green;
        	this.type = type;
        	this.position = position;
		}
		@Override
		protected String doInBackground(String... params) {
			return new RemoteManager().getRemoteData(RemoteManager.NEW_FRIEND_GREEN_OR_NOGREEN, params);
		}
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the result is checked, so it closes on a null result,
			// a parse error and success alike.
			dialog.dismiss();
			if(result == null){
				Toast.makeText(activity, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// Only code 1 changes state. Other codes leave the row as it was, and a body
					// without an integer code throws, which is caught and only prints its stack
					// trace.
					int code = new JSONObject(result).getInt("code");
					if(code == 1){
						// Views recycled for another row while the request ran are left to that
						// row; this one shows its stored status when it is bound again.
						if (!Integer.valueOf(position).equals(tv.getTag())) {
							// E.g. row 3's request finishing after its label was rebound to row 9
							// finds tag 9, so only item 3's status is set, and getView shows it
							// when row 3 is bound again.
							list.get(position).status = type;
							return;
						}
						tv.setVisibility(View.VISIBLE);
						FriendInfo friendInfo = list.get(position);
						if (type == 1) {
							friendInfo.status = 1;
							list.set(position, friendInfo);
							// Agree shows "已添加" here, while a later rebind of a status-1 row shows
							// "已同意" from getView.
							tv.setText("已添加");
						}else {
							friendInfo.status = 2;
							list.set(position, friendInfo);
							tv.setText("已拒绝");
						}
						green.setVisibility(View.GONE);
						nogreen.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only for a non-null result, and not after the early return for a
				// recycled view.
				super.onPostExecute(result);
			}
		}
	}
	
	/**
	 * Caches a row's subviews so getView can skip findViewById on recycled views.
	 */
	class ViewHolder {
		public ImageView userphoto_imageview;
		public TextView unicheng_textview,message_text,after_text;
		public View undView;
		public Button isconcern_btn,nogreen_btn;
		public RelativeLayout item_layout;
	}
}
