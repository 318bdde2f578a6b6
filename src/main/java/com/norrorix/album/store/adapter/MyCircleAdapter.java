/*
 * Backs a list of FriendInfo rows for one of three relation lists chosen by type: type 1 rows can
 * be deleted as friends, type 2 rows can be unfollowed, and type 3 rows get a follow or unfollow
 * toggle chosen by status. Action buttons appear only when the list's owner id equals the
 * logged-in uid. Tapping a name, avatar or row opens either the user's own main screen or another
 * user's profile. Confirming an action stores the row index in currentcode, shows a progress
 * dialog and starts a Mythread that posts the operation with an op code from 1 to 4. The callback
 * forwards the reply to handler, which dismisses the dialog, adjusts the stored counts, and
 * removes or re-flags the row at currentcode.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.myui.NormalDialog;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的朋友圈适配器
 */

public class MyCircleAdapter extends BaseAdapter
{
	/**
	 * Used for inflating rows, building dialogs and toasts, and starting the profile screens.
	 */
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * The constructor replaces this with the caller's list object, so the removals the handler
	 * makes also change the caller's list.
	 */
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	/**
	 * Fixed for the adapter's lifetime; it picks the button each row shows and the op code a
	 * confirmed action sends.
	 */
	private int type;
	/**
	 * Title view of the hosting screen; its text is passed on as curActivityName when another
	 * user's profile is opened.
	 */
	private TextView headtv;
	private GetNormalInfo normalInfo;
	private UserDao userDao;
	/**
	 * Index of the row whose action was last confirmed, or -1 before any; the handler reads it to
	 * remove or update that row once the reply arrives.
	 */
	private int currentcode = -1;
	/**
	 * Id of the user whose list is shown; compared with uid to decide whether any action button
	 * appears.
	 */
	private int otheruserid = 0;
	/**
	 * Logged-in user id, read once here; the click listener and the handler read it again at the
	 * time they run.
	 */
	private int uid = 0;
	/**
	 * Progress dialog shown while a request is in flight; the handler dismisses it when the reply
	 * comes back.
	 */
	private ProgressDialog cancledialog;
	private DiyData diyData;

