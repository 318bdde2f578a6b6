/*
 * Tests of three adapters, each given a bare Activity as context and a GridView as parent.
 * MoreComicAdapter and SearchComicAdapter share checkGrid: a work tile shows its text and tile
 * size, its cover loads in the background, and reusing that view for a chapterid 0 entry turns it
 * into the "more" tile. PromptImageAdapter loads each cover address it is given, and an empty
 * address gets no picture.
 */
package com.norrorix.album.store.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.a.JMApplication;
import com.norrorix.album.store.bean.Comic;

/** The comic grids and the cover list nothing shows yet, filled as a screen would fill them. */
@RunWith(RobolectricTestRunner.class)
public class ComicGridAdaptersTest {

    /**
     * Cover addresses handed to the adapters; the waits below need each one to load into an image.
     */
    private static final String COVER_101 = "http://www.comics.example:8080/jmcomicv2/recorder/1/1/1/comicimg_h.png";
    private static final String COVER_102 = "http://www.comics.example:8080/jmcomicv2/recorder/2/2/1/comicimg_h.png";

    private Activity activity;
    private GridView grid;

    @Before
    public void setUp() {
	AppTestSupport.setUp();
	activity = Robolectric.buildActivity(Activity.class).setup().get();
	grid = new GridView(activity);
	// the home screen measures the grid tiles before it builds the grids
	JMApplication app = (JMApplication) activity.getApplication();
	// The 160 by 120 tile size set here is what checkGrid expects on cover_view_id.
	app.setGridItem1_w(160);
	app.setGridItem1_h(120);
    }

    private static ArrayList<Comic> worksAndMoreTile() {
	Comic work = new Comic();
	work.chapterid = 101;
	work.title = "海边的一天";
	work.sharecontent = "夏天去海边玩";
	work.fullcoverimg = COVER_101;
	Comic more = new Comic();
	// chapterid 0 marks the entry that the adapters draw as the "more" tile.
	more.chapterid = 0;
	ArrayList<Comic> list = new ArrayList<Comic>();
	list.add(work);
	list.add(more);
	return list;
    }

    /** A work tile shows its title, text and downloaded cover; the same view reused for chapterid 0 is the "more" tile. */
    private void checkGrid(BaseAdapter adapter) {
	assertEquals(2, adapter.getCount());
	View tile = adapter.getView(0, null, grid);
	final ImageView cover = (ImageView) tile.findViewById(R.id.cover_image);
	assertEquals("海边的一天", ((TextView) tile.findViewById(R.id.comic_name)).getText().toString());
	assertEquals("夏天去海边玩", ((TextView) tile.findViewById(R.id.chapter_name)).getText().toString());
	assertEquals(160, tile.findViewById(R.id.cover_view_id).getLayoutParams().width);
	assertEquals(120, tile.findViewById(R.id.cover_view_id).getLayoutParams().height);
	assertEquals(View.GONE, tile.findViewById(R.id.more_image).getVisibility());
	// The cover loads in the background, so the check waits until a drawable is set.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return cover.getDrawable() != null;
	    }
	});

	// Handing the work tile back as convertView must reuse it, and the "more" layout must hide the
	// cover and both texts on that reused view.
	assertSame(tile, adapter.getView(1, tile, grid));
	assertEquals(View.VISIBLE, tile.findViewById(R.id.more_image).getVisibility());
	assertEquals(View.GONE, cover.getVisibility());
	assertEquals(View.GONE, tile.findViewById(R.id.comic_name).getVisibility());
	assertEquals(View.GONE, tile.findViewById(R.id.chapter_name).getVisibility());
    }

    @Test
    public void moreComicGridShowsWorksAndTheMoreTile() {
	checkGrid(new MoreComicAdapter(activity, worksAndMoreTile()));
    }

    @Test
    public void searchComicGridShowsWorksAndTheMoreTile() {
	checkGrid(new SearchComicAdapter(activity, worksAndMoreTile()));
    }

    @Test
    public void promptImageListShowsEachCoverAndSkipsAnEmptyOne() {
	ArrayList<String> covers = new ArrayList<String>();
	covers.add(COVER_101);
	covers.add(COVER_102);
	// An empty address still counts as an entry, giving 3 rows.
	covers.add("");
	PromptImageAdapter adapter = new PromptImageAdapter(activity, covers);
	assertEquals(3, adapter.getCount());
	View row = adapter.getView(1, null, grid);
	final ImageView image = (ImageView) row.findViewById(R.id.prompt_image);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return image.getDrawable() != null;
	    }
	});
	// an empty address leaves the row's picture as it was
	View empty = adapter.getView(2, null, grid);
	// settle lets any queued load finish, so a null drawable means none was started for the empty
	// address.
	AppTestSupport.settle(300);
	assertEquals(null, ((ImageView) empty.findViewById(R.id.prompt_image)).getDrawable());
	assertNotNull(image.getDrawable());
    }
}
