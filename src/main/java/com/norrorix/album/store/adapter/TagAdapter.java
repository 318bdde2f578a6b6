/*
 * Shows label strings as toggle buttons whose saved state lives in SavelabelDao, not in the
 * adapter. Each bind asks the DAO whether the trimmed label exists and picks background b if it is
 * saved or a if it is not. A tap inserts or deletes the label and then redraws, so the background
 * follows the stored state.
 */
package com.norrorix.album.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norrorix.album.store.R;
import com.norrorix.album.store.db.SavelabelDao;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private Context context;
	private SavelabelDao savelabelDao;

	public TagAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.context = context;
		savelabelDao = SavelabelDao.getInstan(context);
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
	public View getView(int postion, View convertView, ViewGroup parent) {

		// Labels are trimmed before display, lookup and storage, so entries that differ only in
		// surrounding spaces map to one saved record.
		String labelname = list.get(postion).toString().trim();
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_tag_show_item, null);

			vh.labelname = (Button) convertView.findViewById(R.id.labelname);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.labelname.setText(labelname);
		if (savelabelDao.IsExistLabelName(labelname)) {
			vh.labelname.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.b));
		} else {
			vh.labelname.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.a));
		}
		vh.labelname.setOnClickListener(new LabelOnClickImpl(labelname));
		return convertView;
	}

	class ViewHolder {
		public Button labelname;
	}

	class LabelOnClickImpl implements View.OnClickListener {

		private String labelname;

		public LabelOnClickImpl(String labelname) {
			this.labelname = labelname;
		}

		@Override
		public void onClick(View v) {

			if (!savelabelDao.IsExistLabelName(labelname)) {
				savelabelDao.insertSaveLabelInfo(labelname);
			} else {
				savelabelDao.deleteSaveLabelByLabelname(labelname);
			}
			// Without this redraw the button would keep its old background until the list next
			// rebinds, even though the DAO already holds the new state.
			TagAdapter.this.notifyDataSetChanged();
		}

	}

}
