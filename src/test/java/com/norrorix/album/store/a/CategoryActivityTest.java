/*
 * Drives the category tab through CategoryActivity. loaded starts the screen and waits until its
 * layout has children. click finds an item row by title through the recursive find, taps its
 * item_layout and reads the Intent the shadow recorded. The first test checks the first block's
 * title and item text and the extras each kind of item puts on its Intent. The second test downs
 * the network through the DroppedNetwork shadow, then lifts it and taps reload. openItem is also
 * used by CategoryRankDetailActivityTest to get a category screen's Intent as a real tap gives it.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.apache.http.client.HttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.CategoryDetailInfo;

/** The category tab: the tree from the server, where its items lead, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() {
	// openItem does not call this itself, so a caller from another test class depends on its own
	// setUp having run first.
	AppTestSupport.setUp();
    }

    @Test
    public void treeShowsTitlesAndItemsAndOpensTheirScreens() {
	CategoryActivity activity = loaded();
	LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout);
	// a title block, then the items of that category
	TextView firstTitle = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
	// The title sits in child 0 of the layout and that category's items in child 1, so firstItem
	// is the first row of the first category.
	assertEquals("风格", firstTitle.getText().toString());
	View firstItem = ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
	assertEquals("可爱", text(firstItem, R.id.title_textView));
	assertEquals("萌萌的相册", text(firstItem, R.id.content_textView));

	// This item opens MusicRankActivity with type 1 and a CategoryDetailInfo whose chlistaid joins
	// two aids with a comma; the next item opens the same screen with type 2.
	Intent singers = click(activity, "歌手");
	assertEquals(MusicRankActivity.class.getName(), singers.getComponent().getClassName());
	assertEquals(1, singers.getIntExtra("type", 0));
	assertEquals("分类", singers.getStringExtra("curActivityName"));
	assertEquals("102841,102842", ((CategoryDetailInfo) singers.getSerializableExtra("detailInfo")).chlistaid);

	Intent songs = click(activity, "歌曲");
	assertEquals(MusicRankActivity.class.getName(), songs.getComponent().getClassName());
	assertEquals(2, songs.getIntExtra("type", 0));

	// An item of an ordinary category opens CategoryRankDetailActivity instead, with its own name
	// and a CategoryDetailInfo whose chaid joins three aids; CategoryRankDetailActivityTest uses
	// these three aids for its three orderings.
	Intent detail = click(activity, "清新");
	assertEquals(CategoryRankDetailActivity.class.getName(), detail.getComponent().getClassName());
	assertEquals("清新", detail.getStringExtra("name"));
	assertEquals("102811,102812,102813", ((CategoryDetailInfo) detail.getSerializableExtra("detailInfo")).chaid);
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void failedLoadShowsReloadWhichRetries() {
	AppTestSupport.DroppedNetwork.down = true;
	final CategoryActivity activity = AppTestSupport.start(CategoryActivity.class, null);
	// The toast and the empty layout show that the failed answer drew nothing.
	View reload = AppTestSupport.waitForReloadButton(activity);
	assertEquals("网络未连接或网络异常", ShadowToast.getTextOfLatestToast());
	assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layout)).getChildCount());

	// The flag is lifted before the tap, or the retry would fail the same way; afterwards reload
	// is INVISIBLE rather than GONE.
	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	waitForTree(activity);
	assertEquals(View.INVISIBLE, reload.getVisibility());
	assertEquals("风格", ((TextView) ((ViewGroup) ((LinearLayout) activity.findViewById(R.id.layout))
		.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /** The Intent the category tab starts for the item with this title, as a user's tap gives it. */
    static Intent openItem(String title) {
	// Each call builds a fresh, fully loaded activity; the title must match an item exactly, or
	// click fails its assertNotNull with the title as message.
	return click(loaded(), title);
    }

    private static CategoryActivity loaded() {
	CategoryActivity activity = AppTestSupport.start(CategoryActivity.class, null);
	// The tree is filled by a background load, so find on an unloaded layout would return null.
	waitForTree(activity);
	return activity;
    }

    private static void waitForTree(final CategoryActivity activity) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// Any child counts, so this waits for the first block to appear, not for the whole tree.
		return ((LinearLayout) activity.findViewById(R.id.layout)).getChildCount() > 0;
	    }
	});
    }

    private static Intent click(CategoryActivity activity, String title) {
	View item = find(activity.findViewById(R.id.layout), title);
	assertNotNull(title, item);
	// The tap goes to the item_layout inside the row, because find matched on that view but
	// returns its parent.
	item.findViewById(R.id.item_layout).performClick();
	// getNextStartedActivity takes the next recorded Intent off the shadow's list, so consecutive
	// clicks each read their own Intent.
	return shadowOf(activity).getNextStartedActivity();
    }

    /** The item row whose title is title. */
    private static View find(View view, String title) {
	// Depth first in child order: a match needs both the item_layout id and the exact title text,
	// and the first match wins; null comes back when nothing matches.
	if (view.getId() == R.id.item_layout && title.equals(text(view, R.id.title_textView))) {
	    return (View) view.getParent();
	}
	if (view instanceof ViewGroup) {
	    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		View found = find(((ViewGroup) view).getChildAt(i), title);
		if (found != null) {
		    return found;
		}
	    }
	}
	return null;
    }

    private static String text(View row, int id) {
	// If id is absent under row, the cast passes on null and getText throws NullPointerException.
	return ((TextView) row.findViewById(id)).getText().toString();
    }
}
