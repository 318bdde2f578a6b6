/*
 * Tests of SearchPersonDetailActivity with user 1 signed in by setUp. A keyword search fills
 * search_listView, and a row click opens user 2's profile. Reload repeats the last submitted
 * search even after the box is emptied. A run-unique batch of 11 users shows one full page with a
 * footer and then the 11th after a drag. An empty keyword is refused with a toast.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;

/** Searching people by a keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchPersonDetailActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
	AppTestSupport.signIn(1, "小明");
    }

    @Test
    public void keywordFindsUsersAndReloadRepeatsIt() {
	final SearchPersonDetailActivity activity = AppTestSupport.start(SearchPersonDetailActivity.class, null);
	final ListView lv = (ListView) activity.findViewById(R.id.search_listView);
	EditText box = (EditText) activity.findViewById(R.id.search_edit);
	box.setText("莉莉");
	box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(lv) > 0);
	// The row count is kept to compare with the count after the reload.
	final int rows = AppTestSupport.rows(lv);
	View row = lv.getAdapter().getView(0, null, lv);
	assertEquals("莉莉", ((TextView) row.findViewById(R.id.user_name_textView)).getText().toString());
	assertEquals(0, lv.getFooterViewsCount());

	row.findViewById(R.id.item_layout).performClick();
	Intent next = shadowOf(activity).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), next.getComponent().getClassName());
	assertEquals(2, next.getIntExtra("otheruserid", 0));

	// The box is emptied before reload, so the same rows coming back show that reload repeats the
	// submitted keyword rather than reading the box.
	box.setText("");
	activity.findViewById(R.id.reload_btn).performClick();
	// load_view shows right after the click and hides once the repeated search finishes.
	assertEquals(View.VISIBLE, activity.findViewById(R.id.load_view).getVisibility());
	AppTestSupport.waitUntil(() -> activity.findViewById(R.id.load_view).getVisibility() == View.GONE);
	AppTestSupport.settle(300);
	assertEquals(rows, AppTestSupport.rows(lv));
	assertEquals("莉莉", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.user_name_textView))
		.getText().toString());
    }

    @Test
    public void aFullPageAfterAShortSearchCanLoadMoreAgain() throws Exception {
	// Eleven users with a run-unique prefix give 10 rows plus a footer, then 11 rows and no footer
	// after dragging to the end.
	String keyword = "驴友" + System.nanoTime() % 100000;
	for (int i = 1; i <= 11; i++) {
	    AppTestSupport.newUser(keyword + "_" + i);
	}
	SearchPersonDetailActivity activity = AppTestSupport.start(SearchPersonDetailActivity.class, null);
	final ListView lv = (ListView) activity.findViewById(R.id.search_listView);
	EditText box = (EditText) activity.findViewById(R.id.search_edit);
	// A short search first, so the footer must come back for the full page that follows.
	box.setText("莉莉");
	box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(lv) > 0);
	assertEquals(0, lv.getFooterViewsCount());

	box.setText(keyword);
	box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(lv) == 10);
	assertEquals(1, lv.getFooterViewsCount());
	assertEquals(View.VISIBLE, lv.findViewById(R.id.load_more_textView).getVisibility());
	CategoryRankDetailActivityTest.dragToEnd(lv);
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(lv) == 11);
	assertEquals(0, lv.getFooterViewsCount());
    }

    @Test
    public void emptyKeywordIsRefused() {
	SearchPersonDetailActivity activity = AppTestSupport.start(SearchPersonDetailActivity.class, null);
	EditText box = (EditText) activity.findViewById(R.id.search_edit);
	// The box is left empty; the list stays INVISIBLE because no search was run.
	box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	AppTestSupport.settle(300);

	assertEquals(context.getString(R.string.search_page_prompt_str), ShadowToast.getTextOfLatestToast());
	assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_listView).getVisibility());
    }
}
