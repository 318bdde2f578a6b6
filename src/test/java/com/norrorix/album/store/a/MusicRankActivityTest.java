/*
 * Tests the music category lists against the backend. The songs screen has two pages: the hottest
 * and the newest. Each shows ten rows and loads ten more either from a tap on the footer or from a
 * drag to the end. A song opens CategoryRankDetailActivity with the works made with it, and a
 * singer opens a MusicRankActivity of that singer's songs. Rows are read as the adapter draws them
 * and compared with columns from AppTestSupport.serverListColumn.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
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

/** Singers and songs of the music categories, two orderings, paged by the footer. */
@RunWith(RobolectricTestRunner.class)
public class MusicRankActivityTest {

    @Before
    public void setUp() {
	AppTestSupport.setUp();
    }

    @Test
    public void songsPageByFooterTapAndByScrollAndOpenTheirWorks() {
	// openItem builds the intent the category screen sends for the "歌曲" item.
	MusicRankActivity activity = AppTestSupport.start(MusicRankActivity.class, CategoryActivityTest.openItem("歌曲"));
	assertEquals("歌曲", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

	// page 0 is the hottest (second list aid), ten to a page
	List<String> hot = AppTestSupport.serverListColumn("102822", 0, null, "songname");
	assertEquals(10, hot.size());
	assertEquals(hot, waitForRows(activity, 0, 10));
	ListView list = list(activity, 0);
	// A full page leaves one footer under the rows.
	assertEquals(1, list.getFooterViewsCount());

	// a tap on the footer loads the next ten after them
	View footer = activity.footerViews.get(0);
	// With ten rows, position 10 is the footer, so this click acts as a tap on it.
	list.performItemClick(footer, 10, 10);
	hot.addAll(AppTestSupport.serverListColumn("102822", 10, null, "songname"));
	assertEquals(hot, waitForRows(activity, 0, hot.size()));
	// The footer stays only while the last page was full. For example, 20 rows keep it (20 % 10 ==
	// 0), but 14 rows remove it.
	assertEquals(hot.size() % 10 == 0 ? 1 : 0, list.getFooterViewsCount());

	// page 1 is the newest (first list aid); scrolling down to its end loads the next ten
	activity.findViewById(R.id.new_radioButton).performClick();
	List<String> newest = AppTestSupport.serverListColumn("102821", 0, null, "songname");
	assertEquals(newest, waitForRows(activity, 1, 10));
	// from the top (outside touch mode the list keeps the footer selected and so sits at its end)
	list(activity, 1).setSelection(0);
	// Lets the selection change lay the list out before the drag starts.
	AppTestSupport.settle(100);
	CategoryRankDetailActivityTest.drag(list(activity, 1), 350, CategoryRankDetailActivityTest.upTo(-1000));
	newest.addAll(AppTestSupport.serverListColumn("102821", 10, null, "songname"));
	assertEquals(newest, waitForRows(activity, 1, newest.size()));

	// a song opens the works made with it
	int song = newest.indexOf("晴天");
	// The row position is the song's index in the server list, since the rows follow server order.
	list(activity, 1).performItemClick(null, song, song);
	Intent works = shadowOf(activity).getNextStartedActivity();
	assertEquals(CategoryRankDetailActivity.class.getName(), works.getComponent().getClassName());
	assertEquals("晴天", works.getStringExtra("name"));
	// Type 2 tells the detail screen to list works by song name.
	assertEquals(2, works.getIntExtra("type", 0));
	assertEquals("歌曲", works.getStringExtra("curActivityName"));
	CategoryRankDetailActivity detail = AppTestSupport.start(CategoryRankDetailActivity.class, works);
	// Works for the song come from aid 102831 filtered by the song name, and the title column is
	// compared.
	List<String> titles = AppTestSupport.serverListColumn("102831", 0, "晴天", "title");
	assertTrue(titles.contains("猫咪日记"));
	assertEquals(titles, CategoryRankDetailActivityTest.waitForTitles(detail, 0, titles.size()));
    }

    @Test
    public void aSingerOpensTheSingersSongs() {
	MusicRankActivity singers = AppTestSupport.start(MusicRankActivity.class, CategoryActivityTest.openItem("歌手"));
	List<String> names = AppTestSupport.serverListColumn("102842", 0, null, "sgname");
	List<String> rows = waitForRows(singers, 0, names.size());
	int jay = names.indexOf("周杰伦");
	// The row shows the singer's name with the English name in parentheses, but the intent sends
	// the two joined by ";".
	assertEquals("周杰伦(Jay Chou)", rows.get(jay));

	list(singers, 0).performItemClick(null, jay, jay);
	Intent intent = shadowOf(singers).getNextStartedActivity();
	assertEquals(MusicRankActivity.class.getName(), intent.getComponent().getClassName());
	// Type 3 reopens the same activity as the song list of one singer, titled with the Chinese
	// name only.
	assertEquals(3, intent.getIntExtra("type", 0));
	assertEquals("周杰伦;Jay Chou", intent.getStringExtra("name"));

	MusicRankActivity songs = AppTestSupport.start(MusicRankActivity.class, intent);
	assertEquals("周杰伦", ((TextView) songs.findViewById(R.id.title_text)).getText().toString());
	// The singer's songs come from aid 103612 filtered by the joined name.
	List<String> expected = AppTestSupport.serverListColumn("103612", 0, "周杰伦;Jay Chou", "songname");
	assertTrue(expected.contains("晴天"));
	assertEquals(expected, waitForRows(songs, 0, expected.size()));
    }

    private static List<String> waitForRows(final MusicRankActivity activity, final int page, final int count) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// A count of 0 never matches, so an empty server page cannot pass as an empty list.
		return count > 0 && rows(activity, page).size() == count;
	    }
	});
	return rows(activity, page);
    }

    /** The first line of each row as the adapter draws it. */
    private static List<String> rows(MusicRankActivity activity, int page) {
	ListView list = list(activity, page);
	ListAdapter adapter = list.getAdapter();
	if (adapter instanceof HeaderViewListAdapter) {
	    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}
	List<String> rows = new ArrayList<String>();
	for (int i = 0; i < adapter.getCount(); i++) {
	    View row = adapter.getView(i, null, list);
	    rows.add(((TextView) row.findViewById(R.id.singer_name_textView)).getText().toString());
	}
	return rows;
    }

    private static ListView list(MusicRankActivity activity, int page) {
	// Each page is a separate view in the activity's views list, holding its own comic_listView.
	return (ListView) activity.views.get(page).findViewById(R.id.comic_listView);
    }
}
