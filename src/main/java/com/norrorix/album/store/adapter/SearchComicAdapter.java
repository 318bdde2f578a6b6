/*
 * Binds a list of Comic records to grid cells, reusing each inflated cell through a ViewHodler
 * kept in its tag. The constructor gets an ImageLoader for covers and the JMApplication, whose
 * grid item width and height set the size of every cover area. getView picks one of two looks for
 * each row: a Comic whose chapterid is 0 becomes a lone "more" tile, and any other shows its
 * cover, title and share text.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.JMApplication;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.ComicDao;

import java.util.ArrayList;

public class SearchComicAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Comic> comicList;
	ImageLoader imageLoader;
	ComicDao comicDao;
	JMApplication jmApp = null;

	public SearchComicAdapter(Activity activity,
			ArrayList<Comic> comicList) {
		this.activity = activity;
		this.comicList = comicList;
		imageLoader = new ImageLoader(this.activity);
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
		// Ids are plain positions, so they change whenever comicList is reordered or trimmed.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHodler vh = null;
		Comic comic = comicList.get(position);
		if (convertview == null) {
			vh = new ViewHodler();
			convertview = this.activity.getLayoutInflater().inflate(
					R.layout.layout_home_grid_item,
					null);
			vh.coverLayout = (RelativeLayout) convertview
					.findViewById(R.id.cover_view_id);
			// Sizing is applied only when a cell is first inflated. Recycled cells keep the width
			// and height set here, so every cell shares the application's grid item dimensions.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					jmApp.getGridItem1_w(), jmApp.getGridItem1_h());
			vh.coverLayout.setLayoutParams(lp);

			vh.coverImageView = (ImageView) convertview
					.findViewById(R.id.cover_image);
			vh.comicNameView = (TextView) convertview
					.findViewById(R.id.comic_name);
			vh.chapterNameView = (TextView) convertview
					.findViewById(R.id.chapter_name);
			vh.moreView = (ImageView) convertview.findViewById(R.id.more_image);
			convertview.setTag(vh);
		} else {
			vh = (ViewHodler) convertview.getTag();
		}
		// Both branches set all four visibilities because a recycled cell may last have shown the
		// other look. Leaving one out would let a hidden cover or a stale "more" image carry over
		// into the next row.
		if (comic.chapterid == 0) {
			vh.moreView.setVisibility(View.VISIBLE);
			vh.coverImageView.setVisibility(View.GONE);
			vh.chapterNameView.setVisibility(View.GONE);
			vh.comicNameView.setVisibility(View.GONE);
		} else {
			vh.moreView.setVisibility(View.GONE);
			vh.coverImageView.setVisibility(View.VISIBLE);
			vh.chapterNameView.setVisibility(View.VISIBLE);
			vh.comicNameView.setVisibility(View.VISIBLE);

			imageLoader.DisplayImage(comic.fullcoverimg, activity,
					vh.coverImageView);
			vh.comicNameView.setText(comic.title);
			// 0xaa666666 is ARGB: alpha 0xaa (170 of 255, about two thirds opaque) over grey
			// 0x666666, which gives a translucent band behind the chapter text.
			vh.chapterNameView.setBackgroundColor(0xaa666666);
			vh.chapterNameView.setText(comic.sharecontent);
		}
		return convertview;
	}

	protected static class ViewHodler {
		public ImageView coverImageView;
		public TextView comicNameView;
		public TextView chapterNameView;
		public ImageView moreView;
		public RelativeLayout coverLayout;
	}

}
