/*
 * Shows a list of FriendInfo rows with only an avatar and a name, and offers no actions. Any tap
 * on the name, avatar or row opens a profile. The logged-in user's own row returns to MainActivity
 * with the ismyself flag set; any other row opens OtherUserInfoActivity with that row's fuid and
 * the current title text.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 新关注适配器
 */

public class NewFensiAdapter extends BaseAdapter
{
	/**
	 * The constructor replaces this with the caller's list object.
	 */
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Title view of the hosting activity's layout; its text becomes curActivityName for the
	 * profile screen.
	 */
	private TextView head_tView;
	private GetNormalInfo normalInfo;

	public NewFensiAdapter(ArrayList<FriendInfo> list, Activity activity)
	{
		this.list = list;
		this.activity = activity;
		head_tView = (TextView) activity.findViewById(R.id.title_text);
		imageLoader = new ImageLoader(activity);
		normalInfo = new GetNormalInfo();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		FriendInfo friendInfo = list.get(position);
		// Inflate and cache child views only for new rows; recycled rows reuse the tag.
		if (convertView == null)
		{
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
		} else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		vh.username.setOnClickListener(new NiChengOnClickListenerImpl(position));
		vh.user_photo.setOnClickListener(new NiChengOnClickListenerImpl(
				position));
		vh.item_layout.setOnClickListener(new NiChengOnClickListenerImpl(
				position));
		// An empty name shows a fixed placeholder instead.
		if (friendInfo.fusername.length() == 0)
		{
			vh.username.setText("用户");
		} else
		{
			vh.username.setText(friendInfo.fusername);
		}

		// Emptiness is checked on favatarimgurl, but fullfavatarimgurl is loaded; an empty value
		// gets the default head photo.
		if (friendInfo.favatarimgurl.length() != 0)
		{
			imageLoader.DisplayImage(friendInfo.fullfavatarimgurl, activity,
					vh.user_photo);
		} else
		{
			vh.user_photo.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.normal_head_photo));
		}

		return convertView;
	}

	/**
	 * Opens a profile for the row at the stored position.
	 */
	class NiChengOnClickListenerImpl implements OnClickListener
	{
		private int position;

		public NiChengOnClickListenerImpl(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View arg0)
		{
			int uid = normalInfo.getUserUid(activity);
			FriendInfo friendInfo = list.get(position);
			Intent intent = new Intent();
			// Own row (uid 0 counts as no user): mark ismyself and clear back to MainActivity.
			if ((friendInfo.fuid == uid) && (uid != 0))
			{
				SharedPreferenceUtil.getInstance().setBooleanValue(activity,
						"ismyself", true);
				intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else
			{
				intent.putExtra("otheruserid", friendInfo.fuid);
				intent.putExtra("curActivityName", head_tView.getText()
						.toString().trim());
				intent.setClass(activity, OtherUserInfoActivity.class);
				intent.putExtra("otheruserid", friendInfo.fuid);
				intent.putExtra("curActivityName", head_tView.getText()
						.toString().trim());
				intent.setClass(activity, OtherUserInfoActivity.class);
			}

			activity.startActivity(intent);
		}
	}

	class ViewHolder
	{
		public ImageView user_photo;
		public TextView username;
		public RelativeLayout item_layout;
	}
}
