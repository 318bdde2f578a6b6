/*
 * Tests of StartActivity, the launcher. launch() starts it with no intent, waits until it opens
 * the next screen, checks that it finishes and returns that intent. Calls in one test share
 * preferences and the database, so a flag set by one launch holds for the next. Routes are checked
 * for sign-in, the PointActivity screen and the main tabs. A cache clean-up runs while notifystart
 * is set and clears that flag. A viewed zip archive is unzipped and then played by
 * DisplayActivity.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.db.HomeComicDao;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.display.DisplayActivity;

/** The launcher: its splash, the cache clean-up, the route onward, and a viewed archive. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Fixed card paths shared by the tests; tearDown deletes these files after each test so none
     * carries over into the next.
     */
    private static final File ARCHIVE = new File("/mnt/sdcard/9manDownload/start_test_album.zip");
    private static final File UNZIPPED = new File("/mnt/sdcard/9man/mcomics/start_test_album/datas/contents/1.png");
    private static final File CACHED = new File("/mnt/sdcard/9man/mcomics/albumcache/start_test/cover.png");

    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
	ARCHIVE.delete();
	UNZIPPED.delete();
	CACHED.delete();
    }

    @Test
    public void launchRoutesToSignInIntroOrTabs() {
	// Before a device id is set, the launcher opens JMLoginActivity with type 1.
	Intent next = launch();
	assertEquals(JMLoginActivity.class.getName(), next.getComponent().getClassName());
	assertEquals(1, next.getIntExtra("type", 0));

	// With a device id the launcher goes on to PointActivity, and once ispointyes is false it goes
	// to MainActivity instead.
	shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	assertEquals(PointActivity.class.getName(), launch().getComponent().getClassName());

	SharedPreferenceUtil.getInstance().setBooleanValue(app, "ispointyes", false);
	assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launchEmptiesTheCachesOnceWhenNotifystartAsks() throws Exception {
	// An empty cached file and the same comic stored under lists 1 and 10 give the clean-up
	// something to remove.
	CACHED.getParentFile().mkdirs();
	new FileOutputStream(CACHED).close();
	HomeComicDao dao = HomeComicDao.getInstan(app);
	Comic cached = new Comic();
	cached.title = "缓存的作品";
	dao.insertComicInfo(cached, 1);
	dao.insertComicInfo(cached, 10);

	// The first launch deletes the cached file but keeps its folder, empties both lists and sets
	// notifystart to false.
	launch();
	assertFalse(CACHED.exists());
	assertTrue(CACHED.getParentFile().exists());
	assertEquals(0, dao.getComicInfos(1).size());
	assertEquals(0, dao.getComicInfos(10).size());
	assertFalse(SharedPreferenceUtil.getInstance().getBooleanValue(app, "notifystart"));

	// With notifystart now false, a second launch leaves the reinserted comic in place.
	dao.insertComicInfo(cached, 1);
	launch();
	assertEquals(1, dao.getComicInfos(1).size());
    }

    @Test
    public void viewedArchiveIsUnzippedAndPlayedLocally() throws Exception {
	ARCHIVE.getParentFile().mkdirs();
	ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ARCHIVE));
	// The entry path begins with the archive's base name, so unpacking puts it at UNZIPPED under
	// 9man/mcomics.
	zip.putNextEntry(new ZipEntry("start_test_album/datas/contents/1.png"));
	zip.write(new byte[] { 1, 2, 3 });
	zip.close();
	// An ACTION_VIEW intent with a file Uri, as another app would send to open the archive.
	Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(ARCHIVE), app, StartActivity.class);

	StartActivity start = AppTestSupport.start(StartActivity.class, view);
	final ShadowActivity shadow = shadowOf(start);
	AppTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);

	Intent play = shadow.getNextStartedActivity();
	assertEquals(DisplayActivity.class.getName(), play.getComponent().getClassName());
	// DisplayActivity gets "local" as its address, "1" for local play, the archive's file Uri and
	// the image folder inside the album.
	assertEquals("local", play.getStringExtra("downloadurl"));
	assertEquals("1", play.getStringExtra("islocalplay"));
	assertEquals("file:///mnt/sdcard/9manDownload/start_test_album.zip", play.getStringExtra("localpath"));
	assertEquals("datas/contents/", play.getStringExtra("replaceimagespath"));
	assertTrue(UNZIPPED.exists());
	// The "flag" preferences file holds "1" after a local play is started.
	assertEquals("1", app.getSharedPreferences("flag", 0).getString("flag", null));
	assertTrue(start.isFinishing());
    }

    /** Starts the launcher as the home screen does and returns the screen it opens after its splash. */
    private static Intent launch() {
	// The null intent starts the launcher without a Uri, as the home screen does.
	StartActivity start = AppTestSupport.start(StartActivity.class, null);
	final ShadowActivity shadow = shadowOf(start);
	AppTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
	// The launcher finishes itself once it has opened the next screen.
	assertTrue(start.isFinishing());
	return shadow.getNextStartedActivity();
    }
}
