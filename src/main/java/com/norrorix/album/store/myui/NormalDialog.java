/*
 * Shows a message dialog that cannot be closed by back press or outside touch, so it closes only
 * through dismiss(), typically from a button listener the caller passes in. The constructor shows
 * the dialog and swaps in dialog_item before looking up the title, message and button row. The
 * setters then style the text and add buttons to that row.
 */
package com.norrorix.album.store.myui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;

public class NormalDialog {
	private Activity activity;
	private AlertDialog dialog;
	private TextView title;
	private TextView message;
	private LinearLayout buttonlayout;

	public NormalDialog(Activity activity) {
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity).create();
		// With both cancel paths off, the dialog stays open until some listener calls dismiss().
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// Setting content after show() replaces the layout AlertDialog builds on first show, so
		// the lookups below find dialog_item's views.
		window.setContentView(R.layout.dialog_item);
		title = (TextView) window.findViewById(R.id.title);
		message = (TextView) window.findViewById(R.id.message);
		buttonlayout = (LinearLayout) window.findViewById(R.id.buttonlayout);

	}

	public void setTitle(int resid) {
		title.setText(resid);
		title.setTextColor(activity.getResources().getColor(R.color.diytitle));
		title.setTextSize(20);
	}

	public void setTitle(String ti) {
		title.setText(ti);
		title.setTextColor(activity.getResources().getColor(R.color.diytitle));
		title.setTextSize(20);
	}

	public void setMessage(String msg) {
		message.setText(msg);
		message.setTextSize(16);
		message.setTextColor(activity.getResources()
				.getColor(R.color.colorgray));

	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Appends a text button with weight 0.5, so a pair of buttons splits the row evenly.
	 */
	public void setPositiveButton(String name, View.OnClickListener listener) {
		Button btn = new Button(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0.5f);
		btn.setLayoutParams(lp);
		btn.setText(name);
		btn.setTextColor(activity.getResources().getColor(R.color.colorgmy));
		btn.setBackgroundResource(R.drawable.my2);
		btn.setOnClickListener(listener);
		buttonlayout.addView(btn);
	}

	public void setNegativeButton(String name, View.OnClickListener listener) {
		Button btn = new Button(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0.5f);
		btn.setLayoutParams(lp);
		btn.setText(name);
		btn.setTextColor(activity.getResources().getColor(R.color.colorgmy));
		btn.setBackgroundResource(R.drawable.my2);
		btn.setOnClickListener(listener);
		// Inserting at index 1 puts the negative button right after the first existing one:
		// positive then negative gives [positive, negative], while negative alone sits at index 0.
		if (buttonlayout.getChildCount() > 0) {
			buttonlayout.addView(btn, 1);
		} else {
			btn.setLayoutParams(lp);
			buttonlayout.addView(btn);
		}

	}
}
