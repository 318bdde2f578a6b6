/*
 * Tests of the new-fans list for a user created during the test. Follow relations are made by
 * posting the "fans" operation to the backend's goperate.json, and an unread count is put into the
 * "fansnotifycount" preferences before the screen opens. start launches the activity with a "消息"
 * caller, and open also waits for the first row. The first test checks that the stored count
 * limits the first load, that the count is then set to 0, and that a later load pages through all
 * eleven fans. The second test uses the DroppedNetwork shadow to fail the load and then recover
 * through the reload button.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.bean.UserInfo;

/** The new fans of a fresh user followed by eleven others. */
@RunWith(RobolectricTestRunner.class)
public class NewFenSiActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    /**
     * Reads fusername from the FriendInfo item at a position, without building a row view.
     */
    private static String name(ListView list, int position) {
	return ((FriendInfo) list.getAdapter().getItem(position)).fusername;
    }

    private NewFenSiActivity start() {
	Intent intent = new Intent(context, NewFenSiActivity.class);
	intent.putExtra("curActivityName", "消息");
	return AppTestSupport.start(NewFenSiActivity.class, intent);
    }

    /**
     * open waits for at least one row, so it suits only cases where fans exist and the network is
     * up; the failure test calls start on its own.
     */
    private NewFenSiActivity open() {
	NewFenSiActivity activity = start();
	waitForFans(activity);
	return activity;
    }

    private static void waitForFans(final NewFenSiActivity activity) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return AppTestSupport.rows((ListView) activity.findViewById(R.id.listView)) > 0;
	    }
	});
    }

    @Test
    public void theNewFansShowThenTheCountIsClearedAndTheNextLoadPagesThroughAll() throws Exception {
	UserInfo me = AppTestSupport.newUser("有粉丝的人");
	// Each of the eleven new users posts type "1" with uid set to the follower and fuid set to me,
	// so fan 11 is the newest.
	for (int i = 1; i <= 11; i++) {
	    UserInfo fan = AppTestSupport.newUser("粉丝" + i);
	    AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "fans", "type", "1", "uid", fan.uid + "",
		    "fuid", me.uid + "");
	}
	AppTestSupport.signIn(me);
	// the message screen stores the unread count it was given
	context.getSharedPreferences("fansnotifycount", 0).edit().putInt("fansnotifycount", 2).commit();

	NewFenSiActivity first = open();
	final ListView news = (ListView) first.findViewById(R.id.listView);
	assertEquals("新增粉丝", ((TextView) first.findViewById(R.id.title_text)).getText().toString());
	// The stored count of 2 limits this load to two rows, newest first: 粉丝11, then 粉丝10.
	assertEquals(2, AppTestSupport.rows(news));
	assertEquals("粉丝11", name(news, 0));
	// Besides the item, the row view built for position 1 must show the name in its user_name
	// label.
	assertEquals("粉丝10", ((TextView) news.getAdapter().getView(1, null, news)
		.findViewById(R.id.user_name_textView)).getText().toString());
	// After showing the new fans, the stored count becomes 0; the second open depends on this.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return context.getSharedPreferences("fansnotifycount", 0).getInt("fansnotifycount", -1) == 0;
	    }
	});

	NewFenSiActivity second = open();
	final ListView all = (ListView) second.findViewById(R.id.listView);
	// With the count at 0 the whole list loads in pages: 10 of the 11 fans plus one footer row.
	assertEquals(10, AppTestSupport.rows(all));
	assertEquals(1, all.getFooterViewsCount());
	// a finger drags the list up to its footer and lets go
	AbsListView.OnScrollListener scrolling = shadowOf(all).getOnScrollListener();
	scrolling.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	// Selecting position 10, the footer after ten rows, happens between the touch-scroll and idle
	// events, and the looper runs 100 ms so the selection is applied before idle is reported.
	all.setSelection(10);
	shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	scrolling.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return AppTestSupport.rows(all) == 11;
	    }
	});
	// The oldest fan, 粉丝1, becomes the eleventh row at index 10, and the footer is removed once
	// nothing is left to load.
	assertEquals("粉丝1", name(all, 10));
	assertEquals(0, all.getFooterViewsCount());
	assertEquals(View.VISIBLE, all.getVisibility());
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void aFailedLoadShowsReloadWhichLoadsTheFans() throws Exception {
	UserInfo me = AppTestSupport.newUser("断网的人");
	UserInfo fan = AppTestSupport.newUser("唯一粉丝");
	AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "fans", "type", "1", "uid", fan.uid + "",
		"fuid", me.uid + "");
	AppTestSupport.signIn(me);
	// The flag is raised only after the setup calls to the backend, so those calls run with it
	// off.
	AppTestSupport.DroppedNetwork.down = true;
	NewFenSiActivity activity = start();
	View reload = AppTestSupport.waitForReloadButton(activity);
	assertEquals("网络未连接或信号差", ShadowToast.getTextOfLatestToast());

	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	waitForFans(activity);
	ListView fans = (ListView) activity.findViewById(R.id.listView);
	assertEquals(1, AppTestSupport.rows(fans));
	assertEquals("唯一粉丝", name(fans, 0));
	// After a successful reload the reload button is hidden again.
	assertEquals(View.GONE, reload.getVisibility());
    }
}
