/*
 * Shows a non-cancelable message dialog built on dialog_itemto, whose message view is a
 * MyTextView, with buttons added only through setNegativeButton. The constructor shows the dialog
 * before replacing its content, so the title, message and button row are found in dialog_itemto.
 * The setters style the title and message and append buttons, and the dialog closes only through
 * dismiss().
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
import com.norrorix.album.store.view.MyTextView;

public class NormalDialogTo {
	private Activity activity;
	private AlertDialog dialog;
	private TextView title;
	private MyTextView message;
	private LinearLayout buttonlayout;

	public NormalDialogTo(Activity activity) {
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity).create();
		// Back press and outside touch are both disabled, so a button listener must call
		// dismiss().
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_itemto);
		title = (TextView) window.findViewById(R.id.title);
		// The cast requires dialog_itemto's message view to be a MyTextView, or ClassCastException
		// is thrown.
		message = (MyTextView) window.findViewById(R.id.message);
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
	 * Always appends, so repeated calls add buttons left to right in call order, each weighted
	 * 0.5.
	 */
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
		btn.setLayoutParams(lp);
		buttonlayout.addView(btn);

	}
}
