package com.norrorix.album.store.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorix.album.store.R;

/**
 * 系统通知: the message screens' header, whose back view returns to the screen named by the
 * curActivityName extra. Nothing in the app delivers system notices, so it lists none.
 */
public class ServerNotificationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servernotification);
		TextView back_text = (TextView) findViewById(R.id.back_textView);
		back_text.setText(getIntent().getStringExtra("curActivityName"));
		findViewById(R.id.back_view).setOnClickListener(this);
	}

	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
