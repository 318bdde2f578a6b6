/*
 * Shows a non-cancelable two-button message dialog on the dialog_itemto layout, with its message
 * in a MyTextView. The constructor shows the dialog and only then sets its content, since
 * AlertDialog installs its own layout on first show. The title, message and button row found
 * afterwards are styled and filled by the setters. The dialog closes only through dismiss(),
 * usually called from a button listener.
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

public class NormalDialogToo {
	private Activity activity;
	private AlertDialog dialog;
	private TextView title;
	private MyTextView message;
	private LinearLayout buttonlayout;

	public NormalDialogToo(Activity activity) {
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity).create();
		// Back press and outside touch are both disabled, so a listener must call dismiss() to
		// close the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_itemto);
		title = (TextView) window.findViewById(R.id.title);
		// The cast requires the message view in dialog_itemto to be a MyTextView.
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
	 * Appends a 0.5-weight button, so two buttons share the row evenly.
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
		// When a button exists, index 1 places this one second: positive then negative yields
		// [positive, negative], while negative called first sits alone at index 0.
		if (buttonlayout.getChildCount() > 0) {
			buttonlayout.addView(btn, 1);
		} else {
			btn.setLayoutParams(lp);
			buttonlayout.addView(btn);
		}

	}
}
