/*
 * Walks the settings screen and the two web pages it links to. It toggles the start switch and
 * checks the stored preference, clears three cache files under the shared cache root, and forces
 * an update offer by setting the app's version code to 0. It then checks the download, rating and
 * navigation intents. The second test loads the About and More pages, reads the live page to
 * confirm it calls dialUtil.toDial, and invokes that JavaScript interface through reflection to
 * check the dial intent.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.db.SharedPreferenceUtil;

/** Settings: the start switch, clearing the caches, the version check, rating, About/More and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class JMSettingActivityTest {

    /**
     * Cache root on external storage; the files to clear are placed under it.
     */
    private static final String CACHE = "/mnt/sdcard/9man/mcomics/";
    /**
     * Application context used to build intents and to read the stored preferences.
     */
    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void settingsDoTheirJobs() throws Exception {
	final JMSettingActivity settings = AppTestSupport.start(JMSettingActivity.class,
		new Intent(app, JMSettingActivity.class).putExtra("curActivityName", "我的"));
	TextView start = (TextView) settings.findViewById(R.id.start_msg_switch);
	// The switch starts as "开"; one click turns it to "关" and stores false under "notifystart".
	assertEquals("开", start.getText().toString());
	start.performClick();
	assertEquals("关", start.getText().toString());
	assertFalse(SharedPreferenceUtil.getInstance().getBooleanValue(app, "notifystart"));

	// External storage is reported as mounted so the clearing step reaches the files.
	ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	// One file sits in each of three subtrees (page images, recordings, music), so the check
	// covers more than one folder.
	final File[] caches = { new File(CACHE + "3/page.png"), new File(CACHE + "recorder/9/1/1/a.mp3"),
		new File(CACHE + "musicfiles/song.mp3") };
	for (File f : caches) {
	    f.getParentFile().mkdirs();
	    f.createNewFile();
	}
	settings.findViewById(R.id.clear_cache_textView).performClick();
	// Clearing runs off the UI thread, so the test polls until all three files are gone.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return !caches[0].exists() && !caches[1].exists() && !caches[2].exists();
	    }
	});

	// an older app than the server's version is offered the update
	shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
	settings.findViewById(R.id.check_version_textView).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// An updateState of "1" in the "update" preferences marks that the server's version is
		// newer.
		return "1".equals(settings.getSharedPreferences("update", 0).getString("updateState", ""));
	    }
	});
	Dialog update = ShadowDialog.getLatestDialog();
	assertEquals("发现新版本", ((TextView) update.getWindow().findViewById(R.id.title)).getText().toString());
	((ViewGroup) update.getWindow().findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
	Intent download = shadowOf(settings).getNextStartedActivity();
	assertEquals(Intent.ACTION_VIEW, download.getAction());
	// Accepting opens an ACTION_VIEW intent whose URL ends in the apk's file name.
	assertTrue(download.getDataString().endsWith("album-store.apk"));

	settings.findViewById(R.id.please_comment_textView).performClick();
	// Rating opens the market details page for this app's package.
	assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
	// The rows and the screens they open are parallel arrays, and each opened screen gets "设置" as
	// its back label.
	int[] rows = { R.id.about_layout, R.id.more_app, R.id.loginlayout };
	Class<?>[] screens = { JMAboutActivity.class, JMMoreActivity.class, JMLoginActivity.class };
	for (int i = 0; i < rows.length; i++) {
	    settings.findViewById(rows[i]).performClick();
	    Intent next = shadowOf(settings).getNextStartedActivity();
	    assertEquals(screens[i].getName(), next.getComponent().getClassName());
	    assertEquals("设置", next.getStringExtra("curActivityName"));
	}
    }

    @Test
    public void aboutAndMoreShowTheServersPageAndItsDialLink() throws Exception {
	Class<?>[] screens = { JMAboutActivity.class, JMMoreActivity.class };
	// Each screen is paired with the string resource for the URL it loads.
	int[] urls = { R.string.jm_about_url_str, R.string.jm_more_url_str };
	for (int i = 0; i < screens.length; i++) {
	    Activity page = AppTestSupport.start(screens[i].asSubclass(Activity.class),
		    new Intent(app, screens[i]).putExtra("curActivityName", "设置"));
	    WebView web = (WebView) page.findViewById(R.id.about_webView);
	    String url = app.getString(urls[i]);
	    assertEquals(url, shadowOf(web).getLastLoadedUrl());
	    // Reads the whole live page (the \A delimiter makes Scanner return everything) and checks
	    // that it calls the dial interface.
	    assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("dialUtil.toDial"));

	    Object dial = shadowOf(web).getJavascriptInterface("dialUtil");
	    // getMethod finds the public toDial(String), and setAccessible lets invoke work even if
	    // the interface's class isn't public.
	    Method toDial = dial.getClass().getMethod("toDial", String.class);
	    toDial.setAccessible(true);
	    toDial.invoke(dial, "4000000000");
	    Intent call = shadowOf(page).getNextStartedActivity();
	    // The call must produce ACTION_DIAL with a tel: URI for the given number, not a direct
	    // call.
	    assertEquals(Intent.ACTION_DIAL, call.getAction());
	    assertEquals("tel:4000000000", call.getDataString());
	}
    }
}
