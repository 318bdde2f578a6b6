/*
 * Backs a pick-one list shown in an AlertDialog, where spinnertv holds the chosen value. Each row
 * shows one string from arrrs and marks, with its image, the row whose text equals spinnertv's
 * current text. Tapping a row writes that string into spinnertv, redraws the list and closes the
 * dialog.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;

public class SpAdapter extends BaseAdapter {

	private String[] arrrs;
	private Activity activity;
	private AlertDialog dialog;
	private TextView spinnertv;

	public SpAdapter(String[] arrrs, Activity activity, AlertDialog dialog,
			TextView spinnertv) {
		this.arrrs = arrrs;
		this.activity = activity;
		this.dialog = dialog;
		this.spinnertv = spinnertv;
	}

	@Override
	public int getCount() {
		return arrrs.length;
	}

	@Override
	public Object getItem(int position) {
		return arrrs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text = arrrs[position];
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_spinner_item, null);
			vh.title = (TextView) convertView.findViewById(R.id.tv);
			vh.image = (ImageView) convertView.findViewById(R.id.image);
			vh.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.title.setText(arrrs[position]);
		vh.layout.setOnClickListener(new OnLayoutClickImpl(position));
		// Matching is by text. If arrrs holds the same string twice, both rows show the mark, and
		// no row shows it when spinnertv holds a value absent from arrrs.
		if (text.equals(spinnertv.getText().toString())) {
			vh.image.setVisibility(View.VISIBLE);
		} else {
			vh.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView title;// 标题
		public ImageView image;
		public RelativeLayout layout;
	}

	class OnLayoutClickImpl implements View.OnClickListener {

		private int position;

		public OnLayoutClickImpl(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The text is set before notifyDataSetChanged so that the redraw already sees the new
			// choice and moves the mark.
			spinnertv.setText(arrrs[position]);
			notifyDataSetChanged();
			dialog.dismiss();
		}

	}
}
