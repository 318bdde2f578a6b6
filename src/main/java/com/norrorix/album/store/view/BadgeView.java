package com.norrorix.album.store.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge drawn over a corner of another view. The target is wrapped in a FrameLayout that
 * takes the target's place and layout params in its parent, and the badge is that frame's second
 * child, so the badge lives in the target's window (findViewById on that window finds it by its
 * id). Starts hidden; show() and hide() switch it.
 */
public class BadgeView extends TextView {

	/** Top right corner of the target. */
	public static final int POSITION_TOP_RIGHT = 2;
	/** Right edge of the target, centred vertically (rows with an arrow at the far right). */
	public static final int POSITION_CENTER_RIGHT = 6;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.rgb(0xE0, 0x25, 0x2B));
		bg.setCornerRadius(9 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);
		applyTo(target);
	}

	/** Puts the target and this badge into a frame that stands where the target stood. */
	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		int index = parent.indexOfChild(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.removeView(target);
		parent.addView(container, index, lp);
		// A fixed size now belongs to the frame; the target fills it.
		int width = lp.width >= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
		int height = lp.height >= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
		container.addView(target, new FrameLayout.LayoutParams(width, height));
		container.addView(this, badgeLayoutParams());
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		setLayoutParams(badgeLayoutParams());
	}

	private FrameLayout.LayoutParams badgeLayoutParams() {
		float density = getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (badgePosition == POSITION_CENTER_RIGHT) {
			lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			lp.rightMargin = (int) (30 * density);
		} else {
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.topMargin = (int) (2 * density);
			lp.rightMargin = (int) (2 * density);
		}
		return lp;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
