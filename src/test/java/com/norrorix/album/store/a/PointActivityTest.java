/*
 * Exercises the intro screen and reads its choices back as boolean flags through
 * SharedPreferenceUtil. Each test gets a fresh intro from setUp. The next image toggles the
 * "ispointfirst" flag and its drawable. Cancel and start both open MainActivity, start setting
 * "ispointyes", and back presses are followed across a rebuilt intro.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.db.SharedPreferenceUtil;

/** The intro: its details, the don't-show-again choice, cancel and start. */
@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

    private Context app;
    private PointActivity point;

    @Before
    public void setUp() {
	// The returned application context is kept for the flag reads in pref.
	app = AppTestSupport.setUp();
	point = AppTestSupport.start(PointActivity.class, null);
    }

    @Test
    public void detailsAndDontShowAgainChoice() {
	point.findViewById(R.id.detailbtn).performClick();
	assertEquals(PointDetailActivity.class.getName(),
		shadowOf(point).getNextStartedActivity().getComponent().getClassName());

	ImageView next = (ImageView) point.findViewById(R.id.nextbtn);
	// The first click sets the flag and shows the pressed image. The second clears it and restores
	// the plain image, so the button is a toggle.
	next.performClick();
	assertTrue(pref("ispointfirst"));
	assertEquals(R.drawable.pointtishi_pressed, shadowOf(next.getDrawable()).getCreatedFromResId());
	next.performClick();
	assertFalse(pref("ispointfirst"));
	assertEquals(R.drawable.pointtishi, shadowOf(next.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cancelOpensTheTabsAndEndsTheIntroWhenChosen() {
	// "Don't show again" is chosen first, and cancel then finishes the intro while leaving
	// "ispointyes" and "istodiy" false.
	point.findViewById(R.id.nextbtn).performClick();
	point.findViewById(R.id.pointcanclebtn).performClick();

	assertEquals(MainActivity.class.getName(), shadowOf(point).getNextStartedActivity().getComponent().getClassName());
	assertTrue(point.isFinishing());
	assertFalse(pref("ispointyes"));
	assertFalse(pref("istodiy"));
    }

    @Test
    public void startOpensTheDiyTabAndKeepsTheIntroUnlessChosen() {
	point.findViewById(R.id.pointstartbtn).performClick();

	Intent next = shadowOf(point).getNextStartedActivity();
	assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	assertTrue(pref("ispointyes"));
	// Starting MainActivity with the exact intent the intro sent shows that it lands on the diy
	// tab. After that start, "istodiy" reads false.
	MainActivity main = AppTestSupport.start(MainActivity.class, next);
	assertEquals("tab_tag_diy", main.getTabHost().getCurrentTabTag());
	assertFalse(pref("istodiy"));
    }

    @Test
    public void aSecondBackPressOnARebuiltIntroEndsIt() {
	// One back press leaves the intro open. A second, on a newly built intro, finishes it, so the
	// press count outlives a single activity instance.
	point.onBackPressed();
	assertFalse(point.isFinishing());
	PointActivity rebuilt = AppTestSupport.start(PointActivity.class, null);
	rebuilt.onBackPressed();
	assertTrue(rebuilt.isFinishing());
    }

    /**
     * Reads a flag through the app's preference wrapper, using the context from setUp.
     */
    private boolean pref(String key) {
	return SharedPreferenceUtil.getInstance().getBooleanValue(app, key);
    }
}
