/*
 * Shows a non-cancelable dialog with two editable fields prefilled from the constructor's username
 * and share message, plus buttons added by the caller. The constructor shows the dialog before
 * setting its content and finding the fields. The getters read the edited values back trimmed,
 * typically from a button listener before dismiss().
 */
package com.norrorix.album.store.myui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;

public class PlayEditDialog {
	private Context context;
	private AlertDialog dialog;
	private EditText wishname;
	private EditText workusername;
	private TextView msgtitle;
	private LinearLayout buttonlayout;

	public PlayEditDialog(Context context, String username, String sharemsg,
			String filename) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.playupload_share_dialog_item, null);
		dialog = new AlertDialog.Builder(context).setView(v).create();
		// Back press and outside touch are both disabled, so only dismiss() closes the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// Set after show() so this layout replaces the one AlertDialog installs when first shown;
		// the lookups below read from it.
		window.setContentView(R.layout.playupload_share_dialog_item);
		workusername = (EditText) window.findViewById(R.id.workusername);
		wishname = (EditText) window.findViewById(R.id.wishname);

		// sharemsg goes into wishname and username into workusername, so getwishName and
		// getworkuserName return their edited versions.
		wishname.setText(sharemsg.toString());

		msgtitle = (TextView) window.findViewById(R.id.msgtitle);

		buttonlayout = (LinearLayout) window.findViewById(R.id.buttonlayout);
		workusername.setText(username.toString());

	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setTitle(String title) {
		msgtitle.setText(title);
		msgtitle.setTextSize(20);
		msgtitle.setTextColor(context.getResources().getColor(R.color.diytitle));
	}

	/**
	 * Appends a 0.5-weight button with black text, so two buttons split the row evenly.
	 */
	public void setPostButton(String name, View.OnClickListener listener) {
		Button btn = new Button(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		btn.setLayoutParams(lp);
		btn.setText(name);
		btn.setTextColor(Color.BLACK);
		btn.setBackgroundResource(R.drawable.my2);
		btn.setOnClickListener(listener);
		buttonlayout.addView(btn);
	}

	public void setNaveButton(String name, View.OnClickListener listener) {
		Button btn = new Button(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		btn.setLayoutParams(lp);
		btn.setText(name);
		btn.setBackgroundResource(R.drawable.my2);
		btn.setTextColor(Color.BLACK);
		btn.setOnClickListener(listener);
		// Index 1 places this button second when one already exists: post then nave yields [post,
		// nave].
		if (buttonlayout.getChildCount() > 0) {
			buttonlayout.addView(btn, 1);
		} else {
			btn.setLayoutParams(lp);
			buttonlayout.addView(btn);
		}

	}

	/**
	 * Returns the field's current text trimmed, e.g. "  abc " becomes "abc".
	 */
	public String getworkuserName() {
		return workusername.getText().toString().trim();
	}

	public String getwishName() {
		return wishname.getText().toString().trim();
	}
}
