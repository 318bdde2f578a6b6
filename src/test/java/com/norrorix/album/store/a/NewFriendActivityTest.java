/*
 * Tests of the friend-request list for a user created during the test. A request is set up with
 * AppTestSupport.friendship, and some tests put an unread count into the "friendsnotifycount"
 * preferences. The first test loads the list, checks that the count is cleared, and agrees to the
 * request from its row. It then checks that the asker appears in MyConcernActivity's friend list
 * and that a fresh load lists no requests. The second test shows that a reply lands on the item
 * and not on a row view that has since been reused. The third fails the load with the
 * DroppedNetwork shadow and recovers through reload.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.bean.UserInfo;

/** Friend requests waiting for a fresh user, answered from the list. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    /**
     * Returns -1 when nothing was stored, so 0 can only mean that the activity wrote it.
     */
    private int storedCount() {
	return context.getSharedPreferences("friendsnotifycount", 0).getInt("friendsnotifycount", -1);
    }

    @Test
    public void anAgreedRequestIsAFriendOnTheNextLoadAndTheCountIsCleared() throws Exception {
	UserInfo me = AppTestSupport.newUser("被加的人");
	UserInfo asker = AppTestSupport.newUser("想加好友的人");
	// After this call with "1", my request list holds one entry from asker.
	AppTestSupport.friendship(asker.uid, me.uid, "1");
	AppTestSupport.signIn(me);
	// the message screen stores the unread count it was given
	context.getSharedPreferences("friendsnotifycount", 0).edit().putInt("friendsnotifycount", 1).commit();

	Intent intent = new Intent(context, NewFriendActivity.class);
	intent.putExtra("curActivityName", "消息");
	final NewFriendActivity requests = AppTestSupport.start(NewFriendActivity.class, intent);
	final ListView list = (ListView) requests.findViewById(R.id.listView);
	// The wait requires both the single row and the cleared count, because the count is reset as
	// part of the load.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return AppTestSupport.rows(list) == 1 && storedCount() == 0;
	    }
	});
	assertEquals("新的好友", ((TextView) requests.findViewById(R.id.title_text)).getText().toString());
	// A row view for position 0 is built once and kept, so the result of the click can be watched
	// on the same views.
	final View row = list.getAdapter().getView(0, null, list);
	assertEquals("想加好友的人申请加被加的人为好友",
		((TextView) row.findViewById(R.id.message_textView)).getText().toString());
	assertEquals(View.VISIBLE, row.findViewById(R.id.operate_btn).getVisibility());

	row.findViewById(R.id.operate_btn).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// The click is answered asynchronously; "已添加" on this row's after_text marks the reply,
		// and the button is then hidden and the item's status set to 1.
		return ((TextView) row.findViewById(R.id.after_text)).getText().toString().equals("已添加");
	    }
	});
	assertEquals(View.GONE, row.findViewById(R.id.operate_btn).getVisibility());
	assertEquals(1, ((FriendInfo) list.getAdapter().getItem(0)).status);

	Intent friends = new Intent(context, MyConcernActivity.class);
	// type 1 opens the friends list, where the asker must now appear with his uid and name.
	friends.putExtra("type", 1);
	friends.putExtra("curActivityName", "我的");
	MyConcernActivity circle = AppTestSupport.start(MyConcernActivity.class, friends);
	final ListView friendList = (ListView) circle.findViewById(R.id.my_listView);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return AppTestSupport.rows(friendList) > 0;
	    }
	});
	Adapter shown = friendList.getAdapter();
	assertEquals(1, AppTestSupport.rows(friendList));
	assertEquals(asker.uid, ((FriendInfo) shown.getItem(0)).fuid);
	assertEquals("想加好友的人", ((FriendInfo) shown.getItem(0)).fusername);

	// Reusing the first intent: once loading ends, no rows are listed, so an agreed request is not
	// offered again.
	final NewFriendActivity again = AppTestSupport.start(NewFriendActivity.class, intent);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return again.findViewById(R.id.load_view).getVisibility() == View.GONE;
	    }
	});
	assertEquals(0, AppTestSupport.rows((ListView) again.findViewById(R.id.listView)));
    }

    @Test
    public void anAnswerThatComesAfterAScrollLeavesTheRowNowShownAlone() throws Exception {
	UserInfo me = AppTestSupport.newUser("被加的人");
	// Two pending requests, so the same row view can be rebound from position 0 to position 1
	// while the first reply is in flight.
	AppTestSupport.friendship(AppTestSupport.newUser("第一个").uid, me.uid, "1");
	AppTestSupport.friendship(AppTestSupport.newUser("第二个").uid, me.uid, "1");
	AppTestSupport.signIn(me);
	NewFriendActivity requests = AppTestSupport.start(NewFriendActivity.class,
		new Intent(context, NewFriendActivity.class).putExtra("curActivityName", "消息"));
	final ListView list = (ListView) requests.findViewById(R.id.listView);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(list) == 2);

	View row = list.getAdapter().getView(0, null, list);
	row.findViewById(R.id.operate_btn).performClick();
	list.getAdapter().getView(1, row, list); // scrolled: the views now show the other request
	AppTestSupport.waitUntil(() -> ((FriendInfo) list.getAdapter().getItem(0)).status == 1);
	// The kept view now shows request 1, so its button stays visible and after_text stays hidden
	// even though item 0 has status 1.
	assertEquals(View.VISIBLE, row.findViewById(R.id.operate_btn).getVisibility());
	assertEquals(View.GONE, row.findViewById(R.id.after_text).getVisibility());
	// A view newly built for position 0 shows the agreed state as "已同意".
	assertEquals("已同意", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.after_text))
		.getText().toString());
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void aFailedLoadKeepsReloadWhichLoadsTheRequests() throws Exception {
	UserInfo me = AppTestSupport.newUser("断网的人");
	AppTestSupport.friendship(AppTestSupport.newUser("想加好友的人").uid, me.uid, "1");
	AppTestSupport.signIn(me);
	context.getSharedPreferences("friendsnotifycount", 0).edit().putInt("friendsnotifycount", 1).commit();
	AppTestSupport.DroppedNetwork.down = true;
	NewFriendActivity requests = AppTestSupport.start(NewFriendActivity.class,
		new Intent(context, NewFriendActivity.class).putExtra("curActivityName", "消息"));
	View reload = AppTestSupport.waitForReloadButton(requests);
	AppTestSupport.settle(500); // the count's clearing fails too
	// After the wait, reload is still shown, since neither the load nor the clearing got through.
	assertEquals(View.VISIBLE, reload.getVisibility());

	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	final ListView list = (ListView) requests.findViewById(R.id.listView);
	// Once the network is back, the reload click fetches the single request.
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(list) == 1);
    }
}
