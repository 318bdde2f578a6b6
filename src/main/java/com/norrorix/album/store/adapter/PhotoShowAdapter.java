/*
 * Backs a GridView of one folder's photos and lets the user mark photos, saving each mark in
 * ComicDao under the photo's position and the folder's parentposition. Binding shows only bitmaps
 * already in NativeImageLoader's memory cache; loading is driven by the scroll listener, which
 * loads the visible range once when the grid first reports visible items and again whenever
 * scrolling stops. Loaded bitmaps reach their cells through the image view tagged with the photo's
 * path. Each bind reads the check mark state from the DAO, and a tap updates the mark, the
 * in-memory flag and the DAO together.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.utils.NativeImageLoader;
import com.norrorix.album.store.view.MyImageView;

import java.util.ArrayList;

public class PhotoShowAdapter extends BaseAdapter{
	/**
	 * The click handler compares this with the size of the list that getDiyPhotoChooseInfo
	 * returns.
	 */
	private static final int MAX_COUNT=60;
	private Activity activity;
	private int parentposition;
	private ArrayList<PhotoInfo> list;
	private GridView mGridView;
	Bitmap bitmap;
	private Point mPoint = new Point(0, 0);
	/**
	 * True until the first onScroll that reports visible items, so the first screen loads without
	 * waiting for the user to scroll.
	 */
	private boolean isFirstEnterThisActivity = true;
	/**
	 * Together with mVisibleItemCount, the last range onScroll reported, reused when scrolling
	 * goes idle.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private ComicDao comicDao;
	
	public PhotoShowAdapter(Activity activity, ArrayList<PhotoInfo> list,GridView mGridView,int parentposition) {
		super();
		this.activity = activity;
		this.list = list;
		this.mGridView = mGridView;
		this.parentposition = parentposition;
		comicDao=ComicDao.getInstan(activity);
		// Registers the grid's scroll listener, replacing any listener the grid already had.
		mGridView.setOnScrollListener(new OnScrollListenerImpl());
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
	
	/**
	 * Reads only the memory cache and never starts a load, so binding stays cheap during a fling;
	 * a miss shows the placeholder.
	 */
	private void setImageForImageView(String tag, ImageView image) {
		Bitmap bm = NativeImageLoader.getInstance().getBitmapFromMemCache(tag);
		if (bm != null) {
			image.setImageBitmap(bm);
		}
		else {
			image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
	}
	
	/**
	 * Loads positions first through first+count-1, e.g. first 6 and count 9 loads 6 to 14. A
	 * bitmap returned at once is set directly, others arrive through the callback. Any exception,
	 * such as an index past the list end, is printed and ends the loop.
	 */
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		try {
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(list.get(i).path, mPoint,activity,2, new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
				// Cells off screen or rebound to another path are not found by tag, so nothing is
				// set for them.
				ImageView mImageView = (ImageView) mGridView.findViewWithTag(list.get(i).path);
				if (bitmap != null &&  mImageView != null) {
					mImageView.setImageBitmap(bitmap);
				} else if (mImageView != null) {
					mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		final PhotoInfo photoInfo=list.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_photo_show_item, null);
			vh.child_image = (MyImageView) convertView.findViewById(R.id.child_image);
			vh.child_imgchoose = (ImageView) convertView.findViewById(R.id.child_imgchoose);
			vh.framelayout=(FrameLayout) convertView.findViewById(R.id.framelayout);
			vh.child_image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		if(photoInfo.ischoose==0)
		{
			vh.child_imgchoose.setVisibility(View.INVISIBLE);
		}
		// The DAO decides the mark: a saved row for this position and folder forces ischoose to 1,
		// and without one the mark is hidden even if ischoose is still 1 in memory.
		boolean flag=comicDao.hasDiyPhotoChooseInfo(position,parentposition);
		if(flag)
		{
			photoInfo.ischoose=1;
			list.set(position, photoInfo);
			vh.child_imgchoose.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.child_imgchoose.setVisibility(View.INVISIBLE);
		}
		// The tag is set before the cache lookup and any later load, since loaded bitmaps are
		// matched to cells by this path.
		vh.child_image.setTag(photoInfo.path);
		setImageForImageView(list.get(position).path, vh.child_image);
		vh.framelayout.setOnClickListener(new MyFrameLayOutClickLoistener(position,vh));
		return convertView;
	}
	
	/**
	 * Holds the position and holder of the bind it was made for, and toggles that photo's
	 * selection on tap.
	 */
	class MyFrameLayOutClickLoistener implements View.OnClickListener{
		private int position;
		private ViewHolder vh;
		
		public MyFrameLayOutClickLoistener(int position, ViewHolder vh) {
			super();
			this.position = position;
			this.vh=vh;
		}

		@Override
		public void onClick(View v) {
			
			PhotoInfo photoInfo=list.get(position);
			if(photoInfo.ischoose==0)
			{
				// When the saved count equals 60, the tap only shows an error toast and changes
				// nothing.
				if(comicDao.getDiyPhotoChooseInfo().size()==MAX_COUNT)
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.error_max_photo), Toast.LENGTH_SHORT).show();
					return;
				}
				vh.child_imgchoose.setVisibility(View.VISIBLE);
				photoInfo.ischoose=1;
				comicDao.insertDiyPhotoChooseInfo(position, parentposition,photoInfo.path);
			}
			else
			{
				// Deselecting deletes by the same position and parentposition key used on insert.
				comicDao.deleteDiyPhotoChooseInfo(position, parentposition);
				vh.child_imgchoose.setVisibility(View.INVISIBLE);
				photoInfo.ischoose=0;
			}
			list.set(position, photoInfo);
		}	
	}
	
	class OnScrollListenerImpl implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			// Loads only on this first report; afterwards loading waits for scrolling to stop.
			if (isFirstEnterThisActivity && visibleItemCount > 0) {
				loadBitmaps(firstVisibleItem, visibleItemCount);
				isFirstEnterThisActivity = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Waiting for idle avoids starting loads for every row passed over during a fling.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
			}
		}
		
	}
	
	class ViewHolder {
		public MyImageView child_image;
		public ImageView child_imgchoose;
		public FrameLayout framelayout;

	}
}
