/*
 * Shows a grid of photos loaded from ComicDao so the user can pick an album cover, and moves on to
 * TagActivity only once a cover name has been stored. onCreate gets the DAO and the application
 * object, then calls initUI, addEventListener and getListData in that order. The order matters
 * because the views must be looked up before listeners and the adapter are attached to them. The
 * photo list is also saved in the instance-state bundle under "list".
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.CoverChooseAdapter;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.view.JMGridView;

import java.util.ArrayList;

public class CoverPhotoChooseActivity extends Activity implements View.OnClickListener {
	private Button next_buttonF;
	private TextView back_text, title_text;
	private JMGridView gridView;
	private CoverChooseAdapter adapter;
	private RelativeLayout back_view;
	private ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
	DiyData diyData;

	JMApplication jmApp;

	private ComicDao comicDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coverphotochoose);

		comicDao = ComicDao.getInstan(CoverPhotoChooseActivity.this);

		// jmApp has to be assigned before initUI runs, because initUI reads the grid's column
		// count and spacing from it.
		jmApp = (JMApplication) getApplication();
		
		initUI();
		addEventListener();
		getListData();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	void initUI() {
		diyData = new DiyData();
		back_text = (TextView) findViewById(R.id.back_textView);
		
		gridView = (JMGridView) findViewById(R.id.gridView);
		gridView.setNumColumns(jmApp.getGrid_numcolumns1());
		gridView.setHorizontalSpacing(jmApp.getGrid_hspace1());
		gridView.setVerticalSpacing(jmApp.getGrid_vspace1());
		
		// The back label shows the previous screen's title, passed in as "curActivityName".
		// onClick sends this screen's title to TagActivity under the same key.
		back_text.setText(getIntent().getStringExtra("curActivityName"));

		next_buttonF = (Button) findViewById(R.id.next_buttonF);
		title_text = (TextView) findViewById(R.id.title_text);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_text.setText(getResources().getString(R.string.mvcoverchoose));
	}

	void addEventListener() {
		back_view.setOnClickListener(this);
		next_buttonF.setOnClickListener(this);
	}

	void getListData() {
        list = comicDao.getDiyPhotoChooseInfo();

		showUI();
	}

	void showUI() {
		// A new adapter is built on each call and is given the grid view as well as the list.
		adapter = new CoverChooseAdapter(this, list, gridView);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is stored as a Serializable, so its PhotoInfo elements must be serializable
		// when the bundle is written.
		outState.putSerializable("list", list);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		list = (ArrayList<PhotoInfo>) savedInstanceState.getSerializable("list");
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.next_buttonF:
			// An empty stored cover name means no cover has been picked yet, so the toast is shown
			// and navigation stops at the break.
			String covername = diyData.getCoverPositionName(CoverPhotoChooseActivity.this, "CoverName", "covername");
			if (covername.length() == 0) {
				Toast.makeText(CoverPhotoChooseActivity.this, "请先为您的相册作品选一张当封面图", Toast.LENGTH_SHORT).show();
				break;
			}
			intent = new Intent();
			intent.setClass(CoverPhotoChooseActivity.this, TagActivity.class);
			intent.putExtra("curActivityName", title_text.getText().toString().trim());
			startActivity(intent);
			break;

		case R.id.back_view:
			// This uses the same finish and right-push animation as onBackPressed.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		}
	}
}
