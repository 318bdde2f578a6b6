/*
 * Robolectric tests of the message hub, which is started with a "curActivityName" extra. The first
 * test starts without signing in and waits for the loading view to hide and for GetNormalInfo to
 * report a nonzero uid, then checks that the content shows. The second test stores notice counts
 * through DiyData and runs pause and resume so the badges read them again. It then clicks five
 * rows in a fixed order and checks which list each one opens, and ends with the last list's
 * header, its back animation and the hub's own back button.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;

/** The message hub: a badge per stored notice count, a row per message list. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void signedOutItSignsInBehindTheLoadingView() {
	final MyMessageActivity hub = AppTestSupport.start(MyMessageActivity.class,
		new Intent(app, MyMessageActivity.class).putExtra("curActivityName", "我的"));
	// Both conditions must hold before the check below runs: the loading view gone and a user uid
	// other than 0, so the scroll view is checked only after a sign-in has taken place.
	AppTestSupport.waitUntil(() -> hub.findViewById(R.id.load_view).getVisibility() == View.GONE
		&& new GetNormalInfo().getUserUid(hub) != 0);
	assertEquals(View.VISIBLE, hub.findViewById(R.id.scrollView1).getVisibility());
    }

    @Test
    public void badgesShowTheStoredCountsAndRowsOpenTheLists() {
	AppTestSupport.signIn(1, "小明");
	ActivityController<MyMessageActivity> screen = Robolectric.buildActivity(MyMessageActivity.class,
		new Intent(app, MyMessageActivity.class).putExtra("curActivityName", "我的")).setup();
	MyMessageActivity hub = screen.get();
	// No count has been stored yet, so the badge looked up by id 201 starts hidden.
	assertEquals(View.GONE, hub.findViewById(201).getVisibility());
	DiyData data = new DiyData();
	data.insertMessageCount(hub, "friendsnotifycount", "friendsnotifycount", 2);
	data.insertMessageCount(hub, "fansnotifycount", "fansnotifycount", 5);
	// The counts are written after setup, so the badges change only when the activity passes
	// through pause and resume again.
	screen.pause().resume();
	assertEquals("2", ((TextView) hub.findViewById(201)).getText().toString());
	assertEquals(View.VISIBLE, hub.findViewById(201).getVisibility());
	assertEquals("5", ((TextView) hub.findViewById(202)).getText().toString());
	assertEquals(View.VISIBLE, hub.findViewById(202).getVisibility());
	// No count was stored for the badge with id 203, so it stays hidden while 201 shows 2 and 202
	// shows 5.
	assertEquals(View.GONE, hub.findViewById(203).getVisibility());

	// rows and lists are parallel arrays: clicking rows[i] must start lists[i]. For example,
	// newsms at index 2 opens QQInfoListActivity.
	int[] rows = { R.id.newfriendview, R.id.newfensi, R.id.newsms, R.id.mypralayout, R.id.myserverlayout };
	Class<?>[] lists = { NewFriendActivity.class, NewFenSiActivity.class, QQInfoListActivity.class,
		PraAndCommentNotificationActivity.class, ServerNotificationActivity.class };
	Intent next = null;
	for (int i = 0; i < rows.length; i++) {
	    hub.findViewById(rows[i]).performClick();
	    // getNextStartedActivity takes the intent off the queue, so each click is checked against
	    // its own intent; after the loop, next holds the intent for ServerNotificationActivity.
	    next = shadowOf(hub).getNextStartedActivity();
	    assertEquals(lists[i].getName(), next.getComponent().getClassName());
	    // Each list is told its caller is "消息", which is the back label checked below.
	    assertEquals("消息", next.getStringExtra("curActivityName"));
	}
	// 系统通知 shows the message screens' header and goes back from it
	Activity notices = Robolectric.buildActivity(ServerNotificationActivity.class, next).setup().get();
	assertEquals("消息", ((TextView) notices.findViewById(R.id.back_textView)).getText().toString());
	assertEquals("系统通知", ((TextView) notices.findViewById(R.id.title_text)).getText().toString());
	notices.findViewById(R.id.back_view).performClick();
	assertTrue(notices.isFinishing());
	// Finishing from the back view sets push_right_in as the enter animation.
	assertEquals(R.anim.push_right_in, shadowOf(notices).getPendingTransitionEnterAnimationResourceId());
	hub.findViewById(R.id.back_view).performClick();
	assertTrue(hub.isFinishing());
    }
}
