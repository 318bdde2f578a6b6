/*
 * Tests the tab shell MainActivity. It checks that each radio button selects its tab tag and the
 * activity class behind it. It checks that the "ismyself" and "isuploadsuccess" preferences pick
 * the first tab and are cleared once used, so the next start returns to home. It also checks where
 * the message badge sits in the view tree.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.view.BadgeView;

/** The tab shell: five tabs switched by the radio group, the first tab by the flags, the badge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context used to set and read the tab preferences.
     */
    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void radioGroupSwitchesTheFiveTabs() {
	MainActivity main = AppTestSupport.start(MainActivity.class, null);
	TabHost tabs = main.getTabHost();
	RadioGroup menu = (RadioGroup) main.findViewById(R.id.main_tab);
	// With no flags set, the home tab and its radio button are selected.
	assertEquals("tab_tag_home", tabs.getCurrentTabTag());
	assertEquals(R.id.home_btn, menu.getCheckedRadioButtonId());
	assertEquals(HomeActivity.class.getName(), tabIntentClass(tabs, "tab_tag_home"));

	// The buttons, tags and screens are parallel arrays. Home comes last, so the loop also
	// switches back to the first tab.
	int[] buttons = { R.id.categories_btn, R.id.groups_btn, R.id.diy_btn, R.id.mycomic_btn, R.id.home_btn };
	String[] tags = { "tab_tag_category", "tab_tag_group", "tab_tag_diy", "tab_tag_my", "tab_tag_home" };
	Class<?>[] screens = { CategoryActivity.class, SearchPersonActivity.class, PhotoCategoryActivity.class,
		MyActivity.class, HomeActivity.class };
	for (int i = 0; i < buttons.length; i++) {
	    main.findViewById(buttons[i]).performClick();
	    assertEquals(tags[i], tabs.getCurrentTabTag());
	    assertEquals(screens[i].getName(), tabIntentClass(tabs, tags[i]));
	}
    }

    @Test
    public void flagsChooseTheFirstTabOnce() {
	SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
	prefs.setBooleanValue(app, "ismyself", true);
	// "ismyself" opens the "my" tab and is reset to false, so it works only once.
	assertEquals("tab_tag_my", AppTestSupport.start(MainActivity.class, null).getTabHost().getCurrentTabTag());
	assertFalse(prefs.getBooleanValue(app, "ismyself"));

	prefs.setBooleanValue(app, "isuploadsuccess", true);
	MainActivity main = AppTestSupport.start(MainActivity.class, null);
	assertEquals("tab_tag_diy", main.getTabHost().getCurrentTabTag());
	// "isuploadsuccess" opens the DIY tab and also checks the matching radio button.
	assertEquals(R.id.diy_btn, ((RadioGroup) main.findViewById(R.id.main_tab)).getCheckedRadioButtonId());
	assertFalse(prefs.getBooleanValue(app, "isuploadsuccess"));

	// With both flags cleared by the starts above, the next start opens home again.
	assertEquals("tab_tag_home", AppTestSupport.start(MainActivity.class, null).getTabHost().getCurrentTabTag());
    }

    @Test
    public void messageBadgeSitsOnItsButtonHidden() {
	MainActivity main = AppTestSupport.start(MainActivity.class, null);
	// The badge is found by the numeric id set on it in code and starts hidden.
	BadgeView badge = (BadgeView) main.findViewById(199);
	assertEquals(View.GONE, badge.getVisibility());
	ViewGroup frame = (ViewGroup) badge.getParent();
	// The badge shares a parent frame with the R.id.bt view, which is that frame's first child.
	assertSame(main.findViewById(R.id.bt), frame.getChildAt(0));
	assertTrue(main.findViewById(R.id.main_tab).isShown());
    }

    /**
     * Reads the activity class from the content intent of the tab spec with the given tag.
     */
    private static String tabIntentClass(TabHost tabs, String tag) {
	return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }
}
