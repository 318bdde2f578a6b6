/*
 * Backs a ListView of photo folders in which row 0 always acts as a camera entry and every other
 * row shows a folder's name, image count and a thumbnail of its top image. Thumbnails come from
 * NativeImageLoader: a bitmap it returns at once is shown directly, otherwise a placeholder is
 * shown and the loader's callback later finds the row's image view by its path tag inside the list
 * view. Tapping row 0 counts the files in the camera folder, sets static flags on
 * PhotoCategoryActivity and starts the still-image camera for a result. Tapping any other row
 * opens PhotoShowActivity with that folder's photos taken from the group map.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.PhotoCategoryActivity;
import com.norrorix.album.store.a.PhotoShowActivity;
import com.norrorix.album.store.bean.ImageBean;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.utils.NativeImageLoader;
import com.norrorix.album.store.view.MyImageView;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PhotoCategoryAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<ImageBean> list;
	private ListView listView;
	/**
	 * Last measured thumbnail size, shared by all rows and passed to the loader as the target
	 * size; it stays 0,0 until a MyImageView reports a measurement.
	 */
	private Point mPoint = new Point(0, 0);
	/**
	 * Maps a folder name to its photos; the click handler looks rows up by ImageBean.folderName,
	 * so keys must match those names exactly.
	 */
	private HashMap<String, List<PhotoInfo>> mGruopMap;

	
	public PhotoCategoryAdapter(Activity activity, List<ImageBean> list,ListView listView,HashMap<String, List<PhotoInfo>> mGruopMap) {
		super();
		this.activity = activity;
		this.list = list;
		this.listView = listView;
		this.mGruopMap = mGruopMap;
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
		final ImageBean mImageBean=list.get(position);
		final String path = mImageBean.topImagePath;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.laout_photo_category_item, null);
			vh.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			vh.group_image =(MyImageView) convertView.findViewById(R.id.group_image);
			vh.group_count = (TextView) convertView.findViewById(R.id.group_count);
			vh.group_title = (TextView) convertView.findViewById(R.id.group_title);
			// Only newly inflated rows get this listener, so mPoint holds whatever size the last
			// measured row reported.
			vh.group_image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// A recycled row is reset to the placeholder first, so it does not keep showing the
			// previous folder's thumbnail while the new one loads.
			vh.group_image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		
		// Position alone decides the camera entry; only folderName is taken from its ImageBean.
		if(position==0)
		{
			vh.group_count.setVisibility(View.INVISIBLE);
			vh.group_title.setText(mImageBean.folderName);
			// Clearing the tag keeps a late loader callback from finding this view by path and
			// drawing a thumbnail over the camera icon.
			vh.group_image.setTag(null);
			vh.group_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.take_photo_icon));	
		}
		else
		{
			vh.group_count.setVisibility(View.VISIBLE);
			vh.group_title.setText(mImageBean.folderName);
			// For example, imageCounts 12 shows as "(12)".
			vh.group_count.setText("("+Integer.toString(mImageBean.imageCounts)+")");
			// The callback below locates the view through this tag; once the view is rebound to
			// another folder the tag changes, so a late bitmap for the old path finds no view.
			vh.group_image.setTag(path);
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,activity,1, new NativeImageLoader.NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					ImageView mImageView = (ImageView) listView.findViewWithTag(path);
					if (bitmap != null && mImageView != null) {
						mImageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				vh.group_image.setImageBitmap(bitmap);
			} else {
				vh.group_image.setImageResource(R.drawable.friends_sends_pictures_no);
			}
		
		}
		// A new listener is made on every bind so that a recycled row acts for the position it
		// currently shows.
		vh.item_layout.setOnClickListener(new OnClickListenerImpl(position));
		return convertView;
	}

	class OnClickListenerImpl implements View.OnClickListener{
		
		private int position;
	
		
		public OnClickListenerImpl(int position) {
			super();
			this.position = position;
	
		}

		@Override
		public void onClick(View v) {
			if(position==0)
			{
				// listFiles returns null when the camera path is missing or not a directory; that
				// case stores 0, otherwise the number of entries, e.g. 7 files stores 7.
				File mFile = new File(PhotoCategoryActivity.CAMERAPATH);
				File[] mFiles = mFile.listFiles();
				if(mFiles==null||"".equals(mFiles))
				{
					PhotoCategoryActivity.currentcameraCount=0;
				}
				else
				{
					PhotoCategoryActivity.currentcameraCount=mFiles.length;
				}
				PhotoCategoryActivity.isFirstLoad = false;
				PhotoCategoryActivity.intoCamera = true;
				Toast.makeText(activity, "正在打开摄像头",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();  
				intent.setAction("android.media.action.STILL_IMAGE_CAMERA");  
				// Request code 10 is what the hosting activity receives in onActivityResult when
				// the camera returns.
				activity.startActivityForResult(intent, 10);
				
			}
			else
			{
				// Trims the loader's memory cache before opening the grid, and clears the camera
				// count and flag that the camera branch sets.
				NativeImageLoader.getInstance().trimMemCache();
				PhotoCategoryActivity.currentcameraCount=0;
				PhotoCategoryActivity.intoCamera = false;
				Intent intent = new Intent();
				intent.setClass(activity, PhotoShowActivity.class);
				
				// The folder's list is sent as a Serializable extra, null if the map has no entry
				// for that name; the position goes out as parentposition, which PhotoShowAdapter
				// uses as part of the key for saved selections.
				intent.putExtra("photolist", (Serializable) mGruopMap.get(list.get(position).folderName));
				intent.putExtra("curActivityName", list.get(position).folderName);
				intent.putExtra("currentFolderName", list.get(position).folderName);
				intent.putExtra("parentposition", position);
				activity.startActivity(intent);
				// The transition is applied through getParent(), so this activity must be hosted
				// inside a parent activity.
				activity.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
		}
		
	}
	

	class ViewHolder {
		public MyImageView group_image;
		public TextView group_count;
		public TextView group_title;
		public RelativeLayout item_layout;
	}
}
