/*
 * Drives the photo picker grid under Robolectric. Six generated photos go in through the launch
 * intent, cells are tapped through the adapter, and the pick count is read back from the ComicDao
 * store. In order, it checks four things: fewer than five picks starts nothing, a second tap on a
 * cell unpicks it, five picks open the cover chooser, and once sixty picks exist another tap is
 * refused with a toast. Every step shares one DAO, so each count includes all picks made before
 * it.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.db.ComicDao;

@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {

    @Test
    public void picksAreStoredAtMostSixtyAndNextNeedsFive() throws Exception {
	AppTestSupport.setUp();
	DiyDevice.mediaStore();
	ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	// The nanoTime suffix gives each run its own folder, so the generated photo paths differ from
	// any made earlier.
	String trip = "/mnt/sdcard/Pictures/trip" + System.nanoTime() + "/";
	for (int i = 0; i < 6; i++) {
	    PhotoInfo info = new PhotoInfo();
	    info.path = DiyDevice.photo(trip + i + ".jpg", 200, 150);
	    photos.add(info);
	}
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShowActivity.class);
	intent.putExtra("photolist", photos);
	intent.putExtra("curActivityName", "trip");
	intent.putExtra("currentFolderName", "trip");
	intent.putExtra("parentposition", 2);
	PhotoShowActivity activity = AppTestSupport.start(PhotoShowActivity.class, intent);
	GridView grid = (GridView) activity.findViewById(R.id.photo_GridView);
	assertEquals("trip", ((TextView) activity.findViewById(R.id.back_textView)).getText().toString());
	ComicDao dao = ComicDao.getInstan(activity);

	for (int i = 0; i < 4; i++) {
	    tap(grid, i);
	}
	// Taps on cells 0 to 3 give four picks, counted from the DAO rather than from the grid.
	assertEquals(4, dao.getDiyPhotoChooseInfo().size());
	activity.findViewById(R.id.next_buttonF).performClick();
	assertEquals("图片至少需要选择5张以上", ShadowToast.getTextOfLatestToast());
	// No started activity means the five-pick rule stopped the move before any intent was sent.
	assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

	tap(grid, 5);
	tap(grid, 4);
	// Cell 4 is picked, then unpicked. With cells 0 to 3 and 5 that leaves five picks.
	tap(grid, 4); // toggled off again
	assertEquals(5, dao.getDiyPhotoChooseInfo().size());
	activity.findViewById(R.id.next_buttonF).performClick();
	Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	assertEquals(CoverPhotoChooseActivity.class.getName(), next.getComponent().getClassName());
	assertEquals("选择图片", next.getStringExtra("curActivityName"));

	// Rows for positions 5 to 59 under folder number 9 add 55 picks to the five, which makes
	// exactly sixty.
	for (int i = 5; i < 60; i++) { // picks in other folders count towards the 60
	    dao.insertDiyPhotoChooseInfo(i, 9, trip + "0.jpg");
	}
	// With sixty stored, picking cell 4 must fail, leaving the count at 60.
	tap(grid, 4);
	assertEquals(activity.getString(R.string.error_max_photo), ShadowToast.getTextOfLatestToast());
	assertEquals(60, dao.getDiyPhotoChooseInfo().size());
    }

    /**
     * Builds a fresh cell from the adapter instead of a laid-out child, so no measuring of the
     * grid is needed. The click goes to the cell's framelayout, where the pick toggle responds.
     */
    private static void tap(GridView grid, int position) {
	View cell = grid.getAdapter().getView(position, null, grid);
	cell.findViewById(R.id.framelayout).performClick();
    }
}
