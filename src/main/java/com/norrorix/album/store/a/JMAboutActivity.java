/*
 * Shows a screen that loads the page named by a string resource into a WebView, under a header
 * whose back bar finishes the activity. onCreate inflates the layout, fills the header texts,
 * looks up the views and wires the click listener. It then configures the WebView and registers a
 * JavaScript object named "dialUtil", whose toDial call opens the phone dialer. Umeng analytics is
 * told of each resume and pause.
 */
package com.norrorix.album.store.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.umeng.analytics.MobclickAgent;

/**
 *  
 * 关于相册
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class JMAboutActivity extends Activity implements View.OnClickListener {
	/*当前界面控件声明*/
	private WebView aboutWebView;
	/**
	 * backTextView shows the calling screen's name from the "curActivityName" extra, and titleView
	 * gets a fixed title.
	 */
	private TextView backTextView,titleView;
	private RelativeLayout backView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_page);
		initData();
		initCurrentView();
		addEventListener();
		
		// This has to run after initCurrentView, because aboutWebView is null until that lookup.
		WebSettings wSet = aboutWebView.getSettings();
		// LOAD_NO_CACHE fetches the page from the network on every open instead of from the HTTP
		// cache.
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wSet.setDefaultTextEncodingName("UTF-8");
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Page scripts can call the dialUtil bridge registered below only with JavaScript on.
		wSet.setJavaScriptEnabled(true);
		//WebView加载web资源
	    aboutWebView.addJavascriptInterface(new Object() {
			// Without this annotation the method is hidden from page JavaScript on API 17 and
			// later. Calls arrive on the WebView's bridge thread, not the main thread.
			@JavascriptInterface
			public void toDial(String number) {
				JMAboutActivity.this.toDial(number);
			}
		}, "dialUtil");
		aboutWebView.loadUrl(getResources().getString(R.string.jm_about_url_str));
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

	    //调用本地拨号功能
		public void toDial(String number) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:" + number));
			startActivity(i);
		}

	/**
	 * 初始化数据
	 */
	void initData() {
		 Intent intent = getIntent();
	     backTextView = (TextView) findViewById(R.id.back_textView);
	     // getStringExtra returns null when the extra is absent, and setText(null) then leaves the
	     // label empty.
	     backTextView.setText( intent.getStringExtra("curActivityName"));
		 titleView = (TextView) findViewById(R.id.title_text);
		 titleView.setText(R.string.setting_about_str);
	}

	/**
	 * 加载布局，初始化控件
	 */
	void initCurrentView() {
		backView = (RelativeLayout)findViewById(R.id.back_view);
		aboutWebView = (WebView) findViewById(R.id.about_webView);
	}

	/**
	 * 添加控件监听器
	 */
	void addEventListener() {
		// This needs backView, so initCurrentView must run first.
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
