/*
 * Hosts five tabs, each backed by its own activity, and keeps a bottom radio group in step with
 * the tab host. onCreate builds the intents, adds the tabs, then picks the first tab from stored
 * boolean flags. After that, onCheckedChanged switches tabs when a radio button is picked. A
 * static instance field exposes the live activity to other code.
 */
package com.norrorix.album.store.a;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.norrorix.album.store.R;
import com.norrorix.album.store.cache.ClearSharedPreferences;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.view.BadgeView;

public class MainActivity extends TabActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private static final String TAB_TAG_HOME = "tab_tag_home";
	private static final String TAB_TAG_CATEGORY = "tab_tag_category";
	private static final String TAB_TAG_GROUP = "tab_tag_group";
	private static final String TAB_TAG_DIY = "tab_tag_diy";
	private static final String TAB_TAG_MY = "tab_tag_my";

	private TabHost mTabHost;
	private RadioGroup mainTab;
	private Intent mHomeIntent;
	private Intent mCategoryIntent;
	private Intent mGroupIntent;
	private Intent mMyIntent;
	private Intent mDiyIntent;
	public GetNormalInfo normalInfo;
	/**
	 * Points at the most recently created instance until that instance is destroyed.
	 */
	public static MainActivity instance=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_main);
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
		normalInfo = new GetNormalInfo();
		instance=this;

		// prepareIntent must run first because setupIntent reads the intent fields it fills; if
		// those were still null, the tabs would have no activity to show.
		prepareIntent();
		setupIntent();
		Button bt=(Button) this.findViewById(R.id.bt);
		BadgeView bt1 = new BadgeView(this,bt);  
		bt1.setId(199);
		
		// Flags are checked in a fixed order: istodiy, then ismyself, then isuploadsuccess, else
		// the home tab. Example: with istodiy and ismyself both true, this launch opens the DIY
		// tab and clears only istodiy, so the next onCreate opens the My tab.
		boolean resolve=SharedPreferenceUtil.getInstance().getBooleanValue(this, "isuploadsuccess");
		boolean myself=SharedPreferenceUtil.getInstance().getBooleanValue(this, "ismyself");
		boolean todiy=SharedPreferenceUtil.getInstance().getBooleanValue(this, "istodiy");
		if (todiy) {
			// The flag is reset so it takes effect on one launch only.
			SharedPreferenceUtil.getInstance().setBooleanValue(MainActivity.this, "istodiy",false);
			mTabHost.setCurrentTabByTag(TAB_TAG_DIY);	
			// The change listener is already attached, so a check that changes the selection also
			// runs onCheckedChanged, which for the DIY button calls clean as well.
			mainTab.check(R.id.diy_btn);
		}else if (myself) {
			SharedPreferenceUtil.getInstance().setBooleanValue(MainActivity.this, "ismyself",false);
			mTabHost.setCurrentTabByTag(TAB_TAG_MY);	
			mainTab.check(R.id.mycomic_btn);
		}else{
			// isuploadsuccess is not reset here the way the other two flags are; clean is called
			// instead.
			if (resolve) {
				mTabHost.setCurrentTabByTag(TAB_TAG_DIY);	
				mainTab.check(R.id.diy_btn);
				
				ClearSharedPreferences clear=new ClearSharedPreferences();
				clear.clean(this);
			}else{
				mTabHost.setCurrentTabByTag(TAB_TAG_HOME);	
				mainTab.check(R.id.home_btn);
			}
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();		
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer instance created before this one is
		// destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void prepareIntent() {
		mHomeIntent = new Intent(this, HomeActivity.class);
		mCategoryIntent = new Intent(this, CategoryActivity.class);
		mGroupIntent = new Intent(this, SearchPersonActivity.class);
		mDiyIntent = new Intent(this,PhotoCategoryActivity. class);
		mMyIntent = new Intent(this,MyActivity.class);
	}

	private void setupIntent() {
		mTabHost = this.getTabHost();
		final TabHost tabHost = mTabHost;

		// Tabs are added in display order; they are later selected by tag, not by index.
		tabHost.addTab(buildTabSpec(TAB_TAG_HOME,R.string.main_tab_menu_title_home,R.drawable.main_menu__home_icon,mHomeIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG_CATEGORY,R.string.main_tab_menu_title_category,R.drawable.main_menu__free_icon,mCategoryIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG_GROUP,R.string.main_tab_menu_title_group, R.drawable.main_menu__groups_icon, mGroupIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG_DIY, R.string.main_tab_menu_title_diy,R.drawable.main_menu__serial_icon, mDiyIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG_MY,R.string.main_tab_menu_title_my,R.drawable.main_menu__mycomic_icon,mMyIntent));
		
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,final Intent content) {
		// The content intent makes the tab host start that activity as the tab's content.
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon)).setContent(content);
	}
	

	@Override
	public void onClick(View v) {
		// Any clicked view opens the settings screen; v is not inspected.
		Intent intent=new Intent();
		intent.setClass(this, JMSettingActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.home_btn:
			mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			mainTab.check(R.id.home_btn);
			break;
		case R.id.groups_btn:
			mTabHost.setCurrentTabByTag(TAB_TAG_GROUP);
			mainTab.check(R.id.groups_btn);
			break;
		case R.id.diy_btn:
			// clean runs on every switch to the DIY tab, before the tab changes.
			ClearSharedPreferences clearSharedPreferences=new ClearSharedPreferences();
			clearSharedPreferences.clean(this);
			mTabHost.setCurrentTabByTag(TAB_TAG_DIY);
			mainTab.check(R.id.diy_btn);
			break;
		case R.id.categories_btn:
			mTabHost.setCurrentTabByTag(TAB_TAG_CATEGORY);
			mainTab.check(R.id.categories_btn);
			break;
		case R.id.mycomic_btn:
			mTabHost.setCurrentTabByTag(TAB_TAG_MY);
			mainTab.check(R.id.mycomic_btn);
			break;
		}		
	}
}
