/*
 * Drives BMusicActivity end to end: five chosen photos and one device track are stored, then the
 * screen is run once with no track and once with a track whose names go through the info dialog.
 * Each run ends when the next screen's Intent appears, and the test then checks that Intent's
 * extras, the stored counts and names, and the files written under the temp directory.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.BMusicAdapter;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.utils.DiyData;

@RunWith(RobolectricTestRunner.class)
public class BMusicActivityTest {

    /**
     * Directory where the album's photos, music and .so description files are written.
     */
    private static final String TEMP = "/mnt/sdcard/9man/mcomics/recorder/temp/";

    @Test
    public void noMusicOrAPlayingTrackWithItsNamesThenTheAlbumFilesForTheTemplates() throws Exception {
	AppTestSupport.setUp();
	DiyDevice.mediaStore();
	// nanoTime keeps each run's photo paths apart from earlier runs.
	String dir = "/mnt/sdcard/Pictures/music" + System.nanoTime() + "/";
	ComicDao dao = ComicDao.getInstan(RuntimeEnvironment.getApplication());
	// Three landscape and two portrait photos; the later asserts expect widthcount 3 and
	// heightcount 2 from this mix.
	for (int i = 0; i < 5; i++) { // three wide, two tall
	    dao.insertDiyPhotoChooseInfo(i, 1, DiyDevice.photo(dir + i + ".jpg", i < 3 ? 1600 : 300, i < 3 ? 1200 : 400));
	}
	ArrayList<BMusicInfo> music = new ArrayList<BMusicInfo>();
	// The title given here is what the info dialog prefills as the song name.
	music.add(DiyDevice.mp3("/mnt/sdcard/Music/song" + System.nanoTime() + ".mp3", "海风", "阿蓝"));

	// no music: next makes the photos' files only
	BMusicActivity activity = AppTestSupport.start(BMusicActivity.class, intent(music));
	// No row was tapped, so next goes on with an empty music list.
	activity.findViewById(R.id.next_buttonF).performClick();
	Intent scenes = nextStarted();
	assertEquals(0, ((List<?>) scenes.getSerializableExtra("musiclist")).size());
	assertFalse(new File(TEMP + "modifysoundarray.so").exists());
	// Photos are named by index, so 4 is the fifth photo.
	assertTrue(new File(TEMP + "images1/4").isFile());

	// a track: it plays, its names are asked for and checked, then the files are made with it
	activity = AppTestSupport.start(BMusicActivity.class, intent(music));
	ListView list = (ListView) activity.findViewById(R.id.musiclistView);
	// Builds the first row and taps it, which selects the track and starts playback.
	list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
	assertTrue(BMusicAdapter.mediaPlayer.isPlaying());
	assertEquals(View.GONE, activity.findViewById(R.id.next_buttonF).getVisibility());
	activity.findViewById(R.id.write_musicInfobtn).performClick();
	// Opening the info dialog releases the shared player, leaving the static field null.
	assertEquals(null, BMusicAdapter.mediaPlayer);
	AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
	EditText name = (EditText) dialog.findViewById(R.id.musicname_edittext);
	assertEquals("海风", name.getText().toString());
	// The first child of buttonlayout is the button that submits the dialog.
	View post = ((LinearLayout) dialog.findViewById(R.id.buttonlayout)).getChildAt(0);
	name.setText("");
	post.performClick();
	assertEquals("请先输入音乐的歌曲名", ShadowToast.getTextOfLatestToast());
	// 31 characters, rejected as too long.
	name.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
	post.performClick();
	assertEquals("歌曲名输入过长", ShadowToast.getTextOfLatestToast());
	name.setText("海风");
	// musicbtn is tapped before the singer field is filled in.
	dialog.findViewById(R.id.musicbtn).performClick();
	((EditText) dialog.findViewById(R.id.resinger_edittext)).setText("小红");
	post.performClick();

	scenes = nextStarted();
	assertEquals(SceneShowActivity.class.getName(), scenes.getComponent().getClassName());
	assertEquals("背景音乐", scenes.getStringExtra("curActivityName"));
	assertEquals(1, ((List<?>) scenes.getSerializableExtra("musiclist")).size());
	assertEquals("小红", new DiyData().getMusicData(activity, "ResignerName", "resignername"));
	assertEquals(3, new DiyData().getDiyData(activity, "WidthCount", "widthcount"));
	assertEquals(2, new DiyData().getDiyData(activity, "HeightCount", "heightcount"));
	BitmapFactory.Options bounds = new BitmapFactory.Options();
	bounds.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(TEMP + "images1/0", bounds);
	// The 1600 by 1200 photos come out at most 1000 pixels on each side.
	assertTrue(bounds.outWidth <= 1000 && bounds.outHeight <= 1000);
	// The chosen track is copied byte for byte as 0.mp3.
	assertArrayEquals(Files.readAllBytes(new File(music.get(0).bmpath).toPath()),
		Files.readAllBytes(new File(TEMP + "musics1/0.mp3").toPath()));
	assertTrue(new String(Files.readAllBytes(new File(TEMP + "modifysoundarray.so").toPath()))
		.contains("soundpathArray[1][0].playtime =1;"));
	assertTrue(new String(Files.readAllBytes(new File(TEMP + "modifyimagesarray.so").toPath()))
		.contains("updateImageArray[1][4].imagepath ='recorder/temp/images1/4';"));
    }

    /**
     * Arrives as if sent from the label choice screen.
     */
    private static Intent intent(ArrayList<BMusicInfo> music) {
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), BMusicActivity.class);
	intent.putExtra("curActivityName", "选择标签");
	intent.putExtra("musiclist", music);
	return intent;
    }

    /**
     * Polls through waitUntil (10 s at most, idling the main looper) until some activity is
     * started, then takes its Intent so a later call sees only a newer one.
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
