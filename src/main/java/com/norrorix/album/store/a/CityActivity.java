/*
 * Lists the cities passed in the intent under "cityList" and offers a row with the previously
 * chosen city name kept by DiyData; that row is hidden when no name is stored. Tapping the row
 * resets the stored province and city names to empty and their codes to "-1". It then sets the
 * "ischoosecity" flag, stores the shown name under "city", and closes both this screen and
 * ProvinceActivity.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.CityAdapter;
import com.norrorix.album.store.db.CityInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.view.CityListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CityActivity extends Activity implements View.OnClickListener {

	private RelativeLayout back_view;
	private RelativeLayout haschooselayout;
	private TextView title_text, back_text, haschooseprovincetext;
	private CityListView listView;
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	private CityAdapter adapter;
	private DiyData diyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provice);
		diyData = new DiyData();
		initUI();
		addEventListener();
		showUI();
	}

	void showUI() {
		// The list comes from the intent extra; the initial empty list is replaced here.
		cityList = (ArrayList<CityInfo>) getIntent().getSerializableExtra("cityList");
		adapter = new CityAdapter(2, this, cityList);
		listView.setAdapter(adapter);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	void initUI() {
		listView = (CityListView) findViewById(R.id.listView);

		haschooselayout = (RelativeLayout) findViewById(R.id.haschooselayout);
		haschooseprovincetext = (TextView) findViewById(R.id.haschooseprovincetext);
		// An empty stored name means nothing was chosen before, so the shortcut row is hidden.
		String haschoosecity = diyData.getCity(this, "haschoosecityname", "haschoosecityname");
		if (haschoosecity.length() == 0) {
			haschooselayout.setVisibility(View.GONE);
		} else {
			haschooseprovincetext.setText(haschoosecity);
		}
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_text = (TextView) findViewById(R.id.title_text);
		back_text = (TextView) findViewById(R.id.back_textView);

		title_text.setText(getResources().getString(R.string.provincechoose));
		back_text.setText(getIntent().getStringExtra("curActivityName"));
	}

	void addEventListener() {
		back_view.setOnClickListener(this);
		haschooselayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_view:
			finish();
			break;
		case R.id.haschooselayout:
			// The stored province and city selections are cleared before the shown name is saved
			// as the current city.
			diyData.insertCity(this, "haschooseprovincename", "haschooseprovincename", "");
			diyData.insertHasChooseCityPosition(this, "haschooseprovincecode", "haschooseprovincecode", "-1");
			diyData.insertCity(this, "haschoosecityname", "haschoosecityname", "");
			diyData.insertHasChooseCityPosition(this, "haschoosecitycode", "haschoosecitycode", "-1");
			SharedPreferenceUtil.getInstance().setBooleanValue(this, "ischoosecity", true);
			diyData.insertCity(this, "city", "city", haschooseprovincetext.getText().toString().trim());
			finish();
			// The static ProvinceActivity.intance reference is finished too, so the user returns
			// past both selection screens.
			ProvinceActivity.intance.finish();

			break;
		default:
			break;
		}
	}
}
