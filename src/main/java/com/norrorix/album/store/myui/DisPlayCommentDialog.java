/*
 * Shows a comment-entry dialog built from display_comment_dialog_item as soon as it is
 * constructed; the caller then sets the title, adds buttons whose listeners decide when to call
 * dismiss, and reads the trimmed text with getCommentText.
 */
package com.norrorix.album.store.myui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;

public class DisPlayCommentDialog {
	private Context context;
	private AlertDialog dialog;
	
	private LinearLayout buttonlayout;
	private TextView msgtitle;
	
	private EditText commentedittext;
	
	
	public DisPlayCommentDialog(final Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.display_comment_dialog_item,null);
		dialog = new AlertDialog.Builder(context).setView(layout).create();
		// Touching outside and the back key are both disabled, so only a dismiss call closes the
		// dialog; without a button that calls it, the dialog stays open.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show(); 
		Window window = dialog.getWindow();
		// Content is set after show, so the views found below belong to the window's own inflation
		// of the layout.
		window.setContentView(R.layout.display_comment_dialog_item);	
		commentedittext=(EditText)window.findViewById(R.id.comment_edittext);
		msgtitle = (TextView) window.findViewById(R.id.msgtitle);
		buttonlayout = (LinearLayout) window.findViewById(R.id.buttonlayout);
		
	
	}

	public void dismiss() {
		dialog.dismiss();

	}

	public void setTitle(String title) {
	
		msgtitle.setText(title);	
		msgtitle.setTextSize(20);
		msgtitle.setTextColor(context.getResources().getColor(R.color.diytitle));
	
	}

	public void setPostButton(String text,
			android.view.View.OnClickListener listener) {
		Button button = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		button.setLayoutParams(params);
		button.setText(text);
		button.setTextColor(android.graphics.Color.BLACK);
		button.setBackgroundResource(R.drawable.my2);
		button.setOnClickListener(listener);
		buttonlayout.addView(button);

	}

	/**
	 * Inserted at index 1 when the row already has a child, putting it right after the first
	 * button; otherwise it becomes the only child.
	 */
	public void setNaveButton(String text,
			android.view.View.OnClickListener listener) {
		Button button = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		button.setLayoutParams(params);
		button.setText(text);
		button.setBackgroundResource(R.drawable.my2);
		button.setTextColor(android.graphics.Color.BLACK);
		button.setOnClickListener(listener);
		if(buttonlayout.getChildCount() > 0){
			buttonlayout.addView(button, 1);
		}else{
			button.setLayoutParams(params);
			buttonlayout.addView(button);
		}

	}
	/**
	 * Whitespace-only input comes back as an empty string because of the trim.
	 */
	public String getCommentText()
	{
		return commentedittext.getText().toString().trim();
	}
	
}
