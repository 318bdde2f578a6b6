/*
 * Binds chat messages to rows, inflating a left or right bubble layout by comparing each message's
 * uid with the current user's uid from GetNormalInfo. Each row shows send time, text and an avatar
 * loaded by ImageLoader, or a bundled image when the avatar URL is empty. Tapping an avatar either
 * returns to MainActivity with "ismyself" set, when msgtype is 0, or opens OtherUserInfoActivity
 * for the sender.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.MessageInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.GetNormalInfo;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * getItemViewType returns these two values, which matches the count of 2 from
	 * getViewTypeCount.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private List<MessageInfo> coll;
	private Context context;
	private LayoutInflater mInflater;
	
	ImageLoader imageLoader;
	GetNormalInfo normalInfo;

	public ChatMsgViewAdapter(Context context, List<MessageInfo> coll) {
		this.coll = coll;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		normalInfo=new GetNormalInfo();
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		MessageInfo entity = coll.get(position);

		// A non-zero msgtype maps to 0 and zero maps to 1. The list recycles a view only for a row
		// of the same type.
		if (entity.msgtype != 0) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo entity = coll.get(position);
		// The current uid is parsed on every bind. Integer.valueOf throws NumberFormatException if
		// the stored value is not numeric.
		int uid=Integer.valueOf(normalInfo.getUserUid(context));
		ViewHolder vh;
		if (convertView == null) {
			// 获得ViewHolder对象
			if (uid!=entity.uid) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}
			vh = new ViewHolder();
			vh.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			vh.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			vh.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			vh.iv_userhead=(ImageView)convertView.findViewById(R.id.iv_userhead);
			
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The test uses avatarimgurl, while loading uses fullavatarimgurl. The cast requires
		// context to be an Activity.
		if(entity.avatarimgurl.length()!=0){
			imageLoader.DisplayImage(entity.fullavatarimgurl, (Activity)context,vh.iv_userhead);
		}else{
			vh.iv_userhead.setImageDrawable(context.getResources().getDrawable(R.drawable.normal_head_photo));
		}
		vh.tvSendTime.setText(entity.addtime);
		vh.tvContent.setText(entity.smscontent);
		// A new listener on each bind captures this row's current position.
		vh.iv_userhead.setOnClickListener(new UserHeadOnClickImpl(position));
		return convertView;
	}
	
	class UserHeadOnClickImpl implements View.OnClickListener{
		
		private int position;
		
		public UserHeadOnClickImpl(int position){
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			MessageInfo messageInfo=coll.get(position);
			int isComMsg=messageInfo.msgtype;
			Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity so
			// that it comes to the front.
			if(isComMsg==0){
				SharedPreferenceUtil.getInstance().setBooleanValue(context, "ismyself", true);
				intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else{
				// The sender's trimmed username and uid are passed as extras for
				// OtherUserInfoActivity.
				intent.putExtra("curActivityName", messageInfo.username.toString().trim());
				intent.putExtra("otheruserid",messageInfo.uid);
				intent.setClass(context, OtherUserInfoActivity.class);
			}
			context.startActivity(intent);
		}
		
	}

	class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public boolean isComMsg = true;
		public ImageView iv_userhead;
	}
}
