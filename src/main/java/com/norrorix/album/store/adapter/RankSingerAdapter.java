/*
 * Fills rows for one of two ranking lists, chosen by the types value fixed at construction. With
 * types 1 a row shows a singer's name, plus any alternative name in brackets, and the singer's
 * photo. Any other value shows a fixed icon, the song name and an original-singer line with an
 * optional cover singer. Recycled rows reuse their subviews through a ViewHodler kept in the tag.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.SingerInfo;
import com.norrorix.album.store.cache.ImageLoader;

import java.util.ArrayList;

/**
 * @Description: 排行榜音乐人适配器
 */
public class RankSingerAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<SingerInfo> singerList;
	/**
	 * A value of 1 selects singer rows; every other value selects song rows.
	 */
	private int types;
	ImageLoader imageLoader ;

	public RankSingerAdapter(Activity activity, ArrayList<SingerInfo> singerList,
			int types) {
		this.activity = activity;
		this.singerList = singerList;
		this.types = types;
		imageLoader = new ImageLoader(this.activity);
	}

	@Override
	public int getCount() {
		return singerList.size();
	}

	@Override
	public Object getItem(int position) {
		return singerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingerInfo singerInfo = singerList.get(position);
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.layout_rank_singer_content_item, null);
			holder.coverImageView = ((ImageView) convertView
					.findViewById(R.id.singercover_imageView));
			holder.singerNameTextView = ((TextView) convertView
					.findViewById(R.id.singer_name_textView));
			holder.singeryc_name_textView = ((TextView) convertView
					.findViewById(R.id.singeryc_name_textView));
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		if(types == 1){
			// The trimmed comparison already treats a blank or all-space sgvname as empty, so the
			// length check never adds a case. With sgname A and sgvname B the text is "A(B)".
			if("".equals(singerInfo.sgvname.toString().trim()) || singerInfo.sgvname.length() == 0){
				holder.singerNameTextView.setText(singerInfo.sgname.toString().trim());
			}else{
				holder.singerNameTextView.setText(singerInfo.sgname.toString().trim() + "("+ singerInfo.sgvname+")");
			}
			// The short URL only decides whether to load; the image comes from sgfullimg. With no
			// URL the drawable is cleared, so a recycled row does not keep the previous singer's
			// photo.
			if(singerInfo.sgimgurl.length() != 0){
				imageLoader.DisplayImage(singerInfo.sgfullimg, activity, holder.coverImageView);
			}else{
				holder.coverImageView.setImageDrawable(null);
			}
		}else{
			holder.coverImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.itunes));
			holder.singerNameTextView.setText(singerInfo.songname.toString().trim());
			holder.singeryc_name_textView.setVisibility(View.VISIBLE);
			if(singerInfo.fcname.length() != 0){
				// With ycname X and fcname Y this shows "X(翻唱:Y)"; only ycname is trimmed.
				holder.singeryc_name_textView.setText(singerInfo.ycname.toString().trim() + "(翻唱:"+ singerInfo.fcname + ")");
			}else{
				holder.singeryc_name_textView.setText(singerInfo.ycname.toString().trim());
			}
		}

		return convertView;
	}

	protected static class ViewHodler {
		public ImageView coverImageView;
		public TextView singerNameTextView;
		public TextView singeryc_name_textView;
	}

}
