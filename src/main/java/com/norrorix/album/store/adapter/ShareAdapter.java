/*
 * Lists share targets from ShareInfo entries and, on a tap, sends the current work to the target
 * whose name matches an entry of arrs. The constructor stores the share text, link, user name,
 * image path, work name and title once, and prepares the IWXAPI handle and the Tencent instance
 * that the click paths reuse. The WeChat and generic shares go through ShareUtils. The Qzone path
 * builds a Bundle and posts it from a new thread, and the last label opens MyDiyActivity.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MyDiyActivity;
import com.norrorix.album.store.bean.ShareInfo;
import com.norrorix.album.store.utils.ShareUtils;
import com.norrorix.album.store.utils.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {

	private ArrayList<ShareInfo> list = new ArrayList<ShareInfo>();
	private Activity activity;
	private String sharecontent;
	private String shareurl;
	private String username;
	private IWXAPI wxApi;
	/**
	 * Clicks match ShareInfo.name against these labels by index: 0 goes to Qzone, 1 and 2 to the
	 * two shareWeixinFriends calls, 3 to the generic share and 4 to MyDiyActivity. A ShareInfo
	 * whose name is not exactly one of them does nothing when tapped.
	 */
	private String[] arrs = new String[] { "QQ空间", "朋友圈", "微信好友", "其它分享",
			"我的相册" };
	private String imagepath, workname, title;
	private Tencent mTencent;
	ShareUtils shareUtils;

	public ShareAdapter(Activity activity, ArrayList<ShareInfo> list,
			String sharecontent, String shareurl, String username,
			String imagepath, String workname, String title) {
		this.activity = activity;
		this.list = list;
		this.sharecontent = sharecontent;
		this.username = username;
		this.shareurl = shareurl;
		this.imagepath = imagepath;
		this.workname = workname;
		this.title = title;
		wxApi = WXAPIFactory.createWXAPI(activity,
				"YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		shareUtils = new ShareUtils();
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
		ShareInfo info = list.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_share_item, null);
			vh.share_image = (ImageView) convertView
					.findViewById(R.id.share_imageView);
			vh.share_text = (TextView) convertView
					.findViewById(R.id.share_textView);
			vh.item_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.share_image.setImageResource(info.imageid);
		vh.share_text.setText(info.name);

		// The listener is replaced on every bind so that a recycled row dispatches by its current
		// position.
		vh.item_layout.setOnClickListener(new MyOnClickListenerImpl(position));
		return convertView;
	}

	class ViewHolder {
		public ImageView share_image;
		public TextView share_text;
		public RelativeLayout item_layout;
	}

	class MyOnClickListenerImpl implements View.OnClickListener {

		private int position;

		public MyOnClickListenerImpl(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			String name = list.get(position).name;
			// The checks are separate ifs, not else-ifs, but because the labels differ at most one
			// fires. arrs[2] passes 0 and arrs[1] passes 1 as the final argument, which is the
			// only difference between the two WeChat calls.
			if (name.equals(arrs[2])) {
				shareUtils.shareWeixinFriends(activity, sharecontent, shareurl,
						username, null, wxApi, imagepath,
						workname, 0);
			}
			if (name.equals(arrs[1])) {
				shareUtils.shareWeixinFriends(activity, sharecontent, shareurl,
						username, null, wxApi, imagepath,
						workname, 1);
			}
			if (name.equals(arrs[0])) {
				shareToQQzone(imagepath, shareurl, sharecontent,
						title);
			}
			if (name.equals(arrs[3])) {
				shareUtils.shareResource(activity, sharecontent, shareurl,username,workname);
			}
			if (name.equals(arrs[4])) {
				Intent intent = new Intent(activity, MyDiyActivity.class);
				intent.putExtra("curActivityName", "DIY设计");
				activity.startActivity(intent);
			}
		}

	}

	private void shareToQQzone(String imagepath, String shareurl,
			String shharecontent, String title) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", shharecontent);
		params.putString("targetUrl", shareurl);
		params.putString("appName",
				activity.getResources().getString(R.string.app_name));
		ArrayList<String> imageUrls = new ArrayList<String>();
		// imagepath must be non-null, since trim() is called on it. The trimmed value becomes the
		// single entry of the imageUrl list.
		imageUrls.add(imagepath.toString().trim());
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		// Each request starts its own thread, so the click returns to the UI thread at once
		// instead of waiting on shareToQzone.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(activity, params, null);
			}
		}).start();
	}

	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(activity, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(activity, "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(activity, "onComplete: " + response.toString());
		}
	};
}
