/*
 * Keeps one boolean state and repaints text and background from it in refresh, which every setter
 * calls, so the view always matches the current state and texts.
 */
package com.norrorix.album.store.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * On/off switch: shows the "on" text on green or the "off" text on grey. A tap flips it and tells
 * the listener; setChecked only sets the state.
 */
public class JMSwitchButton extends TextView {

	private boolean checked;
	private String textOn = "";
	private String textOff = "";
	private OnCheckedChangeListener onCheckedChangeListener;

	public JMSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// Paints the off state at once; both texts stay empty until setTextOn or setTextOff is
		// called.
		refresh();
	}

	public void setTextOn(String textOn) {
		this.textOn = textOn;
		refresh();
	}

	public void setTextOff(String textOff) {
		this.textOff = textOff;
		refresh();
	}

	/**
	 * Never calls the listener, so code can set the starting state without it firing.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		refresh();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so checkedChange receives the new value;
		// super.performClick then runs any click listener and returns its result.
		setChecked(!checked);
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.checkedChange(checked);
		}
		return super.performClick();
	}

	private void refresh() {
		setText(checked ? textOn : textOff);
		setBackgroundColor(checked ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0x75, 0x75, 0x75));
	}

	public interface OnCheckedChangeListener {
		void checkedChange(boolean isChecked);
	}
}
