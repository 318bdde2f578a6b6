/*
 * Robolectric tests that drive SearchActivity through its search box, its ordering radio buttons
 * and the widgets inside result rows, and check what the lists, intents, toasts and saved keyword
 * show. Each test runs AppTestSupport.setUp, signs in (as a guest through a fresh device id, as
 * user 1, or as a newly made user), starts the activity and submits keywords through search(),
 * which fires the keyboard's search action. Loads finish in the background, so each check first
 * waits with AppTestSupport.waitUntil. The helpers row, line, views and text find rows by asking
 * the list's adapter to draw each position again and then searching that fresh view tree. Titles
 * and names such as 猫咪日记 and 莉莉 are expected to be in the data the app loads.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;

/** Searching works: the keyword, the three orderings, likes, comments, replies and the authors' profiles. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    @Test
    public void guestSignsInThenTheKeywordIsSearchedInEachOrdering() {
	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	// With nobody signed in, a device id that differs on every run makes the activity sign in as a
	// guest; the wait below holds until a uid is stored and the reload button is hidden again.
	shadowOf(tm).setDeviceId("search" + System.nanoTime());
	final SearchActivity activity = AppTestSupport.start(SearchActivity.class, null);
	AppTestSupport.waitUntil(() -> new GetNormalInfo().getUserUid(context) != 0
		&& activity.findViewById(R.id.reload_btn).getVisibility() == View.GONE);

	search(activity, "周杰伦");
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 0);
	// Submitting a keyword also saves it through DiyData under "searchdata".
	assertEquals("周杰伦", new DiyData().getSearchData(activity, "searchdata", "searchdata"));
	View row = row(activity.lvs.get(0), "猫咪日记");
	assertEquals("歌曲:晴天-周杰伦(翻唱:莉莉)", text(row, R.id.music_textView));
	// A result shorter than a full page of 10 rows gets no load-more footer.
	assertEquals(0, activity.lvs.get(0).getFooterViewsCount());

	// Each ordering fills its own list: the hot button fills lvs index 2, not index 0.
	activity.findViewById(R.id.hot_radioButton).performClick();
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(2)) > 0);
	assertNotNull(row(activity.lvs.get(2), "猫咪日记"));

	EditText box = (EditText) activity.findViewById(R.id.search_edit);
	// While the box holds text the icon is the cancel one; clicking it empties the box and brings
	// back the plain search icon.
	assertEquals(R.drawable.home_seach_cancel_icon, imageOf(activity, R.id.search_image));
	activity.findViewById(R.id.search_image).performClick();
	assertEquals("", box.getText().toString());
	assertEquals(R.drawable.home_seach_icon, imageOf(activity, R.id.search_image));
    }

    @Test
    public void aFullPageAfterAShortSearchCanLoadMoreAgain() throws Exception {
	// The run-unique suffix makes only the 11 works made below match. Ten rows fill the first page
	// and add the footer; dragging to the end loads the 11th row and removes it.
	String keyword = "远行" + System.nanoTime() % 100000;
	int uid = AppTestSupport.newUser("旅人").uid;
	for (int i = 1; i <= 11; i++) {
	    AppTestSupport.newWork(uid, i, keyword + "第" + i + "天");
	}
	AppTestSupport.signIn(1, "小明");
	final SearchActivity activity = AppTestSupport.start(SearchActivity.class, null);
	final ListView list = activity.lvs.get(0);
	// The short search first leaves the list with no footer, so the full page afterwards must be
	// able to add the footer back.
	search(activity, "猫");
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(list) > 0);
	assertEquals(0, list.getFooterViewsCount());

	search(activity, keyword);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(list) == 10);
	assertEquals(1, list.getFooterViewsCount());
	assertEquals(View.VISIBLE, list.findViewById(R.id.load_more_textView).getVisibility());
	CategoryRankDetailActivityTest.dragToEnd(list);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(list) == 11);
	assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void emptyKeywordIsRefused() {
	AppTestSupport.signIn(1, "小明");
	SearchActivity activity = AppTestSupport.start(SearchActivity.class, null);

	// An empty keyword only shows the prompt toast: nothing is saved and the list stays empty.
	// settle gives queued work time to run before the checks.
	search(activity, "");
	AppTestSupport.settle(300);

	assertEquals(context.getString(R.string.search_page_prompt_str), ShadowToast.getTextOfLatestToast());
	assertEquals("", new DiyData().getSearchData(activity, "searchdata", "searchdata"));
	assertEquals(0, AppTestSupport.rows(activity.lvs.get(0)));
    }

    @Test
    public void likeAndReplyAreKeptByTheServer() throws Exception {
	// A run-unique name makes it certain that the name appearing in the likers' text comes from
	// this test's like.
	String me = "搜者" + System.nanoTime() % 100000;
	AppTestSupport.signIn(AppTestSupport.newUser(me));
	final SearchActivity activity = AppTestSupport.start(SearchActivity.class, null);
	search(activity, "海边的一天");
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 0);

	// zanbt2 toggles a like, and the row's wenzi text lists the names of those who liked it.
	row(activity.lvs.get(0), "海边的一天").findViewById(R.id.zanbt2).performClick();
	AppTestSupport.waitUntil(() -> text(row(activity.lvs.get(0), "海边的一天"), R.id.wenzi).contains(me));

	View row = row(activity.lvs.get(0), "海边的一天");
	TextView line = line(row, "莉莉:好美的海!");
	// Clicking the second clickable span of 莉莉's comment line switches the comment box to a reply
	// to her, as the hint check shows.
	ClickableSpan[] spans = ((Spanned) line.getText()).getSpans(0, line.getText().length(), ClickableSpan.class);
	spans[1].onClick(line);
	assertEquals("回复莉莉:", ((EditText) activity.findViewById(R.id.comment_edittext)).getHint().toString());
	((EditText) activity.findViewById(R.id.comment_edittext)).setText("同感");
	activity.findViewById(R.id.comment_button).performClick();
	AppTestSupport.waitUntil(() -> line(row(activity.lvs.get(0), "海边的一天"), me + "回复莉莉:同感") != null);

	// Searching again draws the row from a new load, so the reply and the pressed like icon must
	// have been kept, not just drawn locally.
	search(activity, "海边的一天");
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 0);
	row = row(activity.lvs.get(0), "海边的一天");
	assertNotNull(line(row, me + "回复莉莉:同感"));
	assertEquals(R.drawable.zan_pressed, shadowOf(((ImageView) row.findViewById(R.id.zanbt2)).getDrawable())
		.getCreatedFromResId());

	// A second click on the like icon takes the like back, and the name leaves the likers' text.
	row.findViewById(R.id.zanbt2).performClick();
	AppTestSupport.waitUntil(() -> !text(row(activity.lvs.get(0), "海边的一天"), R.id.wenzi).contains(me));
    }

    @Test
    public void avatarOpensTheAuthorsProfileOrMyOwnTab() {
	AppTestSupport.signIn(1, "小明");
	final SearchActivity activity = AppTestSupport.start(SearchActivity.class, null);
	search(activity, "周杰伦");
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 1);

	// Clicking the avatar of a work by user 2 opens that user's profile with an empty
	// curActivityName. The other work's avatar opens MainActivity with CLEAR_TOP and no user id,
	// and no second screen is started.
	row(activity.lvs.get(0), "猫咪日记").findViewById(R.id.cover_imageView).performClick();
	Intent next = shadowOf(activity).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), next.getComponent().getClassName());
	assertEquals(2, next.getIntExtra("otheruserid", 0));
	assertEquals("", next.getStringExtra("curActivityName"));

	row(activity.lvs.get(0), "秋天的公园").findViewById(R.id.cover_imageView).performClick();
	next = shadowOf(activity).getNextStartedActivity();
	assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	assertFalse(next.hasExtra("otheruserid"));
	assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void search(SearchActivity activity, String keyword) {
	EditText box = (EditText) activity.findViewById(R.id.search_edit);
	box.setText(keyword);
	// Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search key.
	box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The row view of the work with this title, as the list's adapter draws it. */
    private static View row(ListView lv, String title) {
	// Footer positions come after the items, so subtracting the footer count leaves only work
	// rows. A null convertView makes the adapter build a new view, whose click listeners still
	// reach the activity. Returns null when no title matches.
	for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
	    View row = lv.getAdapter().getView(i, null, lv);
	    if (title.equals(text(row, R.id.title_textView))) {
		return row;
	    }
	}
	return null;
    }

    /** The comment line of a row that reads text, or null. */
    private static TextView line(View row, String text) {
	// A row holds one comment TextView per comment, all with the same id, so every match is
	// collected and compared in order.
	for (TextView tv : views(row, R.id.commentuernametext)) {
	    if (tv.getText().toString().equals(text)) {
		return tv;
	    }
	}
	return null;
    }

    /**
     * Depth-first search that includes v itself and returns every view carrying the id, in layout
     * order. Each match is cast to TextView, so the id must belong to TextViews.
     */
    private static List<TextView> views(View v, int id) {
	List<TextView> found = new ArrayList<TextView>();
	if (v.getId() == id) {
	    found.add((TextView) v);
	}
	if (v instanceof ViewGroup) {
	    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
		found.addAll(views(((ViewGroup) v).getChildAt(i), id));
	    }
	}
	return found;
    }

    private static String text(View row, int id) {
	List<TextView> tvs = views(row, id);
	// Returns "" when nothing has the id, so title and text comparisons fail instead of throwing.
	return tvs.isEmpty() ? "" : tvs.get(0).getText().toString();
    }

    private static int imageOf(SearchActivity activity, int id) {
	// The Robolectric shadow reports the resource id the ImageView's current drawable was made
	// from.
	return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
