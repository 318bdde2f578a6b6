/*
 * Fills each row of a comic ranking list with a cover image, a title, share text and a song line
 * built from the song and original-singer names. getView reuses recycled rows through a ViewHodler
 * stored in the view's tag and rebinds every field from the Comic at that position.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.ComicDao;

import java.util.ArrayList;

/**
 * @Description:排行榜影集适配器
 */
public class RankComicAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Comic> comicList;
	ImageLoader imageLoader ;
	ComicDao comicDao;

	public RankComicAdapter(Activity activity, ArrayList<Comic> comicList) {
		this.activity = activity;
		this.comicList = comicList;
		imageLoader = new ImageLoader(this.activity);
		comicDao = ComicDao.getInstan(activity.getApplicationContext());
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
		Comic comic = comicList.get(position);
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.layout_rank_content_item, null);
			holder.coverImageView = ((ImageView) convertView
					.findViewById(R.id.cover_imageView));
			holder.serialNameTextView = ((TextView) convertView
					.findViewById(R.id.serial_name_textView));
			holder.comicNameTextView = ((TextView) convertView
					.findViewById(R.id.comic_name_textView));
			holder.musicNameTextView = ((TextView) convertView
					.findViewById(R.id.music_name_textView));
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		imageLoader.DisplayImage(comic.fullcoverimg, activity, holder.coverImageView);
		holder.serialNameTextView.setText(comic.title);
		holder.comicNameTextView.setText(comic.sharecontent);
		
		// Visibility is set in both branches because rows are recycled: a row that hid the song
		// line for one item must show it again for the next.
		if(comic.songname.length() == 0){
			holder.musicNameTextView.setVisibility(View.GONE);
		}else{
			holder.musicNameTextView.setVisibility(View.VISIBLE);
		}
		// The text is set even when the line is hidden. With an empty ycname it reads "歌曲:" plus
		// songname; with songname A and ycname B it reads "歌曲:A-B".
		if(comic.ycname.length() == 0){
			holder.musicNameTextView.setText("歌曲:" + comic.songname);
		}else{
			holder.musicNameTextView.setText("歌曲:" + comic.songname + "-" + comic.ycname);
		}

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	protected static class ViewHodler {
		public ImageView coverImageView;
		public TextView serialNameTextView;
		public TextView comicNameTextView;
		public TextView musicNameTextView;
	}

}
