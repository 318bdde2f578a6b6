package com.norrorix.album.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout filled from an adapter, for a short list inside a ScrollView. Each
 * setAdapter call rebuilds it with one child per item, so getChildCount() is the item count.
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
