/*
 * A single test of the album-folder tab, run against a media store set up through DiyDevice with
 * three 200×150 photos in a new trip folder, a tiny one, and one camera photo. The tab is built
 * with MainActivity as its parent and set up, and the test waits for its adapter. It checks the
 * rows: the take-photo row first, Camera second, then other folders. A folder click sends its
 * photos to PhotoShowActivity and the first row fires the still-image camera action. A resume
 * picks up a new camera photo, and two back presses finish both the tab and its parent.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.ImageBean;
import com.norrorix.album.store.bean.PhotoInfo;

@RunWith(RobolectricTestRunner.class)
public class PhotoCategoryActivityTest {

    @Test
    public void foldersOfTheMediaStoreWithCameraSecondTakePhotoFirstAndDoubleBack() throws Exception {
	AppTestSupport.setUp();
	DiyDevice.mediaStore();
	// nanoTime makes the folder path new on each run, so earlier runs' files never add to its
	// count.
	String trip = "/mnt/sdcard/Pictures/trip" + System.nanoTime() + "/";
	for (int i = 0; i < 3; i++) {
	    DiyDevice.photo(trip + i + ".jpg", 200, 150);
	}
	DiyDevice.photo(trip + "tiny.jpg", 8, 8); // under 5 KB: left out
	DiyDevice.photo("/mnt/sdcard/DCIM/Camera/c" + System.nanoTime() + ".jpg", 200, 150);
	MainActivity main = AppTestSupport.start(MainActivity.class, null);
	ActivityController<PhotoCategoryActivity> controller = Robolectric.buildActivity(PhotoCategoryActivity.class,
		new Intent(main, PhotoCategoryActivity.class));
	final PhotoCategoryActivity tab = controller.get();
	// The parent is set between get() and setup(), so it is already in place when the activity is
	// created.
	shadowOf(tab).setParent(main); // the DIY tab of the main screen
	controller.setup();
	final ListView list = (ListView) tab.findViewById(R.id.main_listView);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return list.getAdapter() != null;
	    }
	});

	assertEquals("选择相册", ((TextView) tab.findViewById(R.id.title_text)).getText().toString());
	// Three rows, the third being trip, which counts only its three larger photos as "(3)".
	assertEquals(3, list.getAdapter().getCount());
	assertEquals("我要拍照", ((ImageBean) list.getAdapter().getItem(0)).folderName);
	assertEquals("Camera", ((ImageBean) list.getAdapter().getItem(1)).folderName);
	View tripRow = list.getAdapter().getView(2, null, list);
	assertEquals("(3)", ((TextView) tripRow.findViewById(R.id.group_count)).getText().toString());

	tripRow.findViewById(R.id.item_layout).performClick();
	// The started intent is read from the application's shadow rather than the tab's.
	Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
	assertEquals(3, ((ArrayList<?>) show.getSerializableExtra("photolist")).size());
	assertTrue(((PhotoInfo) ((ArrayList<?>) show.getSerializableExtra("photolist")).get(0)).path.startsWith(trip));
	// parentposition is the index of the clicked row, 2 for the trip folder.
	assertEquals(2, show.getIntExtra("parentposition", -1));

	// the camera row, then a new photo in the camera folder is listed on return
	list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
	assertEquals("android.media.action.STILL_IMAGE_CAMERA",
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	DiyDevice.photo("/mnt/sdcard/DCIM/Camera/c" + System.nanoTime() + ".jpg", 200, 150);
	// pause and resume make the tab list the folders again, so the Camera row's count goes from 1
	// to 2.
	controller.pause().resume();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return ((ImageBean) list.getAdapter().getItem(1)).imageCounts == 2;
	    }
	});

	tab.onBackPressed();
	// The first back press only shows the press-again toast and does not finish.
	assertEquals(tab.getString(R.string.setting_exit_click_double), ShadowToast.getTextOfLatestToast());
	assertFalse(tab.isFinishing());
	tab.onBackPressed();
	assertTrue(tab.isFinishing());
	// The second press finishes the tab and its parent MainActivity together.
	assertTrue(main.isFinishing());
    }
}
