/*
 * Backs a list in which each row is a single ImageView showing one string from coverList through
 * ImageLoader. The loader gets the string, the activity and the row's view on every bind.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.cache.ImageLoader;

import java.util.ArrayList;

public class PromptImageAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<String> coverList;
	/**
	 * One loader per adapter, made in the constructor with the activity.
	 */
	ImageLoader imageLoader ;

	public PromptImageAdapter(Activity activity,ArrayList<String> coverList) {
		super();
		this.activity = activity;
		this.coverList=coverList;
		imageLoader = new ImageLoader(this.activity);
	}

	@Override
	public int getCount() {

		return coverList.size();
	}

	@Override
	public Object getItem(int position) {

		return coverList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		String imageStr=coverList.get(position);
		if (convertView == null) {
			holder = new ViewHodler();
			// Inflated with no parent, so the layout's root is not given layout params from a
			// parent view.
			convertView = activity.getLayoutInflater().inflate(R.layout.serial_briefintro_page_cover, null);
			holder.coverImageView = (ImageView) convertView.findViewById(R.id.prompt_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Called on every bind, recycled views included, so each view is pointed at its current
		// row's image string.
		imageLoader.DisplayImage(imageStr, activity, holder.coverImageView);
		return convertView;
	}

	protected static class ViewHodler {
		public ImageView coverImageView;
	}
}
