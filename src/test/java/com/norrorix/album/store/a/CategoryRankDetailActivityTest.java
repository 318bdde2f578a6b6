package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.utils.GetNormalInfo;

/** A category's works in three orderings, ten to a page, with pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class CategoryRankDetailActivityTest {

    @Before
    public void setUp() {
	AppTestSupport.setUp();
    }

    @Test
    public void threeOrderingsTenToAPageWithPagingAndRefresh() {
	Intent intent = CategoryActivityTest.openItem("旅行");
	final CategoryRankDetailActivity activity = AppTestSupport.start(CategoryRankDetailActivity.class, intent);
	assertEquals("旅行", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
	assertEquals("分类", ((TextView) activity.findViewById(R.id.back_textView)).getText().toString());

	// page 0 newest (first aid), page 1 most liked (third), page 2 most viewed (second), ten rows each
	String[] aids = { "102811", "102813", "102812" };
	int[] tabs = { R.id.new_radioButton, R.id.follow_radioButton, R.id.hot_radioButton };
	for (int page = 0; page < 3; page++) {
	    activity.findViewById(tabs[page]).performClick();
	    assertEquals(page, ((ViewPager) activity.findViewById(R.id.container_viewPager)).getCurrentItem());
	    List<String> expected = AppTestSupport.serverListColumn(aids[page], 0, "旅行", "title");
	    assertEquals(10, expected.size());
	    assertEquals(expected, waitForTitles(activity, page, 10));
	    // the list's own footer and the load-more footer
	    assertEquals(2, list(activity, page).getFooterViewsCount());
	}

	// scrolling page 0 down to its end loads the rows after the first ten (from the top: outside
	// touch mode a list keeps a selected row in view)
	activity.findViewById(R.id.new_radioButton).performClick();
	dragToEnd(list(activity, 0));
	List<String> all = AppTestSupport.serverListColumn("102811", 0, "旅行", "title");
	all.addAll(AppTestSupport.serverListColumn("102811", 10, "旅行", "title"));
	assertEquals(all, waitForTitles(activity, 0, all.size()));
	assertEquals(all.size() % 10 == 0 ? 2 : 1, list(activity, 0).getFooterViewsCount());

	// pulling the list down from its top loads the first ten again in place of the rows
	list(activity, 0).setSelection(0);
	AppTestSupport.settle(100);
	drag(pull(activity, 0), 10, 40, 80, 900);
	assertEquals(AppTestSupport.serverListColumn("102811", 0, "旅行", "title"), waitForTitles(activity, 0, 10));
	assertFalse(pull(activity, 0).isRefreshing());
	assertEquals(2, list(activity, 0).getFooterViewsCount());
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void aFailedLoadShowsReloadWhichSignsInAndLoads() {
	Intent intent = CategoryActivityTest.openItem("宠物");
	shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
		.setDeviceId("pet" + System.nanoTime());
	AppTestSupport.DroppedNetwork.down = true;
	final CategoryRankDetailActivity activity = AppTestSupport.start(CategoryRankDetailActivity.class, intent);
	View reload = AppTestSupport.waitForReloadButton(activity);
	assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
	assertEquals(View.GONE, activity.findViewById(R.id.rank_menu_layout).getVisibility()); // the guest sign-in failed

	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	waitForTitles(activity, 0, AppTestSupport.serverListColumn("102811", 0, "宠物", "title").size());
	assertEquals(View.GONE, reload.getVisibility());
	assertFalse(new GetNormalInfo().getUserUid(activity) == 0);

	// signed in now, a load that fails shows reload again
	AppTestSupport.DroppedNetwork.down = true;
	ShadowToast.reset();
	activity.findViewById(R.id.follow_radioButton).performClick();
	AppTestSupport.waitForReloadButton(activity);
	assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());

	// reload asks again for the page that failed
	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	waitForTitles(activity, 1, AppTestSupport.serverListColumn("102813", 0, "宠物", "title").size());
    }

    /** A finger on view from y0 moving through the ys, resting, then lifted; the list then settles. */
    static void drag(View view, float y0, float... ys) {
	long t = SystemClock.uptimeMillis();
	view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
	float y = y0;
	for (float next : ys) {
	    y = next;
	    view.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, 50, y, 0));
	}
	view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, y, 0));
	// lets a fling that the lift started run out
	shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Drags the list from its top to its end. */
    static void dragToEnd(ListView list) {
	list.setSelection(0);
	AppTestSupport.settle(100);
	drag(list, 350, upTo(-4000));
    }

    /** Finger positions every 100 px from 300 up to y. */
    static float[] upTo(float y) {
	float[] ys = new float[(int) ((300 - y) / 100) + 1];
	for (int i = 0; i < ys.length; i++) {
	    ys[i] = 300 - 100 * i;
	}
	return ys;
    }

    static List<String> waitForTitles(final CategoryRankDetailActivity activity, final int page, final int count) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return titles(activity, page).size() == count && count > 0;
	    }
	});
	return titles(activity, page);
    }

    private static List<String> titles(CategoryRankDetailActivity activity, int page) {
	ListView list = list(activity, page);
	ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	List<String> titles = new ArrayList<String>();
	for (int i = 0; i < rows.getCount(); i++) {
	    View row = rows.getView(i, null, list);
	    titles.add(((TextView) row.findViewById(R.id.title_textView)).getText().toString());
	}
	return titles;
    }

    private static PullToRefreshListView pull(CategoryRankDetailActivity activity, int page) {
	return (PullToRefreshListView) activity.views.get(page).findViewById(R.id.concern_listView);
    }

    private static ListView list(CategoryRankDetailActivity activity, int page) {
	return pull(activity, page).getRefreshableView();
    }
}
