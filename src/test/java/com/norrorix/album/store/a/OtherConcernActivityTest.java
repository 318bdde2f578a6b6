/*
 * Tests of OtherConcernActivity, which is opened with "otheruserid", "type" and "curActivityName"
 * extras. The titles checked show the type values: 1 gives friends, 2 follows, 3 fans; for example
 * uid 3, type 2 and "大卫" give "大卫的关注". setUp signs in as user 2 before each test. open waits until
 * names returns something, and names reads each row's nicheng label in order, leaving out footers.
 * OtherUserInfoActivityTest also uses names.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;

/** A user's friends, follows and fans. */
@RunWith(RobolectricTestRunner.class)
public class OtherConcernActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
	// Every test runs as uid 2, 莉莉, who is expected in user 1's friends list.
	AppTestSupport.signIn(2, "莉莉");
    }

    @Test
    public void listsFollowsAndFansAndOpensAProfile() {
	final OtherConcernActivity follows = open(3, 2, "大卫");
	assertEquals("大卫的关注", ((TextView) follows.findViewById(R.id.title_text)).getText().toString());
	assertTrue(names(follows).contains("小明"));
	ListView lv = (ListView) follows.findViewById(R.id.my_listView);
	// No footer row follows the follows list here.
	assertEquals(0, lv.getFooterViewsCount());
	// The row is built at whatever position 小明 holds, not at a fixed index.
	View row = lv.getAdapter().getView(names(follows).indexOf("小明"), null, lv);
	// In another user's list the cancel-follow control is hidden.
	assertEquals(View.GONE, row.findViewById(R.id.cancleconcern).getVisibility());
	row.findViewById(R.id.item_layout).performClick();
	Intent next = shadowOf(follows).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), next.getComponent().getClassName());
	// The profile intent carries 小明's uid 1 and passes the list's title on as the next back label.
	assertEquals(1, next.getIntExtra("otheruserid", 0));
	assertEquals("大卫的关注", next.getStringExtra("curActivityName"));

	OtherConcernActivity fans = open(1, 3, "小明");
	assertEquals("小明的粉丝", ((TextView) fans.findViewById(R.id.title_text)).getText().toString());
	assertTrue(names(fans).contains("大卫"));
	OtherConcernActivity friends = open(1, 1, "小明");
	assertEquals("小明的朋友", ((TextView) friends.findViewById(R.id.title_text)).getText().toString());
	assertTrue(names(friends).contains("莉莉"));
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void failedLoadShowsReloadWhichLoadsAgain() {
	AppTestSupport.DroppedNetwork.down = true;
	Intent intent = new Intent(context, OtherConcernActivity.class);
	intent.putExtra("otheruserid", 3);
	intent.putExtra("type", 2);
	intent.putExtra("curActivityName", "大卫");
	final OtherConcernActivity activity = AppTestSupport.start(OtherConcernActivity.class, intent);
	View reload = AppTestSupport.waitForReloadButton(activity);
	assertEquals("网络未连接或信号差", ShadowToast.getTextOfLatestToast());

	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	// The reload button hides as soon as it is clicked, before the new load ends.
	assertEquals(View.GONE, reload.getVisibility());
	AppTestSupport.waitUntil(() -> activity.findViewById(R.id.load_view).getVisibility() == View.GONE);
	assertTrue(names(activity).contains("小明"));
    }

    private OtherConcernActivity open(int uid, int type, String name) {
	Intent intent = new Intent(context, OtherConcernActivity.class);
	intent.putExtra("otheruserid", uid);
	intent.putExtra("type", type);
	intent.putExtra("curActivityName", name);
	final OtherConcernActivity activity = AppTestSupport.start(OtherConcernActivity.class, intent);
	// An empty names list is read as not yet loaded, so open fits only users whose list has at
	// least one entry.
	AppTestSupport.waitUntil(() -> !names(activity).isEmpty());
	return activity;
    }

    /** The names the list shows, in order. */
    static List<String> names(OtherConcernActivity activity) {
	ListView lv = (ListView) activity.findViewById(R.id.my_listView);
	List<String> names = new ArrayList<String>();
	// With no adapter set yet, an empty list comes back, which open treats as still loading.
	if (lv.getAdapter() == null) {
	    return names;
	}
	// The count leaves out footer views, so a loading footer is never read as a name row.
	for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
	    View row = lv.getAdapter().getView(i, null, lv);
	    names.add(((TextView) row.findViewById(R.id.nicheng_textView)).getText().toString());
	}
	return names;
    }
}
