/*
 * Backs a list of private messages in which each row shows a name, avatar, shortened time and
 * message text, and a tap opens the chat screen. The constructor reads the signed-in user's uid
 * once, and both getView and the click listener compare it with each message's uid to choose
 * between the f-prefixed fields and the plain ones. Row subviews are cached in a ViewHolder kept
 * in the row's tag, so they are looked up only when a row is first inflated.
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
import com.norrorix.album.store.a.QQActivity;
import com.norrorix.album.store.bean.MessageInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.utils.GetNormalInfo;

import java.util.ArrayList;

/**
 * @Description: 私信列表适配器
 */
public class QQListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
	private GetNormalInfo normalInfo;
	private int uid;
	private TextView headtv;
	ImageLoader imageLoader;
	
	public QQListAdapter(Activity activity, ArrayList<MessageInfo> list) {
		this.activity = activity;
		this.list = list;
		normalInfo = new GetNormalInfo();
		// The stored uid comes back as a string and is parsed only once; a non-numeric value makes
		// Integer.valueOf throw, and the adapter is never built.
		uid = Integer.valueOf(normalInfo.getUserUid(activity));
		imageLoader = new ImageLoader(activity);
		// This view comes from the hosting activity's layout, not from a row; its text is read
		// only at click time and sent as curActivityName.
		headtv = (TextView) activity.findViewById(R.id.title_text);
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		MessageInfo messageInfo = list.get(position);
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.layout_qqlist_item, null);
			vh.userImageView = ((ImageView) view.findViewById(R.id.user_imageView));
			vh.usernametextView = ((TextView) view.findViewById(R.id.username_textView));
			vh.timetextView = ((TextView) view.findViewById(R.id.time_textView));
			vh.contenttextView = ((TextView) view.findViewById(R.id.content_textView));
			vh.layout = ((RelativeLayout) view.findViewById(R.id.item_layout));
			view.setTag(vh);
		}else{
			vh = (ViewHolder)view.getTag();
		}
		
		if (messageInfo.addtime.length() != 0) {
			// Keeps the first 16 characters, so any non-empty addtime must be at least 16
			// characters long or substring throws.
			vh.timetextView.setText(messageInfo.addtime.substring(0,16));
		}
		
		// When the current user sent the message, the row shows the f-side user instead.
		if (messageInfo.uid == uid) {//判断当前用户id是否和发送用户id相同
			
			if (messageInfo.fusername.length() == 0) {//判断用户是否有昵称，没有则赋值为默认字符“用户”
				vh.usernametextView.setText("用户");
			}else {
				vh.usernametextView.setText(messageInfo.fusername);//否则则获取用户的昵称
			}
			if (messageInfo.favatarimgurl.length() != 0) {//判断用户的头像地址是否为空
				// The short field only decides whether to load anything; the image itself comes
				// from the full URL field.
				imageLoader.DisplayImage(messageInfo.fullfavatarimgurl, activity, vh.userImageView);
			}else {
				vh.userImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
			}
			
		}else if (messageInfo.uid != uid) {//当前用户id与发送用户id不同
			
			if (messageInfo.username.length() == 0) {//判断用户是否有昵称，没有则赋值为默认字符“用户”
				vh.usernametextView.setText("用户");
			}else {
				vh.usernametextView.setText(messageInfo.username);//否则则获取用户的昵称
			}
			if (messageInfo.avatarimgurl.length() != 0) {//判断用户的头像地址是否为空
				imageLoader.DisplayImage(messageInfo.fullavatarimgurl, activity, vh.userImageView);
			}else {
				vh.userImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
			}
		}
		vh.contenttextView.setText(messageInfo.smscontent);
		
		//注册监听器
		vh.layout.setOnClickListener(new MyLayoutClickImpl(position));
		
		return view;
	}
	
	/**
	 * Holds a row's subviews so a recycled row skips findViewById.
	 */
	class ViewHolder {
		public ImageView userImageView;
		public TextView usernametextView;
		public TextView timetextView;
		public TextView contenttextView;
		private RelativeLayout layout;
	}
	
	/**
	 * @Description: 注册列表里面的点击事件
	 */
	class MyLayoutClickImpl implements View.OnClickListener {
		/**
		 * The captured position is resolved against the list when the tap happens, so the listener
		 * uses whatever entry sits there at that moment.
		 */
		private int position;

		public MyLayoutClickImpl(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			MessageInfo info = list.get(position);
			UserInfo userInfo = new UserInfo();
			
			//当前用户和发送用户相同，则使用对方用户的信息
			if (info.uid == uid) {
				userInfo.username = info.fusername;
				userInfo.uid = info.fuid;
			} else {//不同，则直接用info中的用户信息
				userInfo.username = info.username;
				userInfo.uid = info.uid;
			}
			
			//跳转到聊天界面，由当前用户和对方用户构成。
			Intent intent = new Intent(activity, QQActivity.class);
			intent.putExtra("curActivityName", headtv.getText().toString().trim());
			// putExtra only accepts an object of this kind if UserInfo is Serializable or
			// Parcelable, and the chat activity reads it back under the key userInfo.
			intent.putExtra("userInfo", userInfo );
			activity.startActivity(intent);
			
		}
	}

}
