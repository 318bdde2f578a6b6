/*
 * Shows a list of FriendInfo entries as rows with an avatar and a name, reusing each row's views
 * through a ViewHolder kept in the row's tag. Each bind attaches fresh click listeners to the
 * name, the avatar and the whole row, and all three find the tapped FriendInfo by position. A tap
 * compares the friend's fuid with the current user's uid from GetNormalInfo, then opens either
 * MainActivity or OtherUserInfoActivity.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.GetNormalInfo;

import java.util.ArrayList;

public class SearchUserAdapter extends BaseAdapter {

	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	private Activity activity;
	private GetNormalInfo normalInfo;
	private ImageLoader imageLoader;

	public SearchUserAdapter(ArrayList<FriendInfo> list, Activity activity) {
		this.list = list;
		this.activity = activity;
		imageLoader = new ImageLoader(activity);
		normalInfo = new GetNormalInfo();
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
		FriendInfo friendInfo = list.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_new_fensi_item, null);
			vh.user_photo = (ImageView) convertView
					.findViewById(R.id.cover_imageView);
			vh.username = (TextView) convertView
					.findViewById(R.id.user_name_textView);
			vh.item_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebuilt on every bind rather than only at inflation, because a recycled
		// row must carry its new position. A listener set only at inflation would open the user of
		// whatever position the row first held.
		vh.username.setOnClickListener(new NiChengOnClickListenerImpl(position));
		vh.user_photo.setOnClickListener(new NiChengOnClickListenerImpl(
				position));
		vh.item_layout
				.setOnClickListener(new NiChengOnClickListenerImpl(position));

		// An empty fusername falls back to a fixed placeholder label. fusername must be non-null,
		// since length() is called on it.
		if (friendInfo.fusername.length() == 0) {
			vh.username.setText("用户");
		} else {
			vh.username.setText(friendInfo.fusername);
		}

		// The check is on favatarimgurl but the image loaded is fullfavatarimgurl. An empty
		// favatarimgurl shows the bundled default head photo, which also replaces any avatar that
		// a recycled row still held.
		if (friendInfo.favatarimgurl.length() != 0) {
			imageLoader.DisplayImage(friendInfo.fullfavatarimgurl, activity,
					vh.user_photo);
		} else {
			vh.user_photo.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.normal_head_photo));
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView user_photo;// 用户头像
		public TextView username;// 昵称
		public RelativeLayout item_layout;
	}

	// 点击昵称的监听器
	class NiChengOnClickListenerImpl implements View.OnClickListener {

		private int position;

		public NiChengOnClickListenerImpl(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int uid = normalInfo.getUserUid(activity);
			FriendInfo friendInfo = list.get(position);
			Intent intent = new Intent();
			// A uid of 0 never matches, so a friend whose fuid is 0 still opens the other-user
			// screen. On a match, the "ismyself" flag is saved first, and then MainActivity is
			// brought forward with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above it.
			if (uid == friendInfo.fuid && uid != 0) {
				SharedPreferenceUtil.getInstance().setBooleanValue(activity,
						"ismyself", true);
				intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.putExtra("otheruserid", friendInfo.fuid);
				intent.putExtra("curActivityName", "社交圈");
				intent.setClass(activity, OtherUserInfoActivity.class);
			}
			activity.startActivity(intent);
		}

	}
}
