/*
 * Checks the ranking screen's three tabs against the server's own lists. For each tab it clicks
 * the radio button, then reads the title, song and singer columns through
 * AppTestSupport.serverListColumn under that tab's list id. It waits until the tab's ListView has
 * that many rows and compares them one by one. It then clicks the first row of the newest tab and
 * checks that the maker-page intent carries that work's uid, title and the ranking screen's name.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;

/** The works rank: three orderings, and a work opens its maker's page. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Test
    public void threeOrderingsAndAWorkOpensItsMaker() {
	Intent start = new Intent(AppTestSupport.setUp(), RankActivity.class);
	start.putExtra("curActivityName", "首页");
	RankActivity activity = AppTestSupport.start(RankActivity.class, start);
	assertEquals("排行榜", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
	assertEquals("首页", ((TextView) activity.findViewById(R.id.back_textView)).getText().toString());

	// page 0 most liked, page 1 most viewed, page 2 newest
	String[] aids = { "100403", "100402", "100401" };
	// Index i of aids, tabs and the pages in activity.views must name the same ordering.
	int[] tabs = { R.id.follow_radioButton, R.id.hot_radioButton, R.id.new_radioButton };
	for (int page = 0; page < 3; page++) {
	    activity.findViewById(tabs[page]).performClick();
	    List<String> titles = AppTestSupport.serverListColumn(aids[page], 0, null, "title");
	    List<String> songs = AppTestSupport.serverListColumn(aids[page], 0, null, "songname");
	    List<String> singers = AppTestSupport.serverListColumn(aids[page], 0, null, "ycname");
	    List<String[]> rows = waitForRows(activity, page, titles.size());
	    for (int i = 0; i < titles.size(); i++) {
		assertEquals(titles.get(i), rows.get(i)[0]);
		// The music line is the song with the singer after a dash only when a singer is given;
		// song "A" with an empty singer gives "歌曲:A".
		assertEquals("歌曲:" + songs.get(i) + (singers.get(i).length() == 0 ? "" : "-" + singers.get(i)),
			rows.get(i)[1]);
	    }
	}

	// the newest work opens its maker's page
	list(activity, 2).performItemClick(null, 0, 0);
	Intent maker = shadowOf(activity).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), maker.getComponent().getClassName());
	// otheruserid travels as an int, so it is compared as a string against the server's uid
	// column.
	assertEquals(AppTestSupport.serverListColumn("100401", 0, null, "uid").get(0),
		String.valueOf(maker.getIntExtra("otheruserid", 0)));
	assertEquals(AppTestSupport.serverListColumn("100401", 0, null, "title").get(0),
		((Comic) maker.getSerializableExtra("comicInfo")).title);
	assertEquals("排行榜", maker.getStringExtra("curActivityName"));
    }

    private static List<String[]> waitForRows(final RankActivity activity, final int page, final int count) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// The count above zero keeps an empty server list from matching an empty ListView at once;
		// the wait needs rows to exist.
		return count > 0 && rows(activity, page).size() == count;
	    }
	});
	return rows(activity, page);
    }

    /** Title and music line of each row as the adapter draws them. */
    private static List<String[]> rows(RankActivity activity, int page) {
	ListView list = list(activity, page);
	ListAdapter adapter = list.getAdapter();
	// Unwrapping the header adapter keeps header and footer views out of the rows, so indexes
	// match the server's order.
	if (adapter instanceof HeaderViewListAdapter) {
	    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}
	List<String[]> rows = new ArrayList<String[]>();
	for (int i = 0; i < adapter.getCount(); i++) {
	    View row = adapter.getView(i, null, list);
	    rows.add(new String[] { ((TextView) row.findViewById(R.id.serial_name_textView)).getText().toString(),
		    ((TextView) row.findViewById(R.id.music_name_textView)).getText().toString() });
	}
	return rows;
    }

    private static ListView list(RankActivity activity, int page) {
	// Each page in activity.views holds its own comic_listView.
	return (ListView) activity.views.get(page).findViewById(R.id.comic_listView);
    }
}
