/*
 * Tests the home tab inside MainActivity's tab shell. openHome starts MainActivity, takes the home
 * tab's Intent from the TabHost spec and starts HomeActivity in it, and the main and home fields
 * keep both for the helpers. After waitForLists, the grids, ad pager, dots in prompt_layout and
 * the badge on the shell are compared with what the backend returns. The expected values come from
 * HomeMoreActivityTest.serverTitles and unreadOnServer. tearDown clears isActive and interrupts
 * changeAdThread, so no test leaves its ad rotation running. Further tests cover guest sign-in by
 * IMEI, the update dialog, taps that open other screens, and a dropped network.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.db.HomeComicDao;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.view.BadgeView;

/** The home tab: cached and fresh lists, ads, refresh, guest sign-in, badge, update check, taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The Context AppTestSupport.setUp returns, used for DAOs, preferences and system services.
     */
    private Context app;
    private MainActivity main;
    private HomeActivity home;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
	// home is still null when a test fails before openHome; guestIsSignedInWithTheDeviceImei also
	// calls this directly between its two starts.
	if (home != null) {
	    home.isActive = false;
	    if (home.changeAdThread != null) {
		home.changeAdThread.interrupt();
	    }
	}
    }

    @Test
    public void serversListsReplaceTheCachedOnesWithAdsAndBadge() throws Exception {
	AppTestSupport.signIn(1, "小明");
	Comic cached = new Comic();
	cached.title = "缓存的作品";
	// A stale row in list 2; the test later requires list 2 in the DAO to equal the fresh list, so
	// this row must be replaced, not kept alongside.
	HomeComicDao.getInstan(app).insertComicInfo(cached, 2);

	openHome();
	waitForLists();

	// Each grid maps to one server list: rec_gridView to 1001, rank_new_gridView to 100401,
	// rank_sing_gridView to 109001, new_gridView to 1002, each showing at most four works.
	assertEquals(firstFour("1001"), titles(R.id.rec_gridView));
	assertEquals(firstFour("100401"), titles(R.id.rank_new_gridView));
	assertEquals(firstFour("109001"), titles(R.id.rank_sing_gridView));
	List<String> fresh = titles(R.id.new_gridView);
	assertEquals(firstFour("1002"), fresh);
	List<String> stored = new ArrayList<String>();
	for (Comic c : HomeComicDao.getInstan(app).getComicInfos(2)) {
	    stored.add(c.title);
	}
	assertEquals(fresh, stored);
	// Rebuilding cell 0 checks that the adapter draws the title in comic_name, not only that it
	// holds it.
	TextView cell = (TextView) grid(R.id.new_gridView).getAdapter().getView(0, null, grid(R.id.new_gridView))
		.findViewById(R.id.comic_name);
	assertEquals(fresh.get(0), cell.getText().toString());

	ViewPager ads = (ViewPager) home.findViewById(R.id.ad_pager);
	// The pager adapter reports four pages while prompt_layout has two dots.
	assertEquals(2 + 2, ads.getAdapter().getCount());
	assertEquals(2, ((LinearLayout) home.findViewById(R.id.prompt_layout)).getChildCount());

	final BadgeView badge = (BadgeView) main.findViewById(199);
	// The badge lives on main, not home, and is filled in the background, so any text is awaited
	// before comparing with the server's count.
	AppTestSupport.waitUntil(() -> badge.getText().length() > 0);
	int unread = unreadOnServer(1);
	assertEquals(String.valueOf(unread), badge.getText().toString());
	// The badge is visible exactly when the unread count is not zero.
	assertEquals(unread != 0, badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void adsAdvanceByThemselvesWithTheirDots() throws Exception {
	AppTestSupport.signIn(1, "小明");
	openHome();
	waitForLists();
	final ViewPager ads = (ViewPager) home.findViewById(R.id.ad_pager);
	// Page 1 shows first with dot 0 red (0xffff0000) and dot 1 grey; at page 2 the colours swap,
	// so page n lights dot n - 1.
	assertEquals(1, ads.getCurrentItem());
	assertEquals(List.of(0xffff0000, 0xff888888), dots());

	AppTestSupport.waitUntil(() -> ads.getCurrentItem() == 2);
	assertEquals(List.of(0xff888888, 0xffff0000), dots());

	// the rotation ends with the screen
	Thread rotation = home.changeAdThread;
	// Destroying the screen must end changeAdThread within the two-second join.
	new Instrumentation().callActivityOnDestroy(home);
	rotation.join(2000);
	assertFalse(rotation.isAlive());
    }

    @Test
    public void pullToRefreshLoadsTheListsAgain() {
	AppTestSupport.signIn(1, "小明");
	openHome();
	waitForLists();
	// Deleting list 1 makes its return after the pull show that the refresh stored the rec list
	// again.
	HomeComicDao.getInstan(app).deleteComicInfo(1);

	pullDown(home.findViewById(R.id.content_scrollView));
	// Waiting also for two dots makes sure the ads were rebuilt, not only the lists.
	AppTestSupport.waitUntil(() -> HomeComicDao.getInstan(app).getComicInfos(1).size() > 0
		&& ((LinearLayout) home.findViewById(R.id.prompt_layout)).getChildCount() == 2);
	assertEquals(titles(R.id.rec_gridView).size(), HomeComicDao.getInstan(app).getComicInfos(1).size());
	assertEquals(2 + 2, ((ViewPager) home.findViewById(R.id.ad_pager)).getAdapter().getCount());
    }

    @Test
    public void guestIsSignedInWithTheDeviceImei() {
	// nanoTime makes an IMEI the server has not seen, so guest sign-in must create an account and
	// store it in UserDao.
	String imei = "86" + System.nanoTime();
	shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	openHome();
	AppTestSupport.waitUntil(() -> new GetNormalInfo().getUserUid(app) != 0);
	int uid = new GetNormalInfo().getUserUid(app);
	assertTrue(UserDao.getInstan(app).isExistUser(uid));
	final BadgeView badge = (BadgeView) main.findViewById(199);
	AppTestSupport.waitUntil(() -> badge.getText().length() > 0);
	// A new guest has no notices, so the badge reads "0" and is GONE.
	assertEquals("0", badge.getText().toString());
	assertEquals(View.GONE, badge.getVisibility());

	// the next start finds the account the server now holds
	tearDown();
	// The local uid is set to 0 before the second start, which must get the same uid back from the
	// server for the same IMEI.
	AppTestSupport.signIn(0, "");
	openHome();
	AppTestSupport.waitUntil(() -> new GetNormalInfo().getUserUid(app) != 0);
	assertEquals(uid, new GetNormalInfo().getUserUid(app));
    }

    @Test
    public void updateCheckOffersTheNewerVersionLineByLine() {
	// versionCode 0 makes the installed app older than the server's version, which brings up the
	// update dialog.
	shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
	AppTestSupport.signIn(1, "小明");
	openHome();
	AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

	Dialog dialog = ShadowDialog.getLatestDialog();
	assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
	// The message puts the version line and each note on its own line, joined by newlines.
	assertEquals("最新版本:1.0\n新增 Android 15 支持\n修复已知问题",
		((TextView) dialog.findViewById(R.id.message)).getText().toString());
	// Showing the dialog writes updateState "1" and hasupdate true to their preferences.
	assertEquals("1", app.getSharedPreferences("update", 0).getString("updateState", null));
	assertTrue(app.getSharedPreferences("hasupdate", 0).getBoolean("hasupdate", false));

	((ViewGroup) dialog.findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
	Intent download = shadowOf(home).getNextStartedActivity();
	assertEquals(Intent.ACTION_VIEW, download.getAction());
	assertEquals("http://www.comichost.example:8080/jmcomicv2/apk/album-store.apk", download.getDataString());
	assertFalse(dialog.isShowing());
    }

    @Test
    public void tapsOpenTheWorkTheMoreListsSearchSettingsAndTheAd() {
	AppTestSupport.signIn(1, "小明");
	openHome();
	waitForLists();

	GridView rec = grid(R.id.rec_gridView);
	Comic first = (Comic) rec.getAdapter().getItem(0);
	// performItemClick with a rebuilt view for position 0; the Intent must carry that work, its
	// owner's uid and the screen name.
	rec.performItemClick(rec.getAdapter().getView(0, null, rec), 0, 0);
	Intent work = shadowOf(home).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), work.getComponent().getClassName());
	assertEquals(first.title, ((Comic) work.getSerializableExtra("comicInfo")).title);
	assertEquals(first.uid, work.getIntExtra("otheruserid", 0));
	assertEquals("首页", work.getStringExtra("curActivityName"));

	// In this order the four views open HomeMoreActivity with homeIndex 1 to 4.
	int[] mores = { R.id.more_recommend_textview, R.id.new_update_title, R.id.more_ranknew_textview, R.id.rank_sing_title };
	for (int i = 0; i < mores.length; i++) {
	    home.findViewById(mores[i]).performClick();
	    Intent more = shadowOf(home).getNextStartedActivity();
	    assertEquals(HomeMoreActivity.class.getName(), more.getComponent().getClassName());
	    assertEquals(i + 1, more.getIntExtra("homeIndex", 0));
	    assertEquals("首页", more.getStringExtra("curActivityName"));
	}

	// A stale search term that the search tap must reset to "" before opening SearchActivity.
	app.getSharedPreferences("searchdata", 0).edit().putString("searchdata", "旧的").commit();
	home.findViewById(R.id.search_btn).performClick();
	assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	assertEquals("", app.getSharedPreferences("searchdata", 0).getString("searchdata", null));
	home.findViewById(R.id.setting_btn).performClick();
	assertEquals(JMSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

	ViewPager ads = (ViewPager) home.findViewById(R.id.ad_pager);
	// Only the first pager child with a click listener is tapped; a child without one does nothing
	// on click.
	for (int i = 0; i < ads.getChildCount(); i++) {
	    if (ads.getChildAt(i).hasOnClickListeners()) {
		ads.getChildAt(i).performClick();
		break;
	    }
	}
	assertEquals(HomeAdrActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void noNetworkAnswerKeepsTheCachedListsAndSaysSoOnce() {
	// The network is down before start and a rec row is cached, so the tab can only show the
	// cache.
	AppTestSupport.DroppedNetwork.down = true;
	AppTestSupport.signIn(1, "小明");
	Comic cached = new Comic();
	cached.title = "缓存的作品";
	HomeComicDao.getInstan(app).insertComicInfo(cached, 1);

	openHome();
	AppTestSupport.waitUntil(() -> home.findViewById(R.id.load_view).getVisibility() == View.INVISIBLE);
	// settle(300) gives later failing requests time to raise toasts, so the count of one shows the
	// message appears only once.
	AppTestSupport.settle(300);
	assertEquals("网络未连接或网络信号差", ShadowToast.getTextOfLatestToast());
	assertEquals(1, ShadowToast.shownToastCount());
	assertEquals(List.of("缓存的作品"), titles(R.id.rec_gridView));
	assertEquals(1, HomeComicDao.getInstan(app).getComicInfos(1).size());
    }

    /** Starts the tab shell, and the home tab in it as LocalActivityManager would. */
    private void openHome() {
	main = AppTestSupport.start(MainActivity.class, null);
	Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_tag_home")).getContentAsIntent();
	// HomeActivity is started with main as its parent, as the tab host would do.
	home = AppTestSupport.startInTab(HomeActivity.class, tab, main);
    }

    /** The five requests have answered when the loading view goes. */
    private void waitForLists() {
	AppTestSupport.waitUntil(() -> home.findViewById(R.id.load_view).getVisibility() == View.INVISIBLE);
    }

    private GridView grid(int id) {
	return (GridView) home.findViewById(id);
    }

    private List<String> titles(int gridId) {
	List<String> titles = new ArrayList<String>();
	GridView grid = grid(gridId);
	for (int i = 0; i < grid.getAdapter().getCount(); i++) {
	    titles.add(((Comic) grid.getAdapter().getItem(i)).title);
	}
	return titles;
    }

    private List<Integer> dots() {
	List<Integer> colours = new ArrayList<Integer>();
	LinearLayout prompt = (LinearLayout) home.findViewById(R.id.prompt_layout);
	for (int i = 0; i < prompt.getChildCount(); i++) {
	    colours.add(((ColorDrawable) prompt.getChildAt(i).getBackground()).getColor());
	}
	return colours;
    }

    /** A finger pulling the view down from its top, slowly, and letting go. */
    static void pullDown(View view) {
	long t = SystemClock.uptimeMillis();
	// Moves run every 50 px from y 60 to 1160 (23 moves, 50 ms apart) after a touch at y 10, and
	// the lift is at y 1200.
	float x = view.getWidth() / 2f;
	view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
	for (int y = 60; y <= 1200; y += 50) {
	    t += 50;
	    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
	}
	t += 50;
	view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1200, 0));
    }

    /** The first four works of a home list as the server gives them to the home page. */
    private static List<String> firstFour(String aid) throws Exception {
	// Fewer than four titles are returned as they are; subList gives a view of the server's list.
	List<String> titles = HomeMoreActivityTest.serverTitles(aid, 0);
	return titles.subList(0, Math.min(4, titles.size()));
    }

    /** Unread notices of a user as the server counts them (the same request the app sends). */
    static int unreadOnServer(int uid) throws Exception {
	// The unread count is the sum of the fans, message and friends counts in the first entry of
	// datas.
	JSONObject counts = AppTestSupport.postToBackend("v2/appclient/data_infos.json", "aid", "102900", "login_uid",
		"" + uid, "query_id", "" + uid).getJSONArray("datas").getJSONObject(0);
	return counts.getInt("fansnotifycount") + counts.getInt("smsnotifycount") + counts.getInt("friendsnotifycount");
    }
}
