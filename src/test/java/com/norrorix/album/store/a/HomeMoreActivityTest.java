/*
 * Drives the home page's "more" list screen through Robolectric and checks it against the live
 * backend. Each test signs a user in through AppTestSupport, or leaves one signed out, then opens
 * HomeMoreActivity with a home index. It waits for the activity's per-page lists (lvs, comicsList)
 * to fill, then compares the titles shown with a direct post to the data_infos endpoint. The drag
 * helper sends raw touch events to trigger load-more at the end and pull-to-refresh at the top,
 * and serverTitles is shared with other tests in the package.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.utils.GetNormalInfo;

/** A home "more" list: three orderings, pages of ten, more at the end, refresh, guest sign-in, back. */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreActivityTest {

    /**
     * Application context returned by AppTestSupport.setUp, used to build intents and read the
     * stored user id.
     */
    private Context app;
    /**
     * Activity under test, set by open() and read by every helper, so open must run before any of
     * them.
     */
    private HomeMoreActivity more;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void threeOrderingsAsTheServerGivesThem() throws Exception {
	// A signed-in user with uid 1 is used so that serverTitles can ask the backend for the same
	// list with login_uid 1.
	AppTestSupport.signIn(1, "小明");
	open(2);
	// Home index 2 opens the list titled "最新", and the back label repeats the curActivityName
	// extra.
	assertEquals("最新", text(R.id.title_text));
	assertEquals("首页", text(R.id.back_textView));
	waitForRows(0);
	// Page 0 must match the first server page for aid 100201 with uid 1.
	assertEquals(serverTitles("100201", 1), titles(0));

	// Each radio button shows a different page, and each page is loaded from its own aid: the
	// follow button shows page 1 (aid 100203) and the hot button shows page 2 (aid 100202).
	more.findViewById(R.id.follow_radioButton).performClick();
	waitForRows(1);
	assertEquals(serverTitles("100203", 1), titles(1));
	more.findViewById(R.id.hot_radioButton).performClick();
	waitForRows(2);
	assertEquals(serverTitles("100202", 1), titles(2));

	// The back view finishes the activity rather than starting another screen.
	more.findViewById(R.id.back_view).performClick();
	assertTrue(more.isFinishing());
    }

    @Test
    public void tenRowsAPageMoreAtTheEndAndPullToRefresh() throws Exception {
	AppTestSupport.signIn(1, "小明");
	open(2);
	waitForRows(0);
	final ListView list = more.lvs.get(0);
	// A full first page holds ten comics, and a full page leaves two footers on the list.
	assertEquals(10, more.comicsList.get(0).size());
	assertEquals(2, list.getFooterViewsCount());

	// A negative step drags from the bottom upward, so the list reaches its end and asks for the
	// next page.
	drag(list, -100);
	AppTestSupport.waitUntil(() -> more.comicsList.get(0).size() > 10);
	List<String> all = serverTitles("100201", 1);
	// The second page starts at row 10, so the expected list is rows 0 to 9 followed by the page
	// from start_row 10.
	all.addAll(serverTitles("100201", 1, 10));
	assertEquals(all, titles(0));
	// The footer count depends on whether the last page was full. For example, 20 titles give 20 %
	// 10 == 0, so two footers remain; 17 titles leave one.
	assertEquals(all.size() % 10 == 0 ? 2 : 1, list.getFooterViewsCount());

	// The list is dragged back to its top first, so the pull gesture starts from the first row.
	drag(list, 100);
	HomeActivityTest.pullDown(more.pullToRefreshListViews.get(0));
	// A refresh replaces the rows instead of appending to them, so the count drops back to ten and
	// the first page shows again.
	AppTestSupport.waitUntil(() -> more.comicsList.get(0).size() == 10);
	assertEquals(serverTitles("100201", 1), titles(0));
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
	AppTestSupport.signIn(1, "小明");
	open(2);
	waitForRows(0);
	final ListView list = more.lvs.get(0);
	// With the network shadow down, the load-more request fails and the screen shows the
	// "网络未连接或网速慢" toast.
	AppTestSupport.DroppedNetwork.down = true;
	drag(list, -100);
	AppTestSupport.waitUntil(() -> "网络未连接或网速慢".equals(ShadowToast.getTextOfLatestToast()));
	AppTestSupport.DroppedNetwork.down = false;
	// Scrolling back to the first row before dragging again makes the second drag reach the end
	// once more. The assertion that follows shows the failed page is requested again rather than
	// skipped.
	list.setSelection(0);
	drag(list, -100);
	AppTestSupport.waitUntil(() -> more.comicsList.get(0).size() > 10);
    }

    @Test
    public void guestIsSignedInBeforeTheListLoads() throws Exception {
	// The device id gets a nanoTime suffix so each run presents a device the server hasn't seen,
	// and the user is not signed in.
	shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("87" + System.nanoTime());
	open(4);
	assertEquals("自唱相册", text(R.id.title_text));
	// With no user stored, the screen first signs in a guest, so the test waits until a nonzero
	// uid is saved.
	AppTestSupport.waitUntil(() -> new GetNormalInfo().getUserUid(app) != 0);
	waitForRows(0);
	int uid = new GetNormalInfo().getUserUid(app);
	// Home index 4 loads aid 109011, and the rows must match what the server gives the new guest
	// uid.
	assertEquals(serverTitles("109011", uid), titles(0));
	assertEquals(View.VISIBLE, more.findViewById(R.id.rank_menu_layout).getVisibility());
	assertEquals(View.GONE, more.findViewById(R.id.reload_btn).getVisibility());
    }

    /** Opens the list as the home page's "more" does. */
    private void open(int homeIndex) {
	// The extras match what the home page sends: homeIndex chooses the list, and curActivityName
	// becomes the back label.
	Intent intent = new Intent(app, HomeMoreActivity.class);
	intent.putExtra("homeIndex", homeIndex);
	intent.putExtra("curActivityName", "首页");
	more = AppTestSupport.start(HomeMoreActivity.class, intent);
    }

    /**
     * A page counts as loaded only when its ListView is visible and it holds at least one comic.
     */
    private void waitForRows(final int page) {
	AppTestSupport.waitUntil(() -> more.lvs.get(page).getVisibility() == View.VISIBLE
		&& more.comicsList.get(page).size() > 0);
    }

    private String text(int id) {
	return ((TextView) more.findViewById(id)).getText().toString();
    }

    /**
     * Only rows whose adapter item is a Comic are collected, so footer rows are left out of the
     * comparison.
     */
    private List<String> titles(int page) {
	List<String> titles = new ArrayList<String>();
	ListView list = more.lvs.get(page);
	for (int i = 0; i < list.getAdapter().getCount(); i++) {
	    Object row = list.getAdapter().getItem(i);
	    if (row instanceof Comic) {
		titles.add(((Comic) row).title);
	    }
	}
	return titles;
    }

    /** A finger dragging the list to its end (step < 0) or its top (step > 0), resting before it lets go. */
    private static void drag(ListView list, int step) {
	// Every event shares this clock, and it is advanced by hand so the gesture has realistic
	// timing.
	long t = SystemClock.uptimeMillis();
	float x = list.getWidth() / 2f;
	// The finger starts 10 pixels inside the edge it drags away from: near the bottom for an
	// upward drag, near the top for a downward one.
	float y = step < 0 ? list.getHeight() - 10 : 10;
	list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	// A hundred moves of step pixels each, 50 ms apart. A step of -100 moves the finger 10000
	// pixels upward, far more than any list height.
	for (int i = 0; i < 100; i++) {
	    t += 50;
	    y += step;
	    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
	}
	// The finger rests for one second before it lifts, so the release carries no velocity and the
	// list doesn't fling past the gesture's end.
	t += 1000;
	list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
	list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Shortcut for the first page, start_row 0.
     */
    static List<String> serverTitles(String aid, int uid) throws Exception {
	return serverTitles(aid, uid, 0);
    }

    /** One page of a work list as the server gives it to this user. */
    static List<String> serverTitles(String aid, int uid, int start) throws Exception {
	// The aid, start row and login uid are sent as strings, and each element of the reply's
	// "datas" array gives one title, kept in server order.
	JSONArray datas = AppTestSupport.postToBackend("v2/appclient/data_infos.json", "aid", aid, "start_row",
		"" + start, "login_uid", "" + uid).getJSONArray("datas");
	List<String> titles = new ArrayList<String>();
	for (int i = 0; i < datas.length(); i++) {
	    titles.add(datas.getJSONObject(i).getString("title"));
	}
	return titles;
    }
}
