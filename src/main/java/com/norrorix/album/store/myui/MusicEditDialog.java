/*
 * Shows a dialog for editing a track's name, its singer and an optional second singer name, with
 * the fields prefilled from values read through DiyData. A stored "isself" flag drives an image
 * toggle. The constructor applies the stored value, and each tap on the image or its row inverts
 * it, saves it back and shows or hides the second-singer row. The field flag mirrors that value
 * for isReSinger. Callers add buttons with setPostButton and setNaveButton after construction,
 * then read the trimmed field texts through the getters.
 */
package com.norrorix.album.store.myui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.utils.DiyData;

public class MusicEditDialog {
	private DiyData diyData;
	private Context context;
	private AlertDialog dialog;
	private TextView msgtitle;
	private LinearLayout isfcnamelayout;
	private LinearLayout resingerLayout;
	private LinearLayout buttonlayout;
	private ImageView fcnamebtn;
	private EditText musicname_edittext;
	private EditText resingername_edittext;
	private EditText singername_edittext;
	/**
	 * Mirrors the stored "isself" value after the constructor and after every toggle, so
	 * isReSinger matches what was last saved.
	 */
	private boolean flag;

	public MusicEditDialog(Context context) {
		this.context = context;
		diyData = new DiyData();
		View v = LayoutInflater.from(context).inflate(
				R.layout.write_music_info_item, null);
		dialog = new AlertDialog.Builder(context).setView(v).create();
		dialog.show();
		Window window = dialog.getWindow();
		// The content is set only after show(), since AlertDialog builds its own layout when first
		// shown; every findViewById below therefore reads from this replacement layout, not from
		// v.
		window.setContentView(R.layout.write_music_info_item);
		msgtitle = (TextView) window.findViewById(R.id.msgtitle);
		musicname_edittext = (EditText) window
				.findViewById(R.id.musicname_edittext);
		// The context must be an Activity here and in every DiyData call, or the cast throws
		// ClassCastException.
		String musciname = diyData.getMusicData((Activity) context,
				"MusicName", "musicname");
		// A stored value of "0" is treated as no saved name and shown as an empty field.
		if (musciname.equals("0")) {
			musciname = "";
		}
		musicname_edittext.setText(musciname.toString().trim());
		singername_edittext = (EditText) window
				.findViewById(R.id.singername_edittext);
		resingername_edittext = (EditText) window
				.findViewById(R.id.resinger_edittext);
		String resingername = diyData.getMusicData((Activity) context,
				"ResignerName", "resignername");
		String singname = diyData.getMusicData((Activity) context,
				"MusicAuthor", "musicauthor");
		// Any author text containing "<unknown>" is cleared rather than shown.
		if (singname.contains("<unknown>")) {
			singname = "";
		}
		singername_edittext.setText(singname.toString().trim());
		resingername_edittext.setText(resingername.toString().trim());
		fcnamebtn = (ImageView) window.findViewById(R.id.musicbtn);
		isfcnamelayout = (LinearLayout) window
				.findViewById(R.id.isfcnamelayout);
		resingerLayout = (LinearLayout) window.findViewById(R.id.resingerlayout);
		// Hidden first; the stored flag read below decides the final visibility.
		resingerLayout.setVisibility(View.GONE);
		// The image and its surrounding row get the same toggle, so a tap on either inverts the
		// flag once.
		fcnamebtn.setOnClickListener(new FcClickImpl());
		isfcnamelayout.setOnClickListener(new FcClickImpl());

		buttonlayout = (LinearLayout) window.findViewById(R.id.buttonlayout);
		// Reading the stored flag and writing the same value back keeps the image, flag and
		// second-singer row in step with storage before any tap.
		boolean b = diyData.getselfISselfsing((Activity) context, "isself",
				"isself");
		if (b) {
			fcnamebtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.kuang_checked));
			flag = true;
			diyData.inselfISselfsing((Activity) context, "isself", "isself",
					true);
			resingerLayout.setVisibility(View.VISIBLE);
		} else {
			fcnamebtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.kuang));
			flag = false;
			diyData.inselfISselfsing((Activity) context, "isself", "isself",
					false);
			resingerLayout.setVisibility(View.GONE);
		}
	}

	class FcClickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The toggle reads from storage rather than from flag, so storage decides the new
			// state; e.g. stored true becomes false, the plain frame drawable is shown and the row
			// is hidden.
			boolean b = diyData.getselfISselfsing((Activity) context, "isself",
					"isself");
			if (b) {
				fcnamebtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang));
				flag = false;
				diyData.inselfISselfsing((Activity) context, "isself",
						"isself", false);
				resingerLayout.setVisibility(View.GONE);
			} else if (!b) {
				fcnamebtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang_checked));
				flag = true;
				diyData.inselfISselfsing((Activity) context, "isself",
						"isself", true);
				resingerLayout.setVisibility(View.VISIBLE);
			}

		}

	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setTitle(String title) {
		msgtitle.setText(title);
		msgtitle.setTextSize(20);
		msgtitle.setTextColor(context.getResources().getColor(
				R.color.diytitle));
	}

	/**
	 * Appends an image button weighted 0.5 with a drawable background, so two buttons split the
	 * row evenly.
	 */
	public void setPostButton(String name, View.OnClickListener listener) {
		ImageView btn = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0.5f);
		btn.setLayoutParams(lp);

		btn.setBackgroundResource(R.drawable.musicnext_click);
		btn.setOnClickListener(listener);
		buttonlayout.addView(btn);
	}

	public void setNaveButton(String name, View.OnClickListener listener) {
		ImageView btn = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0.5f);
		btn.setLayoutParams(lp);
		btn.setBackgroundResource(R.drawable.musiccancel_click);
		btn.setOnClickListener(listener);
		// Index 1 places this button second when one already exists: post then nav gives [post,
		// nav], while nav called first lands at index 0 and a later post goes after it.
		if (buttonlayout.getChildCount() > 0) {
			buttonlayout.addView(btn, 1);
		} else {
			btn.setLayoutParams(lp);
			buttonlayout.addView(btn);
		}

	}

	/**
	 * Each getter returns the field's current text with surrounding whitespace trimmed, so an
	 * all-space entry reads as an empty string.
	 */
	public String getMusicName() {
		return musicname_edittext.getText().toString().trim();
	}

	public String getSingerName() {
		return singername_edittext.getText().toString().trim();
	}

	public String getReSingerName() {
		return resingername_edittext.getText().toString().trim();
	}

	/**
	 * True exactly while the second-singer row is shown.
	 */
	public boolean isReSinger() {
		return flag;
	}
}
