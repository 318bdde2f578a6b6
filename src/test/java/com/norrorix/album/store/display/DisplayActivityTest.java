/*
 * Two end-to-end checks around DisplayActivity and its Cocos2d-x bridge. The first runs the
 * comment-fetch task for a works-list row, waits for it to start DisplayActivity, builds that
 * activity from the started intent and reads the launch values it stored in Cocos2dxLocalStorage.
 * It also checks the wake lock, the keep-screen-on flag, landscape orientation, and that pausing
 * releases the lock. The second feeds a synthetic tone to AudioRecord, records through
 * Cocos2dxRecorder to an MP3 file, follows the handler messages from start to stop, and checks
 * that the share bridge starts no activity.
 */
package com.norrorix.album.store.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.cocos2dx.lib.Cocos2dxRecorder;
import org.cocos2dx.lib.Cocos2dxShare;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.utils.MyTaskUtils;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

    @Test
    public void aWorksPlayChainStoresTheLaunchValuesForTheEngineAndHoldsTheWakeLock() throws Exception {
	AppTestSupport.setUp();
	Activity list = Robolectric.buildActivity(Activity.class).setup().get();
	Comic comic = new Comic(); // a row of a works list, as DealJSON makes it
	comic.chapterid = 101;
	comic.title = "海边的一天";
	comic.sharecontent = "夏天去海边玩";
	comic.songname = "小幸运";
	comic.ycname = "田馥甄";
	comic.fcname = "";
	comic.recorderpath = "recorder/1/1/1";
	comic.fullcoverimg = "http://www.albumapp.example:8080/jmcomicv2/recorder/1/1/1/comicimg_h.png";
	comic.downloadurl = "http://www.albumapp.example:8080/jmcomicv2/comics/moban/spring/ol/1/";
	// The 1 passed here comes back as DisplayActivity.indexno; the arguments ask for page 0 of
	// chapter 101's comments.
	new MyTaskUtils.GetDisPlayCommentAsyncTask(list, comic, 1, "").execute(
		"http://www.comics-host.example:8080/jmcomicv2/v1/comic/comments.json", "101", "0");
	// The task finishes off the calling thread, so the test polls until an activity start is
	// recorded on the application.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	    }
	});
	Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
	// Only the digits-only shape of goodnums is checked, not its value.
	assertTrue(list.getSharedPreferences("goodnums", 0).getString("goodnums", "").matches("\\d+"));

	ActivityController<DisplayActivity> player = Robolectric.buildActivity(DisplayActivity.class, intent).setup();
	// Opening the storage after setup lets the test read the values the activity stored while it
	// was set up; destory closes it again.
	Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", RuntimeEnvironment.getApplication());
	assertTrue(Cocos2dxLocalStorage.getItem("comments").contains("好美的海!"));
	// Title and song name are stored URL-encoded as UTF-8, while paths and ids are stored as
	// given.
	assertEquals(URLEncoder.encode("海边的一天", "UTF-8"), Cocos2dxLocalStorage.getItem("diytitle"));
	assertEquals(URLEncoder.encode("小幸运", "UTF-8"), Cocos2dxLocalStorage.getItem("songname"));
	assertEquals("0", Cocos2dxLocalStorage.getItem("islocalplay"));
	assertEquals("recorder/1/1/1", Cocos2dxLocalStorage.getItem("replaceimagespath"));
	assertEquals("recorder/1/1/1", Cocos2dxLocalStorage.getItem("onlinerecorderpath"));
	assertEquals(comic.downloadurl, Cocos2dxLocalStorage.getItem("downloadurl"));
	assertEquals("101", Cocos2dxLocalStorage.getItem("chapterid"));
	// scenepath is a fixed external-storage base; none of the row's fields supply it.
	assertEquals("/mnt/sdcard/9man/mcomics/", Cocos2dxLocalStorage.getItem("scenepath"));
	Cocos2dxLocalStorage.destory();
	assertEquals("1", DisplayActivity.indexno);
	assertEquals("海边的一天", DisplayActivity.title);

	DisplayActivity activity = player.get();
	assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
	// Pausing must release the wake lock taken during setup.
	player.pause();
	assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theEngineRecordsTheMicrophoneToAnMp3AndItsShareCallDoesNothing() throws Exception {
	AppTestSupport.setUp();
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class);
	intent.putExtra("replaceimagespath", "recorder/temp/"); // a template preview
	DisplayActivity activity = AppTestSupport.start(DisplayActivity.class, intent);
	// Each read fills samples of a 440 Hz sine at 44100 samples per second with amplitude 6000. t
	// carries over between reads, so the wave stays continuous across buffers; for example, t = 25
	// gives 6000·sin(2π·440·25/44100) = 6000·sin(1.567), about 6000.
	ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a 440 Hz tone
	    int t;

	    public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
		for (int i = 0; i < size; i++, t++) {
		    data[offset + i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * t / 44100));
		}
		return size;
	    }
	});
	final List<Integer> messages = new ArrayList<Integer>();
	final Cocos2dxRecorder recorder = new Cocos2dxRecorder(activity);
	// The handler runs on the main looper and keeps only each message's what value, in arrival
	// order.
	recorder.setHandle(new Handler(Looper.getMainLooper()) {
	    public void handleMessage(Message msg) {
		messages.add(msg.what);
	    }
	});
	String name = "rec" + System.nanoTime() + ".mp3";
	assertTrue(recorder.startRecorder(name));
	final File mp3 = new File(recorder.getRecorderFilePath(name));
	// Waiting for more than 4096 bytes makes sure real encoded audio reached the file before
	// recording stops.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return mp3.length() > 4096;
	    }
	});
	assertTrue(recorder.stopRecorder() >= 1);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return messages.contains(Cocos2dxRecorder.MSG_REC_STOPPED);
	    }
	});
	// MSG_REC_STARTED must be the first message, ahead of any others.
	assertEquals(Cocos2dxRecorder.MSG_REC_STARTED, (int) messages.get(0));
	assertFalse(recorder.isRecording());
	FileInputStream in = new FileInputStream(mp3);
	int b0 = in.read(), b1 = in.read();
	in.close();
	// A 0xFF byte followed by a byte with its top three bits set is the MPEG frame sync.
	assertTrue(b0 == 0xFF && (b1 & 0xE0) == 0xE0); // an MPEG audio frame
	assertEquals(mp3.getPath(), recorder.getRecorderFilePath(name));

	// For work 101 the share bridge starts no activity.
	new Cocos2dxShare(activity).shareComponents(101, 1);
	assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
