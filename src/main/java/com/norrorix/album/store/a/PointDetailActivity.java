package com.norrorix.album.store.a;

import android.widget.TextView;

import com.norrorix.album.store.R;

/**
 * Detail page of the intro screen: a web page with a back view, as the ad page is.
 */
public class PointDetailActivity extends HomeAdrActivity {

	private TextView titleView;

	@Override
	int getLayoutId() {
		return R.layout.layout_point_page;
	}

	@Override
	int getUrlId() {
		return R.string.jm_point_detail_url_str;
	}

	@Override
	void initCurrentView() {
		super.initCurrentView();
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.setting_pointdetail_str);
	}
}
