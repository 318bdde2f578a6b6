/*
 * Drives the My tab in Robolectric with MainActivity as its parent, after AppTestSupport has
 * signed a user in. The first test waits for loading to end and checks each shown count against
 * the profile the backend returns for the same user. It sums three stored notice counts from
 * DiyData and expects that sum on both badges. It then exercises pull-to-refresh, the reload
 * button and the reread of a changed stored user on resume. The second test clicks every row,
 * checks the started screen and its extras, and checks that only a second back press finishes
 * MainActivity.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.DiyData;

/** The My tab inside MainActivity: profile and counts, notice badges, refresh, rows, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * Context returned by AppTestSupport.setUp, needed by UserDao.getInstan later in the first
     * test.
     */
    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void overviewShowsTheServersProfileAndNotices() throws Exception {
	AppTestSupport.signIn(1, "小明");
	MainActivity main = AppTestSupport.start(MainActivity.class, null);
	// Built through a controller instead of startInTab because the test later needs pause and
	// resume; setParent runs before setup so the tab already has its parent when it is created.
	ActivityController<MyActivity> tab = Robolectric.buildActivity(MyActivity.class, new Intent(main, MyActivity.class));
	shadowOf(tab.get()).setParent(main);
	final MyActivity my = tab.setup().get();
	final TextView name = (TextView) my.findViewById(R.id.serial_name_textView);
	// Both conditions are required, so the counts below are compared only after loading has ended
	// and the signed-in name has been bound.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return my.findViewById(R.id.load_view).getVisibility() == View.GONE && "小明".equals(name.getText().toString());
	    }
	});
	// Asks the backend directly for the signed-in user's profile (query_id 1, matching signIn(1,
	// ...)) and takes the first entry of datas; each count field must equal its value.
	JSONObject profile = AppTestSupport.postToBackend("v2/appclient/data_infos.json", "aid", "1014", "start_row", "0",
		"query_id", "1").getJSONArray("datas").getJSONObject(0);
	// "" + int turns, for example, 12 into "12", the exact text expected in the view.
	assertEquals("" + profile.getInt("fanscount"), text(my, R.id.fensitext_textView));
	assertEquals("" + profile.getInt("followscount"), text(my, R.id.guanzhutext_textView));
	assertEquals("" + profile.getInt("friendscount"), text(my, R.id.haoyoutext_textView));
	assertEquals("" + profile.getInt("chaptercount"), text(my, R.id.mvtext_textView));
	// The avatar image arrives after the text fields, so it gets its own wait.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return ((ImageView) my.findViewById(R.id.user_photo)).getDrawable() != null;
	    }
	});
	DiyData data = new DiyData();
	// The expected badge is the sum of the fan, message and friend notice counts as DiyData stores
	// them; with 2, 0 and 1 both badges must read "3".
	int notices = data.getMessageCount(my, "fansnotifycount", "fansnotifycount")
		+ data.getMessageCount(my, "smsnotifycount", "smsnotifycount")
		+ data.getMessageCount(my, "friendsnotifycount", "friendsnotifycount");
	// Badge views are looked up by the plain numbers 200 in the tab and 199 in MainActivity, not
	// by R ids.
	assertEquals("" + notices, ((TextView) my.findViewById(200)).getText().toString());
	assertEquals("" + notices, ((TextView) main.findViewById(199)).getText().toString());
	// The MainActivity badge is visible exactly when the sum is not zero.
	assertEquals(notices != 0, main.findViewById(199).getVisibility() == View.VISIBLE);

	// a pull released past the header: refreshing, then the screen's listener; it loads again and ends the spinner
	final PullToRefreshScrollView scroll = (PullToRefreshScrollView) my.findViewById(R.id.scrollview);
	scroll.setRefreshing();
	// Reads the screen's listener from the library's private field mOnRefreshListener by
	// reflection and calls it directly after setRefreshing.
	ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ScrollView>> getField(scroll, "mOnRefreshListener")
		.onRefresh(scroll);
	// Passes once the screen's reload has ended the refreshing state.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return !scroll.isRefreshing();
	    }
	});
	// The reload button starts another load, which counts as finished once load_view is gone
	// again.
	my.findViewById(R.id.reload_btn).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return my.findViewById(R.id.load_view).getVisibility() == View.GONE;
	    }
	});

	// a changed stored user is shown again when the tab comes back
	UserDao.getInstan(app).updateMVCount(99, 1);
	// updateMVCount(99, 1) has changed the stored work count shown in mvtext_textView; setting
	// isupdate to true makes the tab reread the stored user on resume.
	data.IsupdateUser(my, "isupdate", "isupdate", true);
	// Pause, then resume, drives the tab's onResume, where the reread happens.
	tab.pause().resume();
	assertEquals("99", text(my, R.id.mvtext_textView));
	// The flag is cleared by the reread, so a later resume does not reread again.
	assertFalse(data.readUser(my, "isupdate", "isupdate"));
    }

    @Test
    public void rowsOpenTheirScreensAndDoubleBackLeaves() {
	AppTestSupport.signIn(1, "小明");
	MainActivity main = AppTestSupport.start(MainActivity.class, null);
	MyActivity my = AppTestSupport.startInTab(MyActivity.class, new Intent(main, MyActivity.class), main);
	// rows, screens and types are parallel arrays read by the same index; for example index 3,
	// concernview, must open MyConcernActivity with type 2. A type of 0 is also getIntExtra's
	// default here, so those rows pass whether or not a type extra is sent.
	int[] rows = { R.id.mvview, R.id.mydiyview, R.id.friendssview, R.id.concernview, R.id.fensiview, R.id.user_photo,
		R.id.myqqinfo, R.id.settingdbtnview, R.id.friendview, R.id.guanzhuquanview, R.id.fensiquanview,
		R.id.myidealview };
	Class<?>[] screens = { MyDiyActivity.class, MyDiyActivity.class, MyConcernActivity.class,
		MyConcernActivity.class, MyConcernActivity.class, MyInformationActivity.class, MyMessageActivity.class,
		JMSettingActivity.class, ConcernCircleActivity.class, ConcernCircleActivity.class,
		ConcernCircleActivity.class, JMideaActivity.class };
	int[] types = { 0, 0, 1, 2, 3, 1, 0, 0, 1, 2, 3, 0 };
	for (int i = 0; i < rows.length; i++) {
	    my.findViewById(rows[i]).performClick();
	    // getNextStartedActivity removes the intent it returns, so each pass sees only the screen
	    // started by its own click.
	    Intent next = shadowOf(my).getNextStartedActivity();
	    assertEquals(screens[i].getName(), next.getComponent().getClassName());
	    assertEquals("我的", next.getStringExtra("curActivityName"));
	    assertEquals(types[i], next.getIntExtra("type", 0));
	}

	// The first back press only shows the toast; the second finishes MainActivity, the tab's
	// parent.
	my.onBackPressed();
	assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	assertFalse(main.isFinishing());
	my.onBackPressed();
	assertTrue(main.isFinishing());
    }

    private static String text(MyActivity my, int id) {
	return ((TextView) my.findViewById(id)).getText().toString();
    }
}
