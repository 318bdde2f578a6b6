package com.norrorix.album.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of provinces, cities or districts on the region choice screens.
 */
public class CityListView extends ListView {

	public CityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
