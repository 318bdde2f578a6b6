/*
 * Shows a cancelable list dialog whose rows come from the two fixed entries of arrs through
 * SpAdapter. The adapter receives the dialog and the caller's TextView alongside the entries. The
 * title setters only set and style the heading.
 */
package com.norrorix.album.store.myui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.SpAdapter;

public class SexDialog {
	private Activity activity;
	private AlertDialog dialog;
	private TextView title;
	private ListView listView;
	private SpAdapter adapter;
	private String[] arrs = { "男", "女" };

	public SexDialog(Activity activity, TextView spinnertv) {
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity).create();
		// Back press and outside touch both close the dialog, so no button is needed to leave it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.spinner_show);
		title = (TextView) window.findViewById(R.id.title);
		listView = (ListView) window.findViewById(R.id.listview);
		// The adapter gets the dialog and spinnertv together with the entries, so row handling has
		// access to both.
		adapter = new SpAdapter(arrs, activity, dialog, spinnertv);
		listView.setAdapter(adapter);

	}

	public void setTitle(int resid) {
		title.setText(resid);
		title.setTextColor(activity.getResources()
				.getColor(R.color.diytitle));
		title.setTextSize(20);
	}

	public void setTitle(String ti) {
		title.setText(ti);
		title.setTextColor(activity.getResources()
				.getColor(R.color.diytitle));
		title.setTextSize(20);
	}


	public void dismiss() {
		dialog.dismiss();
	}

}
