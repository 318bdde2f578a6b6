/*
 * Fills a grid of comics where each entry is either a "more" tile or a cover tile. An entry whose
 * chapterid is 0 shows only the more image; any other entry shows its cover image, title and share
 * text. Tile width and height come from the application object, so every tile has the same size.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.JMApplication;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.ComicDao;

import java.util.ArrayList;

/**
 * 
 * 更多连载适配器
 * 
 */

public class MoreComicAdapter extends BaseAdapter {

	JMApplication jmApp = null;
	private Activity activity;
	private ArrayList<Comic> comicList;
	ImageLoader imageLoader;
	ComicDao comicDao;

	public MoreComicAdapter(Activity activity, ArrayList<Comic> comicList) {
		this.activity = activity;
		this.comicList = comicList;
		// Cover images are loaded through this adapter's own ImageLoader.
		this.imageLoader = new ImageLoader(this.activity);
		comicDao = ComicDao.getInstan(activity.getApplicationContext());
		jmApp = (JMApplication) this.activity.getApplication();
	}

	@Override
	public int getCount() {
		return comicList.size();
	}

	@Override
	public Object getItem(int position) {
		return comicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		Comic comic = comicList.get(position);
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = this.activity.getLayoutInflater().inflate(
					R.layout.layout_home_grid_item, null);
			holder.coverLayout = (RelativeLayout) convertView
					.findViewById(R.id.cover_view_id);
			// The cover area and the more image get the same size once, at inflation, and recycled
			// views keep it.
			LayoutParams lp = new LayoutParams(jmApp.getGridItem1_w(),
					jmApp.getGridItem1_h());
			holder.coverLayout.setLayoutParams(lp);

			holder.coverImageView = (ImageView) convertView
					.findViewById(R.id.cover_image);
			holder.comicNameView = (TextView) convertView
					.findViewById(R.id.comic_name);
			holder.chapterNameView = (TextView) convertView
					.findViewById(R.id.chapter_name);

			holder.moreView = (ImageView) convertView
					.findViewById(R.id.more_image);
			LayoutParams lp1 = new LayoutParams(jmApp.getGridItem1_w(),
					jmApp.getGridItem1_h());
			holder.moreView.setLayoutParams(lp1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Both branches set every visibility explicitly because a recycled view may last have
		// shown the other kind of tile.
		if (comic.chapterid == 0) {
			holder.moreView.setVisibility(View.VISIBLE);

			holder.coverImageView.setVisibility(View.GONE);
			holder.chapterNameView.setVisibility(View.GONE);
			holder.comicNameView.setVisibility(View.GONE);
		} else {
			holder.moreView.setVisibility(View.GONE);

			holder.coverImageView.setVisibility(View.VISIBLE);
			holder.chapterNameView.setVisibility(View.VISIBLE);
			holder.comicNameView.setVisibility(View.VISIBLE);

			imageLoader
					.DisplayImage(comic.fullcoverimg, activity,holder.coverImageView);
			holder.comicNameView.setText(comic.title);
			// An ARGB value with alpha 0xaa (170 of 255), a gray about two-thirds opaque behind
			// the text.
			holder.chapterNameView.setBackgroundColor(0xaa666666);
			holder.chapterNameView.setText(comic.sharecontent);

		}
		return convertView;
	}

	/**
	 * Cached on each inflated view through setTag and read back when that view is recycled.
	 */
	protected static class ViewHodler {
		public RelativeLayout coverLayout;
		public ImageView coverImageView;
		public TextView chapterNameView;
		public TextView comicNameView;
		public ImageView moreView;
	}

}
