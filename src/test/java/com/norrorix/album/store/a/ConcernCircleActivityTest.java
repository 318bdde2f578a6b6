/*
 * Tests the follows circle screen opened with type 2. A new user is created on the backend, made
 * to follow uid 3 and signed in; open then starts the screen and waits for the newest tab's
 * CircleAdapter to hold rows. rowOf and row locate work 103 and rebuild its view from the adapter.
 * lines flattens the TextViews under lay4 into one string, so likers and comments can be matched.
 * The test likes and comments on one screen, opens a second to see both return from the server,
 * follows the nickname to the owner's profile and then takes the like back.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.CircleAdapter;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;

/** The follows circle (type 2) of a fresh user who follows uid 3, the owner of work 103. */
@RunWith(RobolectricTestRunner.class)
public class ConcernCircleActivityTest {

    @Before
    public void setUp() {
	AppTestSupport.setUp();
    }

    /**
     * Each call starts a new activity, so a later call shows what a fresh load returns, not the
     * earlier screen's memory.
     */
    private static ConcernCircleActivity open() {
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConcernCircleActivity.class);
	intent.putExtra("type", 2);
	intent.putExtra("curActivityName", "我的");
	final ConcernCircleActivity activity = AppTestSupport.start(ConcernCircleActivity.class, intent);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return feed(activity).getCount() > 0;
	    }
	});
	assertEquals("关注圈", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
	return activity;
    }

    /** The newest tab's rows. */
    private static CircleAdapter feed(ConcernCircleActivity activity) {
	ListView list = ((PullToRefreshListView) activity.findViewById(R.id.concern_listView)).getRefreshableView();
	// No adapter means null; the pull-to-refresh list wraps the CircleAdapter in a
	// HeaderViewListAdapter, so it is unwrapped here.
	return list.getAdapter() == null ? null
		: (CircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * A linear scan by chapterid; a missing work throws AssertionError naming it, instead of
     * returning a bad index.
     */
    private static int rowOf(CircleAdapter feed, int chapterid) {
	for (int i = 0; i < feed.getCount(); i++) {
	    if (((Comic) feed.getItem(i)).chapterid == chapterid) {
		return i;
	    }
	}
	throw new AssertionError("work " + chapterid + " is not in the feed");
    }

    private static View row(ConcernCircleActivity activity, int chapterid) {
	CircleAdapter feed = feed(activity);
	// A null convertView builds a new row from the current item each time, so it reflects likes
	// and comments already applied to the adapter.
	return feed.getView(rowOf(feed, chapterid), null, null);
    }

    /** The likers and comment lines under a row. */
    private static String lines(View row) {
	StringBuilder sb = new StringBuilder();
	collect(row.findViewById(R.id.lay4), sb);
	return sb.toString();
    }

    /**
     * Only LinearLayout children are descended and each TextView adds its text plus '|'; for
     * example, TextView "a" then a LinearLayout holding "b" and "c" gives "a|b|c|".
     */
    private static void collect(View view, StringBuilder sb) {
	if (view instanceof TextView) {
	    sb.append(((TextView) view).getText()).append('|');
	} else if (view instanceof LinearLayout) {
	    for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
		collect(((LinearLayout) view).getChildAt(i), sb);
	    }
	}
    }

    @Test
    public void aLikeAndACommentShowOnTheNextLoad() throws Exception {
	UserInfo me = AppTestSupport.newUser("圈友");
	// The follow is stored on the backend before sign-in, with fuid 3 the owner of work 103, so
	// the first load already contains that work.
	AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "fans", "type", "1", "uid", me.uid + "",
		"fuid", "3");
	AppTestSupport.signIn(me);
	final ConcernCircleActivity first = open();
	final CircleAdapter feed = feed(first);
	final int position = rowOf(feed, 103);
	// A user created just now has not liked the work; the zanbt2 tap must move this to 1.
	assertEquals(0, ((Comic) feed.getItem(position)).supportstatus);

	row(first, 103).findViewById(R.id.zanbt2).performClick();
	// The like is sent in the background, so the test polls the same adapter item; position stays
	// valid because this feed is not reloaded.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return ((Comic) feed.getItem(position)).supportstatus == 1;
	    }
	});
	// bt1 must show the comment layout; the text is typed there, sent with comment_button, and
	// expected back as a "name:text|" line under the row.
	row(first, 103).findViewById(R.id.bt1).performClick();
	assertEquals(View.VISIBLE, first.findViewById(R.id.layout).getVisibility());
	((EditText) first.findViewById(R.id.comment_edittext)).setText("真不错");
	first.findViewById(R.id.comment_button).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return lines(row(first, 103)).contains("圈友:真不错|");
	    }
	});

	// A second load must bring supportstatus 1 and the comment back from the server, not from the
	// first screen.
	ConcernCircleActivity second = open();
	Comic work = (Comic) feed(second).getItem(rowOf(feed(second), 103));
	assertEquals(1, work.supportstatus);
	String shown = lines(row(second, 103));
	assertTrue(shown, shown.contains("圈友") && shown.contains("圈友:真不错|"));

	row(second, 103).findViewById(R.id.nicheng_textView).performClick();
	Intent profile = shadowOf(second).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
	// Tapping the nickname opens the owner's profile, uid 3.
	assertEquals(3, profile.getIntExtra("otheruserid", 0));

	// taking the like back
	final CircleAdapter again = feed(second);
	// The like is withdrawn from the second screen's own adapter, found anew since it is a
	// different list.
	final int at = rowOf(again, 103);
	row(second, 103).findViewById(R.id.zanbt2).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return ((Comic) again.getItem(at)).supportstatus == 0;
	    }
	});
	// A third screen loads again; the position found in the second feed must now show
	// supportstatus 0.
	assertEquals(0, ((Comic) feed(open()).getItem(at)).supportstatus);
    }
}
