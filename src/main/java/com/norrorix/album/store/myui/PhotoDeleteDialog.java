/*
 * Shows a confirmation dialog with a title, a message, a checkbox and caller-supplied buttons. The
 * checkbox starts checked, and a listener copies every change into ischeck, which getIsCheck
 * reports. Callers can therefore read the choice inside their button listener. Unlike the other
 * dialogs here, the cancel settings are left at the builder defaults.
 */
package com.norrorix.album.store.myui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;

public class PhotoDeleteDialog {
	private Activity activity;
	private AlertDialog dialog;
	private TextView title;
	private TextView message;
	private LinearLayout buttonlayout;
	private CheckBox deletecheck;
	/**
	 * Holds the checkbox state; it starts true to match the box being checked initially.
	 */
	private boolean ischeck = true;

	public PhotoDeleteDialog(Activity activity) {
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.photodelete_dialog_item);
		title = (TextView) window.findViewById(R.id.title);
		message = (TextView) window.findViewById(R.id.message);
		deletecheck = (CheckBox) window.findViewById(R.id.deletecheck);
		// Applied before the listener is attached, so this initial setChecked does not pass
		// through it.
		deletecheck.setChecked(ischeck);
		deletecheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Copies the new state, so getIsCheck matches whatever the user last left
						// the box at.
						if (isChecked) {
							ischeck = true;
						} else {
							ischeck = false;
						}
					}
				});
		buttonlayout = (LinearLayout) window.findViewById(R.id.buttonlayout);

	}

	public void setTitle(int resid) {
		title.setText(resid);
		title.setTextColor(activity.getResources()
				.getColor(R.color.my_color));
		title.setTextSize(20);
	}

	public void setTitle(String ti) {
		title.setText(ti);
		title.setTextColor(activity.getResources()
				.getColor(R.color.my_color));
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
	 * Appends a 0.5-weight button, so a pair of buttons splits the row evenly.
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
		// Index 1 puts the negative button second when one exists: with positive first the row
		// reads [positive, negative].
		if (buttonlayout.getChildCount() > 0) {
			buttonlayout.addView(btn, 1);
		} else {
			btn.setLayoutParams(lp);
			buttonlayout.addView(btn);
		}

	}

	public boolean getIsCheck() {
		return ischeck;
	}
}
