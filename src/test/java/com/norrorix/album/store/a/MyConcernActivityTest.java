/*
 * Tests the friends, follows and fans lists of MyConcernActivity against the backend. The single
 * test creates four users, makes a two-way friendship, a follow from the signed-in user to one
 * user and one from another user to them, and stores a local user row with friend and follow
 * counts of 1. It then removes the friend, unfollows and follows the fan back, checking each
 * dialog text, toast, list and stored count. Finally it reopens lists to see what the server kept.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.UserDao;

/** My friends, follows and fans: the lists of the server, and the row action of each with its dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyConcernActivityTest {

    /**
     * Endpoint for follow operations; domethod fans with type 1 records uid following fuid, as the
     * two calls below use it.
     */
    private static final String GOPERATE = "v2/appclient/goperate.json";
    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void removeAFriendUnfollowAndFollowAFanBack() throws Exception {
	int me = user("我"), friend = user("友"), star = user("星"), fan = user("粉");
	// The friendship is written in both directions, once from each side.
	AppTestSupport.friendship(me, friend, "1");
	AppTestSupport.friendship(friend, me, "1");
	AppTestSupport.postToBackend(GOPERATE, "domethod", "fans", "type", "1", "uid", "" + me, "fuid", "" + star);
	AppTestSupport.postToBackend(GOPERATE, "domethod", "fans", "type", "1", "uid", "" + fan, "fuid", "" + me);
	AppTestSupport.signIn(me, "我");
	// The stored counts start at 1 so the screen's decrements to 0 and the later increment back to
	// 1 can be seen.
	UserInfo stored = new UserInfo();
	stored.uid = me;
	stored.friendscount = 1;
	stored.followscount = 1;
	UserDao.getInstan(app).insertUser(stored);

	ListView friends = open(1, 1);
	confirm(friends, R.id.hasaddfriendbtn, "确定要删除友好友吗?", "删除好友成功");
	// The adapter counts footer views too, so they are subtracted before comparing rows; with 1
	// footer and no rows this gives 1 - 1 = 0.
	assertEquals(0, friends.getAdapter().getCount() - friends.getFooterViewsCount());
	assertEquals(0, UserDao.getInstan(app).readUser(me).friendscount);

	ListView follows = open(2, 1);
	confirm(follows, R.id.cancleconcern, "确定要取消关注星吗?", "取消关注成功");
	assertEquals(0, UserDao.getInstan(app).readUser(me).followscount);

	ListView fans = open(3, 1);
	assertEquals("粉", ((FriendInfo) fans.getAdapter().getItem(0)).fusername);
	confirm(fans, R.id.myfensiconcern, "确定要关注粉吗?", "加关注成功");
	// The same adapter item now has status 2 after the follow-back.
	assertEquals(2, ((FriendInfo) fans.getAdapter().getItem(0)).status);
	assertEquals(1, UserDao.getInstan(app).readUser(me).followscount);

	// the server now holds: no friend, and the fan as the only one I follow
	assertEquals(View.INVISIBLE, open(1, 0).getVisibility());
	ListView now = open(2, 1);
	assertEquals(fan, ((FriendInfo) now.getAdapter().getItem(0)).fuid);
    }

    private static int user(String name) throws Exception {
	return AppTestSupport.newUser(name).uid;
    }

    /** Opens list type (1 friends, 2 follows, 3 fans) from My and waits for its rows. */
    private ListView open(int type, final int rows) {
	// rows 0 means waiting only for loading to end, for a list that may be empty and hidden.
	final MyConcernActivity screen = AppTestSupport.start(MyConcernActivity.class,
		new Intent(app, MyConcernActivity.class).putExtra("curActivityName", "我的").putExtra("type", type));
	final ListView list = (ListView) screen.findViewById(R.id.my_listView);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return screen.findViewById(R.id.load_view).getVisibility() == View.GONE
			&& (rows == 0 || list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
	    }
	});
	return list;
    }

    /** Taps the row's button, checks the dialog's text, confirms and waits for the toast. */
    private static void confirm(ListView list, int button, String message, final String done) {
	// A fresh row view for item 0 is built from the adapter and its button clicked; the row is
	// never attached to the list.
	list.getAdapter().getView(0, null, list).findViewById(button).performClick();
	Dialog dialog = ShadowDialog.getLatestDialog();
	assertEquals(message, ((TextView) dialog.getWindow().findViewById(R.id.message)).getText().toString());
	((ViewGroup) dialog.getWindow().findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
	// The toast appears only after the backend has replied, so it is polled for.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return done.equals(ShadowToast.getTextOfLatestToast());
	    }
	});
	// The dialog must be closed once the action is done.
	assertTrue(!dialog.isShowing());
    }
}
