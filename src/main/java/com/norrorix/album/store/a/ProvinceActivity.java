/*
 * Lists the provinces passed in the launching intent, and shows a shortcut row for a province
 * chosen earlier and stored through DiyData. Tapping that row splits the intent's "name" into
 * province and city, looks up cities or districts with CityDao, and then either opens CityActivity
 * with the result or stores the province and closes. The exit paths reset the stored "haschoose"
 * keys, so the shortcut row is hidden on the next visit.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.CityAdapter;
import com.norrorix.album.store.db.CityDao;
import com.norrorix.album.store.db.CityInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.view.CityListView;

import java.util.ArrayList;

public class ProvinceActivity extends Activity implements View.OnClickListener{

	private RelativeLayout back_view;
	private TextView title_text;
	private TextView back_text;
	private CityListView listView;
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	private String name = "";
	/**
	 * Static reference set in onCreate, so other screens can reach this activity.
	 */
	public static ProvinceActivity intance;
	private DiyData diyData;
	private CityAdapter adapter;
	private CityDao cityDao;
	private RelativeLayout haschooselayout;
	private TextView haschooseprovincetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provice);
		intance = this;
		diyData = new DiyData();
		cityDao = CityDao.getInstan(this);
		initUI();
		addEventListener();
		showUI();
	}

	void showUI(){
		name = getIntent().getStringExtra("name");
		// The province list comes from the caller as a serializable extra and is not read from the
		// database.
		cityList = (ArrayList<CityInfo>) getIntent().getSerializableExtra("cityList");
		adapter = new CityAdapter(1, this, cityList);
		listView.setAdapter(adapter);
	}

	void initUI(){
		haschooseprovincetext = (TextView) findViewById(R.id.haschooseprovincetext);
		haschooselayout = (RelativeLayout) findViewById(R.id.haschooselayout);
		String haschooseprovince = diyData.getCity(this, "haschooseprovincename", "haschooseprovincename");
		// The row is hidden when no earlier province is stored, which is the empty-string case.
		if(haschooseprovince.length() == 0){
			haschooselayout.setVisibility(View.GONE);
		}else{
			haschooseprovincetext.setText(haschooseprovince);
		}
		listView = (CityListView) findViewById(R.id.listView);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_text = (TextView) findViewById(R.id.title_text);
		back_text = (TextView) findViewById(R.id.back_textView);
		title_text.setText(getResources().getString(R.string.provincechoose));
		back_text.setText(getIntent().getStringExtra("curActivityName"));
	}


	void addEventListener(){
		haschooselayout.setOnClickListener(this);
		back_view.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_view:
				finish();
				break;
			case R.id.haschooselayout:
				// Split on single spaces: "A" gives province A and no city, "A B" gives province A
				// and city B, and three or more parts leave both empty.
				String[] namess = name.split(" ");
				String citynames = "";
				String provincename = "";
				if(namess.length == 1)
					provincename = namess[0];
				if(namess.length == 2){
					 provincename = namess[0];
					 citynames = namess[1];
				}
				String code = diyData.getHasChooseCityPosition(intance, "haschooseprovincecode", "haschooseprovincecode");
				ArrayList<CityInfo> cityLists = new ArrayList<CityInfo>();
				cityLists.clear();
				cityLists = cityDao.getCitys(code,citynames, intance);
				int size = cityLists.size();
				// Branches on how many cities match the stored province code. 0 falls back to the
				// stored city and its districts. More than 3 shows the cities. 1 closes with the
				// province. 2 or 3 shows the districts of the first city.
				if(size == 0){
					String cityname = diyData.getCity(intance, "haschoosecityname", "haschoosecityname");
					String citycode = diyData.getCity(intance, "haschoosecitycode", "haschoosecitycode");
					// If either stored city value is empty, there is nothing to open, so the
					// screen closes with the province.
					if(citycode.length() == 0 || cityname.length() == 0)  //不足直接销毁
						Backintance(provincename);
					else{ //存在，判断区县
						cityLists.clear();
						cityLists = cityDao.getDistricts(citycode,cityname, intance);
						// Exactly one district matches neither branch, so the screen stays open.
						if(cityLists.size() > 1)  //存在区县，则跳转到区县选择界面
							IntentintanceToCityintance(provincename, citynames, cityLists);
						else{
							if(cityLists.size() == 0) //不存在，则销毁
								Backintance(provincename);
						}
					}
				}else if(size > 3){
					IntentintanceToCityintance(provincename, citynames, cityLists);
				}else if(size == 1){
					Backintance(provincename);
				}else if(size == 2 || size == 3){
					// The first city's code is used to fetch districts, and those districts are
					// shown instead of the cities.
					String codes = cityLists.get(0).code;
					cityLists.clear();
					cityLists = cityDao.getDistricts(codes,citynames, intance);
					IntentintanceToCityintance(provincename, citynames, cityLists);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clears the stored shortcut names and sets both codes to "-1". It then stores the city and
	 * province names and empties "city" before opening CityActivity, with this screen's title as
	 * its back label.
	 */
	void IntentintanceToCityintance(String prvincename,String cityname,final ArrayList<CityInfo> cityList){
		Intent intent = new Intent();
		diyData.insertCity(intance, "haschooseprovincename","haschooseprovincename", "");
		diyData.insertHasChooseCityPosition(intance, "haschooseprovincecode","haschooseprovincecode", "-1");
		diyData.insertCity(intance, "haschoosecityname","haschoosecityname", cityname);
		diyData.insertHasChooseCityPosition(intance, "haschoosecitycode","haschoosecitycode", "-1");
		diyData.insertCity(intance, "city","city", "");
		diyData.insertCity(intance, "province","province", prvincename);
		intent.setClass(intance, CityActivity.class);
		intent.putExtra("curActivityName", title_text.getText().toString().trim());
		intent.putExtra("cityList", cityList);
		intance.startActivity(intent);
		intance.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	/**
	 * Applies the same resets as Backintance, but stores the given city name and leaves the stored
	 * province as it is.
	 */
	void BackAllintance(String cityname){
		diyData.insertCity(intance, "haschooseprovincename","haschooseprovincename", "");
		diyData.insertHasChooseCityPosition(intance, "haschooseprovincecode","haschooseprovincecode", "-1");
		diyData.insertCity(intance, "haschoosecityname","haschoosecityname", "");
		diyData.insertHasChooseCityPosition(intance, "haschoosecitycode","haschoosecitycode", "-1");
		SharedPreferenceUtil.getInstance().setBooleanValue(intance, "ischoosecity", true);
		diyData.insertCity(intance, "city","city", cityname);
		intance.finish();
		intance.finish();
	}

	/**销毁**/
	void  Backintance(String name){
		// Resets the shortcut keys, marks "ischoosecity" true, stores the province with an empty
		// city, and closes this screen.
		diyData.insertCity(intance, "haschooseprovincename","haschooseprovincename", "");
		diyData.insertHasChooseCityPosition(intance, "haschooseprovincecode","haschooseprovincecode", "-1");
		diyData.insertCity(intance, "haschoosecityname","haschoosecityname", "");
		diyData.insertHasChooseCityPosition(intance, "haschoosecitycode","haschoosecitycode", "-1");
		SharedPreferenceUtil.getInstance().setBooleanValue(intance, "ischoosecity", true);
		diyData.insertCity(intance, "province","province",name);
		diyData.insertCity(intance, "city","city", "");
		intance.finish();
	}
}