	public MyCircleAdapter(Activity activity, ArrayList<FriendInfo> list,
			int type, int otheruserid)
	{
		this.activity = activity;
		this.list = list;
		this.type = type;
		this.otheruserid = otheruserid;
		userDao = UserDao.getInstan(activity);
		// Looked up in the activity's own layout, so the activity must already have set a content
		// view that holds title_text.
		headtv = (TextView) activity.findViewById(R.id.title_text);
		imageLoader = new ImageLoader(activity);
		normalInfo = new GetNormalInfo();
		diyData = new DiyData();
		uid = normalInfo.getUserUid(activity);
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
		// Uses the position as the id, so ids are not stable once a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		FriendInfo friendInfo = list.get(position);
		// A recycled view already carries its ViewHolder as a tag; only a fresh inflate has to
		// look its children up.
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_myconcern_item, null);
			vh.userphoto_imageview = (ImageView) convertView
					.findViewById(R.id.cover_imageView);
			vh.unicheng_textview = (TextView) convertView
					.findViewById(R.id.nicheng_textView);
			vh.hasaddfriend = (ImageView) convertView
					.findViewById(R.id.hasaddfriendbtn);
			vh.addconcernbtn = (ImageView) convertView
					.findViewById(R.id.addconcern);
			vh.hasconcernbtn = (ImageView) convertView
					.findViewById(R.id.cancleconcern);
			vh.myfensiconcern = (ImageView) convertView
					.findViewById(R.id.myfensiconcern);
			vh.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(vh);
		} else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		// Someone else's list: hide every action button so that no row offers actions on another
		// user's relations.
		if (otheruserid != uid)
		{
			vh.hasaddfriend.setVisibility(View.GONE);
			vh.addconcernbtn.setVisibility(View.GONE);
			vh.hasconcernbtn.setVisibility(View.GONE);
			vh.myfensiconcern.setVisibility(View.GONE);
		}

		String name;
		// An empty name falls back to a fixed placeholder, and that placeholder also goes into the
		// confirm messages below.
		if (friendInfo.fusername.length() == 0)
		{
			name = "用户";
		} else
		{
			name = friendInfo.fusername;
		}
		vh.unicheng_textview.setText(name.toString().trim());
		// Name, avatar and the whole row share the same navigation, each through its own listener
		// bound to this position.
		vh.unicheng_textview
				.setOnClickListener(new NiChengOnClickListenerImpl(position));
		vh.userphoto_imageview
				.setOnClickListener(new NiChengOnClickListenerImpl(position));
		vh.itemLayout.setOnClickListener(new NiChengOnClickListenerImpl(position));
		// Own list: the type decides the single action button a row shows and the confirm text it
		// carries.
		if (uid == otheruserid)
		{
			switch (type)
			{
			case 1:
				vh.hasaddfriend.setVisibility(View.VISIBLE);
				vh.addconcernbtn.setVisibility(View.GONE);
				vh.hasaddfriend
						.setOnClickListener(new CancelOnClickListenerImpl(
								position, "删除好友", "确定要删除" + name + "好友吗?"));
				break;

			case 2:
				vh.hasaddfriend.setVisibility(View.GONE);
				vh.addconcernbtn.setVisibility(View.GONE);
				vh.hasconcernbtn.setVisibility(View.VISIBLE);
				vh.hasconcernbtn
						.setOnClickListener(new CancelOnClickListenerImpl(
								position, "取消关注", "确定要取消关注" + name + "吗?"));
				break;
			case 3:
				vh.myfensiconcern.setVisibility(View.VISIBLE);
				vh.hasaddfriend.setVisibility(View.GONE);
				vh.addconcernbtn.setVisibility(View.GONE);
				vh.hasconcernbtn.setVisibility(View.GONE);
				// Status 1 shows the add-follow icon and a follow confirm; any other status shows
				// the mutual icon and an unfollow confirm. For example, a fan with status 1 who is
				// followed later becomes status 2 and is drawn the second way.
				if (friendInfo.status == 1)
				{
					vh.myfensiconcern.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.myaddconcern));
					vh.myfensiconcern
							.setOnClickListener(new CancelOnClickListenerImpl(
									position, "加关注", "确定要关注" + name + "吗?"));
				} else
				{
					vh.myfensiconcern.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.xianghuconcern));
					vh.myfensiconcern
							.setOnClickListener(new CancelOnClickListenerImpl(
									position, "取消关注", "确定要取消关注" + name + "吗?"));
				}
				break;
			default:
				break;
			}
		}

		// The check reads favatarimgurl but the loader is given fullfavatarimgurl; an empty value
		// shows the default head photo.
		if (friendInfo.favatarimgurl.length() != 0)
		{
			imageLoader.DisplayImage(friendInfo.fullfavatarimgurl, activity,
					vh.userphoto_imageview);
		} else
		{
			vh.userphoto_imageview.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.normal_head_photo));
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		public ImageView userphoto_imageview;
		public TextView unicheng_textview;
		public ImageView hasaddfriend;
		public ImageView addconcernbtn;
		public ImageView hasconcernbtn;
		public ImageView myfensiconcern;
		public RelativeLayout itemLayout;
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
			// The row is the logged-in user (uid 0 counts as no user): set the ismyself preference
			// and go back to MainActivity with CLEAR_TOP, which removes screens above an existing
			// MainActivity in the task.
			if ((friendInfo.fuid == uid) && (uid != 0))
			{
				SharedPreferenceUtil.getInstance().setBooleanValue(activity,
						"ismyself", true);
				intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else
			{
				// Any other user: open their profile with the row's fuid and the current title
				// text.
				intent.putExtra("otheruserid", friendInfo.fuid);
				intent.putExtra("curActivityName", headtv.getText().toString()
						.trim());
				intent.setClass(activity, OtherUserInfoActivity.class);
			}
			activity.startActivity(intent);
		}
	}

	/**
	 * Sets up a confirm dialog carrying a title and message for the row's action; confirming
	 * starts the request.
	 */
	class CancelOnClickListenerImpl implements OnClickListener
	{
		private int position;
		private String message;
		private String title;

		public CancelOnClickListenerImpl(int position, String title,
				String message)
		{
			this.position = position;
			this.message = message;
			this.title = title;
		}

		@Override
		public void onClick(View v)
		{
			// Skips building the dialog while the activity is finishing.
			if (!activity.isFinishing())
			{
				final NormalDialog dialog = new NormalDialog(activity);
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setPositiveButton("确定", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The index is saved before the request starts, because the handler only
						// learns the op code and needs this to find the row.
						currentcode = position;
						dialog.dismiss();
						FriendInfo friendInfo = list.get(position);
						// Maps type and status to an op code: type 1 gives 1, type 2 gives 2, type
						// 3 gives 3 for status 1 and 4 for status 2; any other status starts no
						// request.
						if (type == 1)
						{
							cancledialog = ProgressDialog.show(activity, "",
									"取消好友中...");
							Mythread thread = new Mythread(friendInfo, 1);
							thread.start();
						} else if (type == 2)
						{
							cancledialog = ProgressDialog.show(activity, "",
									"取消关注中...");
							Mythread thread = new Mythread(friendInfo, 2);
							thread.start();
						} else if (type == 3)
						{
							if (friendInfo.status == 1)
							{
								cancledialog = ProgressDialog.show(activity,
										"", "加关注中...");
								Mythread thread = new Mythread(friendInfo, 3);
								thread.start();
							} else if (friendInfo.status == 2)
							{
								cancledialog = ProgressDialog.show(activity,
										"", "取消关注中...");
								Mythread thread = new Mythread(friendInfo, 4);
								thread.start();
							}
						}
					}
				});

				dialog.setNegativeButton("取消", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
			}

		}
	}

	/**
	 * Builds the form fields for one op and posts them off the UI thread.
	 */
	class Mythread extends Thread
	{
		private FriendInfo friendInfo;
		private int type;

		public Mythread(FriendInfo friendInfo, int type)
		{
			this.friendInfo = friendInfo;
			this.type = type;
		}

		@Override
		public void run()
		{
			Map<String, String> map = new HashMap<String, String>();
			// Op code to parameters: 1 is friends/2, 2 is fans/2, 3 is fans/1, 4 is fans/2. Codes
			// 2 and 4 send the same fields and differ only in how the handler updates the row.
			if (type == 1)
			{
				map.put("domethod", "friends");
				map.put("type", "2");
			} else if (type == 2)
			{
				map.put("domethod", "fans");
				map.put("type", "2");
			} else if (type == 3)
			{
				map.put("domethod", "fans");
				map.put("type", "1");
			} else if (type == 4)
			{
				map.put("domethod", "fans");
				map.put("type", "2");
			}

			map.put("uid", friendInfo.uid + "");
			map.put("fuid", friendInfo.fuid + "");

			// The op code is passed as the method id; the handler's cases 1 to 4 match these same
			// codes.
			AnsynHttpRequest
					.requestByPost(activity, "http://www.server.example:8080/jmcomicv2/v2/appclient/goperate.json",
							callbackData, type, map, false, false);
		}
	}

	/**
	 * Wraps the reply text in a Message whose what field is the method id and hands it to handler,
	 * so the UI work runs on the handler's thread.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack()
	{
		@Override
		public void back(String data, int methodid)
		{
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			handler.sendMessage(message);
		}
	};

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds it, so the adapter has
	 * to be created on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String result = (String) msg.obj;
			int uid = normalInfo.getUserUid(activity);
			// The stored user record supplies the friend and follow counts adjusted below.
			UserInfo userInfo = userDao.readUser(uid);
			JSONObject jsonObject;
			// A null reply means no answer came back: dismiss the progress dialog and show the
			// network-failure toast.
			if (result == null)
			{
				if (cancledialog != null)
				{
					cancledialog.dismiss();
				}
				Toast.makeText(activity, "操作失败,请检查您的网络", Toast.LENGTH_SHORT)
						.show();
			} else
			{
				switch (msg.what)
				{
				// Code 1 means success. The count drops only while above 0, so it stays
				// nonnegative (5 becomes 4, 0 stays 0), and the isupdate flag is set; the deleted
				// row is removed.
				case 1:// 取消好友
					cancledialog.dismiss();
					try
					{
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 1)
						{
							Toast.makeText(activity, "删除好友成功",
									Toast.LENGTH_SHORT).show();
							int friendcount = userInfo.friendscount;
							if (friendcount > 0)
							{
								userDao.updateFriendCount(friendcount - 1, uid);
								diyData.IsupdateUser(activity, "isupdate",
										"isupdate", true);
							}
							list.remove(currentcode);
							notifyDataSetChanged();
						} else
						{
							String mssg = jsonObject.getString("msg");
							Toast.makeText(activity, "操作错误,错误信息为:" + mssg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 2:
					cancledialog.dismiss();
					try
					{
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 1)
						{
							Toast.makeText(activity, "取消关注成功",
									Toast.LENGTH_SHORT).show();
							// Successful unfollow from the follow list: decrement as above and
							// drop the row.
							int followcount = userInfo.followscount;
							if (followcount > 0)
							{
								userDao.updateFollowCount(followcount - 1, uid);
								diyData.IsupdateUser(activity, "isupdate",
										"isupdate", true);
							}
							list.remove(currentcode);
							notifyDataSetChanged();
						} else
						{
							String mssg = jsonObject.getString("msg");
							Toast.makeText(activity, "操作错误,错误信息为:" + mssg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 3:
					cancledialog.dismiss();
					try
					{
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 1)
						{
							Toast.makeText(activity, "加关注成功",
									Toast.LENGTH_SHORT).show();
							// No lower guard is needed for an increment; the row stays and gets
							// status 2, so the next draw shows the mutual icon with an unfollow
							// confirm.
							int followcount = userInfo.followscount;
							userDao.updateFollowCount(followcount + 1, uid);
							diyData.IsupdateUser(activity, "isupdate",
									"isupdate", true);
							FriendInfo friendInfo = list.get(currentcode);
							friendInfo.status = 2;
							list.set(currentcode, friendInfo);
							notifyDataSetChanged();
						} else
						{
							String mssg = jsonObject.getString("msg");
							Toast.makeText(activity, "操作错误,错误信息为:" + mssg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 4:
					cancledialog.dismiss();
					try
					{
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 1)
						{
							Toast.makeText(activity, "取消关注成功",
									Toast.LENGTH_SHORT).show();
							int followcount = userInfo.followscount;
							if (followcount > 0)
							{
								userDao.updateFollowCount(followcount - 1, uid);
								diyData.IsupdateUser(activity, "isupdate",
										"isupdate", true);
							}
							// Unfollowing a fan keeps the row and resets status to 1, so the
							// add-follow button comes back.
							FriendInfo friendInfo = list.get(currentcode);
							friendInfo.status = 1;
							list.set(currentcode, friendInfo);
							notifyDataSetChanged();
						} else
						{
							String mssg = jsonObject.getString("msg");
							Toast.makeText(activity, "操作错误,错误信息为:" + mssg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	};
}
