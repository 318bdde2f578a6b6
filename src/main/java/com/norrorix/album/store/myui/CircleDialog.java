/*
 * Builds and shows a dialog from diyupload_dialog_item as soon as it is constructed, then lets the
 * caller set a title, add a positive and a negative button, and read the trimmed title and
 * introduction text. Picking a radio option writes 0 (the yes button) or 1 (anything else) to the
 * isopen int in the isopen SharedPreferences file, the same key that DiyEditDialog reads back.
 */
package com.norrorix.album.store.myui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrorix.album.store.R;

public class CircleDialog {
	private Context context;
	private AlertDialog dialog;
	private LinearLayout buttonlayout;
	private TextView msgtitle;
	private EditText wishname;
	private EditText diytitle;
	private RadioGroup radioGroup;
	private SharedPreferences sp;
	
	
	
	public CircleDialog(final Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.diyupload_dialog_item,null);
		
		// show runs before setContentView, so the window displays its own inflation of
		// diyupload_dialog_item; all findViewById calls go through the window for that reason, not
		// through the layout passed to the builder.
		dialog = new AlertDialog.Builder(context).setView(layout).create();
		dialog.show(); 
		Window window = dialog.getWindow();
		window.setContentView(R.layout.diyupload_dialog_item);	
		radioGroup=(RadioGroup) window.findViewById(R.id.radioGroup);
		diytitle=(EditText)window.findViewById(R.id.diytitle);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radiobtyes maps to 0, and every other checked id, including -1 when the group is
				// cleared, maps to 1.
				if(checkedId==R.id.radiobtyes)
				{
					writeIsOpen(0, context);
				}
				else
				{
					writeIsOpen(1, context);
				}
			}
		});
		wishname=(EditText)window.findViewById(R.id.introduction);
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
	 * Inserted at index 1 when the row already has children, so it sits right after an earlier
	 * post button; buttons added later by setPostButton go to the end. Both buttons use weight 0.5
	 * to split the row.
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
	public String getDiyTitle()
	{
		return diytitle.getText().toString().trim();
	}
	
	public String getwishName()
	{
		return wishname.getText().toString().trim();
	}

	/**
	 * Replaces the sp field with the isopen file and commits synchronously; name is the int value
	 * stored.
	 */
	void writeIsOpen(int name,Context context)
	{
		sp=context.getSharedPreferences("isopen", context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putInt("isopen", name);
		editor.commit();
	}	  

}
