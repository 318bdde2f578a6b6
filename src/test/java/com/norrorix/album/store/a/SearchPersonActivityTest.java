/*
 * Tests of SearchPersonActivity, whose three people lists (lvs 0 to 2) are chosen by radio
 * buttons. The first test signs in as user 1, waits for each list to load, opens 莉莉's profile with
 * "社交圈" as curActivityName, and checks that a click on the search box opens
 * SearchPersonDetailActivity. The second test makes sign-in fail through the device id, then
 * checks that the reload button retries once the id is changed.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;

/** The people tab: discover, same city and more people, a person's profile, the people search. */
@RunWith(RobolectricTestRunner.class)
public class SearchPersonActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    @Test
    public void peopleTabsOpenProfilesAndTheSearch() {
	AppTestSupport.signIn(1, "小明");
	final SearchPersonActivity activity = AppTestSupport.start(SearchPersonActivity.class, null);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 0);
	// The first list shows at most one page, which holds 10 rows.
	assertTrue(AppTestSupport.rows(activity.lvs.get(0)) <= 10);

	activity.findViewById(R.id.follow_radioButton).performClick();
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(1)) > 0);
	View lili = row(activity.lvs.get(1), "莉莉");
	lili.findViewById(R.id.item_layout).performClick();
	Intent next = shadowOf(activity).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), next.getComponent().getClassName());
	assertEquals(2, next.getIntExtra("otheruserid", 0));
	assertEquals("社交圈", next.getStringExtra("curActivityName"));

	activity.findViewById(R.id.hot_radioButton).performClick();
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(2)) > 0);

	activity.findViewById(R.id.search_edit).performClick();
	assertEquals(SearchPersonDetailActivity.class.getName(),
		shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadRetriesAfterAFailedSignIn() {
	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	// an account of this name has another password: the guest sign-in and registration both fail
	shadowOf(tm).setDeviceId("xiaoming");
	final SearchPersonActivity activity = AppTestSupport.start(SearchPersonActivity.class, null);
	// The failed sign-in shows the reload button and a network toast, and hides the pager.
	View reload = AppTestSupport.waitForReloadButton(activity);
	AppTestSupport.settle(500);
	assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
	assertEquals(View.GONE, activity.findViewById(R.id.container_viewPager).getVisibility());

	// A fresh run-unique device id lets the retried sign-in succeed; the wait ends only when rows
	// arrive and the reload button is hidden again.
	shadowOf(tm).setDeviceId("people" + System.nanoTime());
	reload.performClick();
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 0
		&& reload.getVisibility() == View.GONE);
	assertEquals(View.VISIBLE, activity.findViewById(R.id.container_viewPager).getVisibility());
    }

    private static View row(ListView lv, String name) {
	for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
	    View row = lv.getAdapter().getView(i, null, lv);
	    if (name.equals(((TextView) row.findViewById(R.id.user_name_textView)).getText().toString())) {
		return row;
	    }
	}
	// Unlike the search test's helper, a missing name fails the test here instead of returning
	// null.
	throw new AssertionError("no row " + name);
    }
}
