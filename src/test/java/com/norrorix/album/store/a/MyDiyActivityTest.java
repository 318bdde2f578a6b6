/*
 * Tests MyDiyActivity, the signed-in user's own works, against the backend. setUp creates a user
 * with two works and signs in; open starts the screen and waits for an exact row count. The tests
 * check that a long press enters edit mode without starting anything, and that the operate button
 * opens the detail with the row's work while a row tap starts playback. They also check that works
 * picked through the select popup are deleted on the server, from the list and from the stored
 * chaptercount.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.display.DisplayActivity;

/** My works: the list of the server, play, detail, multi-select and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyDiyActivityTest {

    private Context app;
    private int uid;

    @Before
    public void setUp() throws Exception {
	app = AppTestSupport.setUp();
	// Two works are created for each test, so every test opens the list expecting 2 rows; row 0
	// holds 秋游.
	uid = AppTestSupport.newUser("作者").uid;
	AppTestSupport.newWork(uid, 1, "春游");
	AppTestSupport.newWork(uid, 2, "秋游");
	AppTestSupport.signIn(uid, "作者");
    }

    @Test
    public void aWorkPlaysAndOpensItsDetail() {
	final MyDiyActivity screen = open(2);
	ListView list = (ListView) screen.findViewById(R.id.mydiylistView);
	View row = list.getAdapter().getView(0, null, list);
	// performLongClick returns true only when a long-click listener consumed the press.
	assertTrue(row.findViewById(R.id.item_layout).performLongClick()); // enters edit mode and keeps the press
	assertEquals(View.VISIBLE, screen.findViewById(R.id.ok_deleteview).getVisibility());
	assertNull(shadowOf(screen).getNextStartedActivity());
	screen.onBackPressed(); // leaves edit mode

	// A fresh row view is built after edit mode ends, so the buttons clicked below come from the
	// adapter's current state.
	row = list.getAdapter().getView(0, null, list);
	row.findViewById(R.id.operate_btn).performClick();
	Intent detail = shadowOf(screen).getNextStartedActivity();
	assertEquals(MyDiyInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
	assertEquals("秋游", ((Comic) detail.getSerializableExtra("comic")).title);

	// The wait polls getNextStartedActivity, which removes each intent it returns, until one for
	// DisplayActivity appears.
	row.findViewById(R.id.item_layout).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(DisplayActivity.class.getName());
	    }
	});
    }

    @Test
    public void chosenWorksAreDeleted() {
	// A stored count of 2 lets the test see it drop to 1 after one deletion.
	UserInfo stored = new UserInfo();
	stored.uid = uid;
	stored.chaptercount = 2;
	UserDao.getInstan(app).insertUser(stored);
	final MyDiyActivity screen = open(2);
	final ListView list = (ListView) screen.findViewById(R.id.mydiylistView);
	// The delete icon switches the list into selection mode, after which ok_deleteview opens the
	// select popup.
	screen.findViewById(R.id.delete_iconview).performClick();
	pick(screen, 0); // 全选
	pick(screen, 1); // 反选: none chosen
	((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.check_box)).setChecked(true);
	// has_chooseview becomes visible with one work checked; tapping it opens the delete dialog.
	assertEquals(View.VISIBLE, screen.findViewById(R.id.has_chooseview).getVisibility());
	screen.findViewById(R.id.has_chooseview).performClick();
	ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.buttonlayout);
	buttons.getChildAt(0).performClick(); // 删除
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return "删除成功".equals(ShadowToast.getTextOfLatestToast());
	    }
	});
	// Only 秋游 remains, so the checked row 1 was 春游.
	assertEquals(1, list.getAdapter().getCount());
	assertEquals("秋游", ((Comic) list.getAdapter().getItem(0)).title);
	assertEquals(1, UserDao.getInstan(app).readUser(uid).chaptercount);
	// Reopening with one expected row shows that the server also dropped the work.
	assertEquals("秋游", ((Comic) ((ListView) open(1).findViewById(R.id.mydiylistView)).getAdapter().getItem(0)).title);
    }

    @Test
    public void deletingEveryWorkTakesEachOffTheStoredCountOnce() {
	UserInfo stored = new UserInfo();
	stored.uid = uid;
	stored.chaptercount = 2;
	UserDao.getInstan(app).insertUser(stored);
	MyDiyActivity screen = open(2);
	screen.findViewById(R.id.delete_iconview).performClick();
	pick(screen, 0); // 全选
	screen.findViewById(R.id.has_chooseview).performClick();
	((ViewGroup) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
	AppTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	assertEquals(0, UserDao.getInstan(app).readUser(uid).chaptercount);
    }

    /**
     * Polls because the adapter is null until the first load has set it; the count must then match
     * rows exactly.
     */
    private MyDiyActivity open(final int rows) {
	final MyDiyActivity screen = AppTestSupport.start(MyDiyActivity.class,
		new Intent(app, MyDiyActivity.class).putExtra("curActivityName", "我的"));
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		ListView list = (ListView) screen.findViewById(R.id.mydiylistView);
		return list.getAdapter() != null && list.getAdapter().getCount() == rows;
	    }
	});
	return screen;
    }

    /** Taps an entry of the 全选/反选 popup. */
    private static void pick(MyDiyActivity screen, int position) {
	// ok_deleteview opens the popup, which is read from the screen's private field popupWindow.
	screen.findViewById(R.id.ok_deleteview).performClick();
	PopupWindow popup = ReflectionHelpers.getField(screen, "popupWindow");
	ListView items = (ListView) popup.getContentView().findViewById(R.id.selectView);
	// performItemClick passes the position as the id as well; 0 picks 全选 and 1 picks 反选.
	items.performItemClick(null, position, position);
	// Making a choice must close the popup.
	assertFalse(popup.isShowing());
    }
}
