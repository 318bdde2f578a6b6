package com.norrorix.album.store.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Detail page of the intro screen: a web page with a back view.
 */
public class PointDetailActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private TextView titleView;
	private RelativeLayout backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_point_page);
		initCurrentView();
		addEventListener();
		webView.loadUrl(getResources().getString(R.string.jm_point_detail_url_str));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	void initCurrentView() {
		backView = (RelativeLayout) findViewById(R.id.back_view);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.setting_pointdetail_str);
		webView = (WebView) findViewById(R.id.webview);
	}

	void addEventListener() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		}
	}
}
