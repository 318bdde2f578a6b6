/*
 * Checks the cover picker. Five noise JPEGs are written through DiyDevice, listed in the media
 * store and recorded with ComicDao, and the grid must show five cells. Next is refused with a
 * toast until a cover is picked. Picking cell 2 stores its path in the CoverName preferences and
 * marks only that cell. Turning it right rewrites the file on disk, and only then does next open
 * TagActivity.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.NativeImageLoader;

@RunWith(RobolectricTestRunner.class)
public class CoverPhotoChooseActivityTest {

    @Test
    public void oneCoverIsChosenAndRotatedOnDiskBeforeTags() throws Exception {
	// Called inside the test rather than in a @Before, because mediaStore must come after it.
	AppTestSupport.setUp();
	DiyDevice.mediaStore();
	// nanoTime gives each run its own folder, so files from an earlier run cannot be picked up.
	String dir = "/mnt/sdcard/Pictures/cover" + System.nanoTime() + "/";
	ComicDao dao = ComicDao.getInstan(RuntimeEnvironment.getApplication());
	for (int i = 0; i < 5; i++) {
	    // Each photo is 300 by 200, wider than tall, so the later height-over-width check can pass
	    // only after a quarter turn.
	    dao.insertDiyPhotoChooseInfo(i, 1, DiyDevice.photo(dir + i + ".jpg", 300, 200));
	}
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverPhotoChooseActivity.class);
	intent.putExtra("curActivityName", "选择图片");
	CoverPhotoChooseActivity activity = AppTestSupport.start(CoverPhotoChooseActivity.class, intent);
	final GridView grid = (GridView) activity.findViewById(R.id.gridView);
	assertEquals(5, grid.getAdapter().getCount());

	activity.findViewById(R.id.next_buttonF).performClick();
	assertEquals("请先为您的相册作品选一张当封面图", ShadowToast.getTextOfLatestToast());
	// No Intent at all was started, so the refused next opened nothing.
	assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

	final String cover = dir + "2.jpg";
	// getView builds a fresh cell for position 2; its cover_view_id is the view that takes the
	// pick.
	grid.getAdapter().getView(2, null, grid).findViewById(R.id.cover_view_id).performClick();
	assertEquals(cover, new DiyData().getCoverPositionName(activity, "CoverName", "covername"));
	// Cells rebuilt after the pick must show child_imgchoose on cell 2 only.
	assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.child_imgchoose).getVisibility());
	assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.child_imgchoose).getVisibility());

	// once its picture is loaded, turning the cover right writes it upright (taller than wide)
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return NativeImageLoader.getInstance().getBitmapFromMemCache(cover) != null;
	    }
	});
	// The rotate tap comes only after the cover's bitmap sits in NativeImageLoader's memory cache
	// under its path.
	grid.getAdapter().getView(2, null, grid).findViewById(R.id.right_sacle).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// Decoding bounds only reads the size without pixels; after the turn the 300 by 200 file
		// must read 200 wide and 300 tall.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cover, bounds);
		return bounds.outHeight > bounds.outWidth;
	    }
	});
	BitmapFactory.Options bounds = new BitmapFactory.Options();
	bounds.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(cover, bounds);
	assertTrue(bounds.outHeight > bounds.outWidth);

	activity.findViewById(R.id.next_buttonF).performClick();
	Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	assertEquals(TagActivity.class.getName(), next.getComponent().getClassName());
	// TagActivity is told the previous screen's name through curActivityName.
	assertEquals("选择封面", next.getStringExtra("curActivityName"));
    }
}
