/*
 * A single test drives TagActivity. It waits for two tag groups loaded into R.id.layout, then
 * checks that the next button is refused until a label is chosen. A chosen label is saved through
 * SavelabelDao, and the next button then starts BMusicActivity with the media store's music in
 * musiclist. Started activities are read from the application's shadow.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.db.SavelabelDao;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @Test
    public void tagGroupsFromTheServerOneLabelNeededThenTheMusicOfTheMediaStore() throws Exception {
	AppTestSupport.setUp();
	DiyDevice.mediaStore();
	// The run-unique path keeps each run's file distinct; it is expected to be the only entry in
	// musiclist.
	String song = "/mnt/sdcard/Music/song" + System.nanoTime() + ".mp3";
	DiyDevice.mp3(song, "海风", "阿蓝");
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class);
	intent.putExtra("curActivityName", "选择封面");
	TagActivity activity = AppTestSupport.start(TagActivity.class, intent);
	final LinearLayout groups = (LinearLayout) activity.findViewById(R.id.layout);
	// Groups are built after a background load, so the wait holds until both are in the layout.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return groups.getChildCount() == 2;
	    }
	});
	LinearLayout style = (LinearLayout) groups.getChildAt(0);
	assertEquals("风格", ((TextView) style.getChildAt(0)).getText().toString());
	// Each group layout holds a title as child 0, as the style group shows, and a label grid as
	// child 1; the second grid has 3 labels.
	GridView labels = (GridView) ((LinearLayout) groups.getChildAt(1)).getChildAt(1);
	assertEquals(3, labels.getAdapter().getCount());

	activity.findViewById(R.id.next_buttonF).performClick();
	assertEquals("请先选择标签,以方便相册分类", ShadowToast.getTextOfLatestToast());
	// Without a label, the toast shows and no screen starts.
	assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

	Button travel = (Button) labels.getAdapter().getView(0, null, labels).findViewById(R.id.labelname);
	assertEquals("旅行", travel.getText().toString());
	// Clicking a label saves its name at once, which the DAO check confirms.
	travel.performClick();
	assertTrue(SavelabelDao.getInstan(activity).IsExistLabelName("旅行"));

	activity.findViewById(R.id.next_buttonF).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	    }
	});
	Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	assertEquals(BMusicActivity.class.getName(), next.getComponent().getClassName());
	// musiclist is a serialized list of BMusicInfo; the one entry carries the path and title given
	// above.
	List<?> music = (List<?>) next.getSerializableExtra("musiclist");
	assertEquals(1, music.size());
	assertEquals(song, ((BMusicInfo) music.get(0)).bmpath);
	assertEquals("海风", ((BMusicInfo) music.get(0)).musictitle);
    }
}
