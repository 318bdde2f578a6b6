/*
 * Shows a web page named by a string resource, in a layout with a back view that finishes the
 * screen. onCreate calls the layout, view and url hooks in a fixed order, and a subclass can
 * override those hooks to reuse the flow.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norrorix.album.store.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Page behind the home ads (any ad opens the same page): a web page with a back view.
 */
public class HomeAdrActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private RelativeLayout backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initCurrentView, or findViewById returns null for both
		// views.
		setContentView(getLayoutId());
		initCurrentView();
		// Runs after initCurrentView because it needs backView to be found already.
		addEventListener();
		webView.loadUrl(getResources().getString(getUrlId()));
	}

	int getLayoutId() {
		return R.layout.activity_view;
	}

	int getUrlId() {
		return R.string.jm_home_adr_url_str;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent records each span while the
		// screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	void initCurrentView() {
		backView = (RelativeLayout) findViewById(R.id.back_view);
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
