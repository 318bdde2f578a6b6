/*
 * Opens ShareDialog for a work and taps each of its rows: two WeChat scenes, a Qzone row, the
 * system chooser and, when the type argument is 2, a link to the user's own works. A PNG cover is
 * first written to the album cache, so the WeChat message is expected to carry a thumbnail. WeChat
 * requests are read back from the SDK's last request, and the other rows from activities started
 * on the application.
 */
package com.norrorix.album.store.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MyDiyActivity;
import com.norrorix.album.store.bean.ShareInfo;
import com.norrorix.album.store.utils.MD5Util;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXVideoObject;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private static final String URL = "http://www.album-server.example/s/?i=1,7,1";
    private static final String COVER = "http://api.photo-album.example:8080/jmcomicv2/recorder/7/1/1/comicimg_h.png";

    @Test
    public void aNewWorkGoesToWeChatQzoneOtherAppsOrMyWorks() throws Exception {
	AppTestSupport.setUp();
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	// The cached file is named by MD5Util.encode of the cover URL; thumbData below is expected to
	// be filled.
	File cached = new File("/mnt/sdcard/9man/mcomics/albumcache/" + MD5Util.encode(COVER)); // the cover as the upload keeps it
	cached.getParentFile().mkdirs();
	FileOutputStream out = new FileOutputStream(cached);
	Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
	out.close();

	new ShareDialog(activity, "一起去看海", URL, "", COVER, "", 2, "海边").setTitle("分享");
	AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
	ListView rows = (ListView) dialog.findViewById(R.id.listview);
	// With type 2 there are five rows: 0 Qzone, 1 timeline, 2 chat, 3 other apps, 4 my works.
	assertEquals(5, rows.getAdapter().getCount());
	assertEquals("微信好友", ((ShareInfo) rows.getAdapter().getItem(2)).name);

	tap(rows, 2);
	SendMessageToWX.Req chat = WXAPIFactory.getLastReq();
	// Row 2 sends to a chat session, with the link carried as a WXVideoObject's videoUrl.
	assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
	assertEquals("一起去看海", chat.message.description);
	assertEquals(URL, ((WXVideoObject) chat.message.mediaObject).videoUrl);
	assertNotNull(chat.message.thumbData);
	tap(rows, 1);
	assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.getLastReq().scene);
	assertEquals("一起去看海", WXAPIFactory.getLastReq().message.title);
	tap(rows, 0); // Qzone: handed to the QQ SDK on a thread of its own

	tap(rows, 3);
	Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	assertEquals(Intent.ACTION_SEND, send.getAction());
	// The plain-text share is the description, a space, then the URL.
	assertEquals("一起去看海 " + URL, send.getStringExtra(Intent.EXTRA_TEXT));
	tap(rows, 4);
	Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	assertEquals(MyDiyActivity.class.getName(), mine.getComponent().getClassName());
	assertEquals("DIY设计", mine.getStringExtra("curActivityName"));

	dialog.findViewById(R.id.closebtn).performClick();
	assertFalse(dialog.isShowing());
	new ShareDialog(activity, "一起去看海", URL, "", COVER, "", 1, "海边"); // a work's detail: no "my works"
	// With type 1 there are four rows, the same list without the my-works entry.
	assertEquals(4, ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview)).getAdapter().getCount());
    }

    /**
     * Builds each row view fresh from the adapter and clicks its item_layout, which holds the
     * row's click handler.
     */
    private static void tap(ListView rows, int position) {
	rows.getAdapter().getView(position, null, rows).findViewById(R.id.item_layout).performClick();
    }
}
