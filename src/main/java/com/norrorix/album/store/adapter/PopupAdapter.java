/*
 * Supplies one text row per string of arrs to a list. getView inflates a row only when no recycled
 * view is passed in, and keeps the row's TextView in a ViewHolder tag so that reused rows skip
 * findViewById.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorix.album.store.R;

/**
 * Rows of the drop-down option list shown in a PopupWindow: one text per item. The host list
 * handles the item clicks.
 */
public class PopupAdapter extends BaseAdapter {

	private String[] arrs;
	private Activity activity;

	public PopupAdapter(String[] arrs, Activity activity) {
		this.arrs = arrs;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return arrs.length;
	}

	@Override
	public Object getItem(int position) {
		return arrs[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while arrs is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with a null parent, so the layout params of the row's root are not applied.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.popup_listview_item, null);
			vh.text = (TextView) convertView
					.findViewById(R.id.spinner_drop_item_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Set on every call, because a reused row still shows the text of its previous position.
		vh.text.setText(arrs[position]);
		return convertView;
	}

	class ViewHolder {
		public TextView text;
	}
}
