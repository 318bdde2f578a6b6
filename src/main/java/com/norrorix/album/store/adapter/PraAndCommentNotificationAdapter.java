/*
 * Backs a list of like and comment notifications: each row shows the sender's avatar and a line of
 * text chosen by the notification type, and a tap opens MyDiyInfoDetailActivity for that
 * notification's chapter. The current user's uid is read once in the constructor and used both to
 * tell whether a comment replied to this user and to load the UserInfo sent to the detail screen.
 * The title view is looked up in the hosting activity, so that activity's layout must already be
 * set when the adapter is built.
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
import com.norrorix.album.store.a.MyDiyInfoDetailActivity;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.PraAndCommentInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;

import java.util.ArrayList;

public class PraAndCommentNotificationAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<PraAndCommentInfo> list=new ArrayList<PraAndCommentInfo>();
	ImageLoader imageLoader;
	private GetNormalInfo normalInfo;
	private int uid=0;
	UserDao userDao;
	/**
	 * Title view of the hosting activity; its trimmed text is forwarded as curActivityName on
	 * click.
	 */
	TextView headtext;
	
	public PraAndCommentNotificationAdapter(Activity activity,ArrayList<PraAndCommentInfo> list) {
		super();
		this.activity = activity;
		this.list = list;
		this.imageLoader = new ImageLoader(activity);
		normalInfo=new GetNormalInfo();
		userDao=UserDao.getInstan(activity);
		headtext=(TextView) activity.findViewById(R.id.title_text);
		uid=normalInfo.getUserUid(activity);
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
		final ViewHolder vh;
		final PraAndCommentInfo praAndCommentInfo=list.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_pranotification_item, null);
			vh.userphoto = (ImageView) convertView.findViewById(R.id.cover_imageView);
			vh.textview = (TextView) convertView.findViewById(R.id.textView);
			vh.item_layout=(RelativeLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The test is made on avatarimgurl, while the image displayed is prafullheaduserphoto; a
		// null or empty avatarimgurl shows the default head.
		if((praAndCommentInfo.avatarimgurl!=null)&&praAndCommentInfo.avatarimgurl.length()!=0)
		{ 
			imageLoader.DisplayImage(praAndCommentInfo.prafullheaduserphoto,activity, vh.userphoto);	
		}
		else
		{
			vh.userphoto.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
		}
		
		// Type 1 sets a liked text and type 2 a comment text; any other type sets no text in this
		// bind.
		switch (praAndCommentInfo.type) {
		case 1:
		{
			// length() is called on username, so it must not be null for a like.
			if(praAndCommentInfo.username.length()==0)
			{
				vh.textview.setText("用户赞了你");
			}
			else
			{
				vh.textview.setText(praAndCommentInfo.username+"赞了你");
			}
			break;
		}
		case 2:
		{
			int fctouid=praAndCommentInfo.fctouid;
			// With uid 42: fctouid 0 shows a commented text, 42 shows a replied text, and any
			// other nonzero id shows an empty line.
			if(fctouid==0)
			{
				vh.textview.setText(praAndCommentInfo.username+"评论了你");
			}
			else
			{
				if(fctouid==uid)
				{
					vh.textview.setText(praAndCommentInfo.username+"回复了你");
				}
				else
				{
					vh.textview.setText("");
				}
			}
			break;
		}
		}
		vh.item_layout.setOnClickListener(new LayoutOnclickImpl(position));
		return convertView;
	}

	class LayoutOnclickImpl implements View.OnClickListener{
		
		private int posiiton;

		public LayoutOnclickImpl(int posiiton) {
			super();
			this.posiiton = posiiton;
		}

		@Override
		public void onClick(View v) {
			PraAndCommentInfo praAndCommentInfo=list.get(posiiton);
			UserInfo userInfo=new UserInfo();
			// The freshly built UserInfo is replaced at once by the DAO read for the current uid.
			userInfo=userDao.readUser(uid);
			Comic comic=new Comic();
			// The Comic sent carries only the chapter id, the current uid and an empty addtime.
			comic.chapterid=praAndCommentInfo.chapterid;
			comic.addtime="";
			comic.uid=uid;
			Intent intent=new Intent();  
			intent.setClass(activity, MyDiyInfoDetailActivity.class);
			intent.putExtra("curActivityName", headtext.getText().toString().trim().length()==0?"":headtext.getText().toString().trim());
			intent.putExtra("comic", comic);
			intent.putExtra("userInfo", userInfo);
			activity.startActivity(intent);
		}
		
	}
	
	class ViewHolder {
		public ImageView userphoto;
		public TextView textview;
		public RelativeLayout item_layout;
	}
}
