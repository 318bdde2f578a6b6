/*
 * Tests the template screen reached after music choice, against the backend and a shadow device.
 * Helpers open the screen with an empty music list, wait for a filled grid with the load view
 * hidden, drive the sort popup, and press the latest alert dialog's buttons by index. Four tests
 * cover four paths. The first covers orientation filtering, sorting, preview and the engine cache
 * cleanup. The second is a full upload from music choice through sign-up by device id, details and
 * sharing. The third is reload after a failed template load, and the fourth is three upload
 * attempts under a dropped network. Screens pass state through preferences, DAO tables and started
 * intents, so the steps keep their order.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.SceneInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.db.DiyDao;
import com.norrorix.album.store.db.SavelabelDao;
import com.norrorix.album.store.display.DisplayActivity;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.MD5Util;
import com.norrorix.album.store.utils.RemoteManager;

@RunWith(RobolectricTestRunner.class)
public class SceneShowActivityTest {

    /**
     * The data list endpoint, queried directly to find the uploaded work in the newest list
     * 100201.
     */
    private static final String DATA_INFOS = "http://api.photo-album.example:8080/jmcomicv2/v2/appclient/data_infos.json";

    @Test
    public void templatesOfThePhotosOrientationSortedByThePopupAndPreviewed() throws Exception {
	AppTestSupport.setUp();
	AppTestSupport.signIn(1, "小明");
	Context app = RuntimeEnvironment.getApplication();
	// Three wide photos to one tall mark the picks as mostly wide, and the grid then lists two
	// templates.
	app.getSharedPreferences("WidthCount", 0).edit().putInt("widthcount", 3).commit(); // wide photos
	app.getSharedPreferences("HeightCount", 0).edit().putInt("heightcount", 1).commit();
	SceneShowActivity activity = templates();
	assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_view).getVisibility());
	assertEquals("秋叶", firstTitle(activity)); // newest, horizontal templates only
	assertEquals(2, grid(activity).getAdapter().getCount());

	// Row 1 of the order popup lists by use and row 0 by newest. Each sort waits for the reload
	// before reading.
	sortBy(activity, 1);
	assertEquals("春日", firstTitle(activity)); // most used
	assertEquals(1, new DiyData().getCount(activity, "MoBanName", "mobanname"));
	sortBy(activity, 0);
	assertEquals("秋叶", firstTitle(activity));
	assertEquals("秋叶", firstTitle(templates())); // the next visit keeps the newest order

	// the engine's download cache: slot 3 was the last used, so slot 4 is cleared for this one
	File slot = new File("/mnt/sdcard/9man/mcomics/4/old");
	slot.getParentFile().mkdirs();
	slot.createNewFile();
	// The store is opened, written and closed in that order, so the index is saved before the
	// screen reads it.
	Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", app);
	Cocos2dxLocalStorage.setItem("onlinedownload/index", "3");
	Cocos2dxLocalStorage.destory();
	GridView grid = grid(activity);
	grid.getAdapter().getView(0, null, grid).findViewById(R.id.layout).performClick();
	// The tapped cell's position, 0, is what gets stored as the scene position.
	assertEquals(0, new DiyData().getDiyData(activity, "ScenePosition", "sceneposition"));
	((LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
	// The progress dialog is taken right after the click, and once the play intent exists it must
	// no longer be showing.
	Dialog initialising = ShadowDialog.getLatestDialog();
	Intent play = nextStarted();
	assertEquals(DisplayActivity.class.getName(), play.getComponent().getClassName());
	// The preview plays the photos from recorder/temp/ as a local preview, not a local play, with
	// a download URL ending in "/ol/1/".
	assertEquals("recorder/temp/", play.getStringExtra("replaceimagespath"));
	assertEquals("1", play.getStringExtra("localpreview"));
	assertEquals("0", play.getStringExtra("islocalplay"));
	assertTrue(play.getStringExtra("downloadurl").endsWith("/ol/1/"));
	assertFalse(initialising.isShowing());
	assertFalse(slot.getParentFile().exists());
    }

    @Test
    public void uploadWithMusicSharesTheWorkWhichShowsInMyWorksAndOnTheServer() throws Exception {
	AppTestSupport.setUp();
	DiyDevice.mediaStore();
	Context app = RuntimeEnvironment.getApplication();
	// The permission and a device id unique to this run let the screen read an IMEI no earlier run
	// has used, so sign-up makes a new user.
	shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86" + System.nanoTime());
	String dir = "/mnt/sdcard/Pictures/up" + System.nanoTime() + "/";
	for (int i = 0; i < 5; i++) {
	    // Five picks at positions 0 to 4 in folder 1, all wide photos from a fresh folder.
	    ComicDao.getInstan(app).insertDiyPhotoChooseInfo(i, 1, DiyDevice.photo(dir + i + ".jpg", 300, 200));
	}
	ArrayList<BMusicInfo> music = new ArrayList<BMusicInfo>();
	// One generated mp3 with a title and an artist forms the music list.
	music.add(DiyDevice.mp3("/mnt/sdcard/Music/up" + System.nanoTime() + ".mp3", "海风", "阿蓝"));
	SavelabelDao.getInstan(app).insertSaveLabelInfo("旅行");
	Intent intent = new Intent(app, BMusicActivity.class);
	intent.putExtra("curActivityName", "选择标签");
	intent.putExtra("musiclist", music);
	BMusicActivity bmusic = AppTestSupport.start(BMusicActivity.class, intent);
	// The cover is set to the first photo before the upload flow starts.
	new DiyData().insertCoverPositionName(bmusic, "CoverName", "covername", dir + "0.jpg");
	ListView songs = (ListView) bmusic.findViewById(R.id.musiclistView);
	// Picking the first song and confirming the music dialog starts the template screen, whose
	// intent nextStarted returns.
	songs.getAdapter().getView(0, null, songs).findViewById(R.id.item_layout).performClick();
	bmusic.findViewById(R.id.write_musicInfobtn).performClick();
	((LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonlayout)).getChildAt(0).performClick();

	// a new device signs up by its IMEI, then the templates load
	final SceneShowActivity activity = AppTestSupport.start(SceneShowActivity.class, nextStarted());
	waitForTemplates(activity);
	// A positive uid after the templates load shows that the device sign-up stored one.
	int uid = new GetNormalInfo().getUserUid(app);
	assertTrue(uid > 0);
	GridView grid = grid(activity);
	// The template is found by name, because list order is not fixed across runs. Button 1 then
	// skips the preview.
	for (int i = 0; i < grid.getAdapter().getCount(); i++) {
	    if (((SceneInfo) grid.getAdapter().getItem(i)).scenename.equals("春日")) {
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.layout).performClick();
	    }
	}
	button(1).performClick(); // no preview

	// With no user name the profile is offered. It is declined, and name and id are then written
	// straight to local storage.
	activity.findViewById(R.id.next_buttonF).performClick(); // no user name yet: the profile is offered
	button(1).performClick();
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(app, String.valueOf(uid), "阿蓝", "alan" + uid);
	activity.findViewById(R.id.next_buttonF).performClick();
	AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
	// Confirming empty details gives a toast and leaves the dialog open for the next attempt.
	button(0).performClick();
	assertEquals("请先对你的相册作品进行详细的备注", ShadowToast.getTextOfLatestToast());
	// uid modulo 10000 keeps the title distinct per user; uid 123456 gives "海边3456".
	String title = "海边" + (uid % 10000);
	((EditText) details.findViewById(R.id.diytitle)).setText(title);
	((EditText) details.findViewById(R.id.introduction)).setText("一起去看海");
	button(0).performClick();

	// The upload is done when DiyDao holds index "1" and the share dialog with its list is shown.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return DiyDao.getInstan(activity).diyIsFirstExist("1")
			&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview) != null;
	    }
	});
	assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	// The first upload of this new user gets index number "1".
	assertEquals("1", DiyDao.getInstan(activity).getDiyIndexno("1"));
	assertEquals(View.VISIBLE, activity.findViewById(R.id.next_diybtn).getVisibility());
	assertEquals(View.GONE, activity.findViewById(R.id.next_buttonF).getVisibility());
	assertEquals(View.VISIBLE, activity.findViewById(R.id.home_view).getVisibility());
	assertEquals(View.INVISIBLE, activity.findViewById(R.id.choose_view).getVisibility());
	// The cover URL is built from uid and 1/1, and a non-empty cache file named by its MD5 shows
	// the cover was fetched.
	String cover = "http://api.photo-album.example:8080/jmcomicv2/recorder/" + uid + "/1/1/comicimg_h.png";
	assertTrue(new File("/mnt/sdcard/9man/mcomics/albumcache/" + MD5Util.encode(cover)).length() > 0);
	// The server must report the chosen music file, looked up by the screen's musicMd5, as stored
	// for this uid.
	assertTrue(new JSONObject(new RemoteManager().getRemoteData(RemoteManager.ISMUSIC,
		"http://api.photo-album.example:8080/jmcomicv2/v1/recorder/comfileexists.json", String.valueOf(uid),
		activity.musicMd5)).getBoolean("fileexists"));
	// Page 0 of the newest list must contain the uploaded title.
	JSONObject newest = new JSONObject(new RemoteManager().getRemoteData(RemoteManager.HOME_MORE, DATA_INFOS, "100201", "0"));
	assertTrue(newest.getJSONArray("datas").toString().contains("\"title\":\"" + title + "\""));

	// the share dialog's "my works" row: the work is listed there with its music
	ListView shares = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
	// Five share rows: row 3 shares by text and row 4 opens the user's works.
	assertEquals(5, shares.getAdapter().getCount());
	shares.getAdapter().getView(3, null, shares).findViewById(R.id.item_layout).performClick();
	// The started intent is a chooser, and the real send intent rides in its EXTRA_INTENT.
	Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
	// The shared text is the introduction plus a link built from 1, the uid and 1.
	assertEquals("一起去看海 http://www.album-server.example/s/?i=1," + uid + ",1", send.getStringExtra(Intent.EXTRA_TEXT));
	shares.getAdapter().getView(4, null, shares).findViewById(R.id.item_layout).performClick();
	final MyDiyActivity mine = AppTestSupport.start(MyDiyActivity.class, nextStarted());
	final ListView works = (ListView) mine.findViewById(R.id.mydiylistView);
	// The works list fills off the main thread, so the wait ends when it holds one work.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return works.getAdapter() != null && works.getAdapter().getCount() == 1;
	    }
	});
	Comic work = (Comic) works.getAdapter().getItem(0);
	assertEquals(title, work.title);
	assertEquals("海风", work.songname);
	assertEquals("一起去看海", work.sharecontent);
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void failedTemplatesLoadShowsReloadWhichLoadsThem() {
	AppTestSupport.setUp();
	AppTestSupport.signIn(1, "小明");
	AppTestSupport.DroppedNetwork.down = true;
	// With the network down, the template load fails, the grid gets no adapter and the reload
	// button appears.
	SceneShowActivity activity = open();
	View reload = AppTestSupport.waitForReloadButton(activity);
	assertEquals("网络未连接,请检查您的网络", ShadowToast.getTextOfLatestToast());
	assertNull(grid(activity).getAdapter());

	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	waitForTemplates(activity);
	assertEquals(View.GONE, reload.getVisibility());
	assertEquals("秋叶", firstTitle(activity));
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void aFailedUploadIsTriedThreeTimesThenOfferedAgain() throws Exception {
	Context app = AppTestSupport.setUp();
	DiyDevice.mediaStore();
	// Name and id are preset so no sign-up or profile step comes before the upload.
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(app, "1", "小明", "xiaoming");
	String photo = DiyDevice.photo("/mnt/sdcard/Pictures/re" + System.nanoTime() + "/0.jpg", 300, 200);
	ComicDao.getInstan(app).insertDiyPhotoChooseInfo(0, 1, photo);
	Intent intent = new Intent(app, BMusicActivity.class);
	intent.putExtra("curActivityName", "选择标签");
	intent.putExtra("musiclist", new ArrayList<BMusicInfo>());
	BMusicActivity bmusic = AppTestSupport.start(BMusicActivity.class, intent);
	new DiyData().insertCoverPositionName(bmusic, "CoverName", "covername", photo);
	// An empty music list, with a single pick, still leads on to the template screen.
	bmusic.findViewById(R.id.next_buttonF).performClick();
	final SceneShowActivity activity = AppTestSupport.start(SceneShowActivity.class, nextStarted());
	waitForTemplates(activity);
	grid(activity).getAdapter().getView(0, null, grid(activity)).findViewById(R.id.layout).performClick();
	button(1).performClick(); // no preview

	// The network drops only after the templates loaded, so only the upload fails.
	AppTestSupport.DroppedNetwork.down = true;
	activity.findViewById(R.id.next_buttonF).performClick();
	AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
	((EditText) details.findViewById(R.id.diytitle)).setText("断网");
	((EditText) details.findViewById(R.id.introduction)).setText("上传不了");
	button(0).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return ((Button) activity.findViewById(R.id.next_buttonF)).getText().toString().equals("上传出错,请重新上传");
	    }
	});
	// Counts the progress dialogs that showed the compress-and-upload message. Three means three
	// attempts before the button switched to its retry text.
	int tries = 0;
	for (Dialog shown : ShadowDialog.getShownDialogs()) {
	    if (shown instanceof ProgressDialog && "压缩文件上传".equals(shadowOf((ProgressDialog) shown).getMessage())) {
		tries++;
	    }
	}
	assertEquals(3, tries);
	assertEquals("网络未连接或网络信号差", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the screen with an empty music list, as the template and reload tests need.
     */
    private static SceneShowActivity open() {
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneShowActivity.class);
	intent.putExtra("curActivityName", "背景音乐");
	intent.putExtra("musiclist", new ArrayList<BMusicInfo>());
	return AppTestSupport.start(SceneShowActivity.class, intent);
    }

    private static SceneShowActivity templates() {
	SceneShowActivity activity = open();
	waitForTemplates(activity);
	return activity;
    }

    private static void waitForTemplates(final SceneShowActivity activity) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// Checking the load view as well as the items lets the same wait serve after a sort, when
		// the grid already holds items.
		return grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() > 0
			&& activity.findViewById(R.id.load_view).getVisibility() == View.GONE;
	    }
	});
    }

    private static void sortBy(SceneShowActivity activity, int row) {
	activity.findViewById(R.id.choose_view).performClick();
	ListView orders = (ListView) activity.popupWindow.getContentView().findViewById(R.id.selectView);
	// Position and id are both the row index, and no view is passed.
	orders.performItemClick(null, row, row);
	waitForTemplates(activity);
    }

    private static GridView grid(Activity activity) {
	return (GridView) activity.findViewById(R.id.scene_gridView);
    }

    private static String firstTitle(Activity activity) {
	return ((SceneInfo) grid(activity).getAdapter().getItem(0)).scenename;
    }

    /**
     * Button index in the latest alert dialog: in these tests 0 confirms and 1 declines.
     */
    private static View button(int index) {
	return ((LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonlayout)).getChildAt(index);
    }

    /**
     * Waits until a start is queued on the application, then pops it, so each call uses up one
     * started intent.
     */
    private static Intent nextStarted() {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	    }
	});
	return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
