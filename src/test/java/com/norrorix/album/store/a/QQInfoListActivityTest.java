/*
 * Tests the inbox built from stored messages. inbox writes the "smsnotifycount" preference before
 * returning the intent, as the message screen does, and a finished inbox load sets it back to
 * zero, which the waits use alongside the rows. One controller keeps the first list alive through
 * pause, stop, restart and resume while a second instance loads a later message. The first list
 * must then show the same rows on return.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;

/** The inbox of a fresh user: conversations from the stored messages. */
@RunWith(RobolectricTestRunner.class)
public class QQInfoListActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    /** As the message screen does: the unread count it was given, then the inbox. */
    private Intent inbox(int unread) {
	// commit writes synchronously, so the count is in place before the activity reads it.
	context.getSharedPreferences("smsnotifycount", 0).edit().putInt("smsnotifycount", unread).commit();
	Intent intent = new Intent(context, QQInfoListActivity.class);
	intent.putExtra("curActivityName", "消息");
	return intent;
    }

    private int unread() {
	// The -1 default tells a missing key apart from a reset to zero.
	return context.getSharedPreferences("smsnotifycount", 0).getInt("smsnotifycount", -1);
    }

    private static String rows(QQInfoListActivity activity) {
	ListView list = (ListView) activity.findViewById(R.id.qqlistView);
	StringBuilder sb = new StringBuilder();
	// Before the load the list has no adapter, and rows then returns an empty string.
	for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
	    View row = list.getAdapter().getView(i, null, list);
	    sb.append(((TextView) row.findViewById(R.id.username_textView)).getText()).append(':')
		    .append(((TextView) row.findViewById(R.id.content_textView)).getText()).append('|');
	}
	return sb.toString();
    }

    @Test
    public void aNewMessageMakesARowThatOpensTheChatAndLaterOnesShowOnReturn() throws Exception {
	UserInfo me = AppTestSupport.newUser("收信人");
	UserInfo first = AppTestSupport.newUser("老朋友");
	UserInfo second = AppTestSupport.newUser("新朋友");
	AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "sms", "type", "1", "uid", first.uid + "",
		"fuid", me.uid + "", "content", "在吗");
	AppTestSupport.signIn(me);

	ActivityController<QQInfoListActivity> controller = Robolectric.buildActivity(QQInfoListActivity.class,
		inbox(1)).setup();
	final QQInfoListActivity list = controller.get();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// Both signs are needed: rows present and the unread count reset to 0.
		return rows(list).length() > 0 && unread() == 0;
	    }
	});
	assertEquals("私信", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
	// One row per sender, each drawn as username, a colon, then the message content.
	assertEquals("老朋友:在吗|", rows(list));

	ListView shown = (ListView) list.findViewById(R.id.qqlistView);
	shown.getAdapter().getView(0, null, shown).findViewById(R.id.item_layout).performClick();
	Intent chat = shadowOf(list).getNextStartedActivity();
	assertEquals(QQActivity.class.getName(), chat.getComponent().getClassName());
	assertEquals(first.uid, ((UserInfo) chat.getSerializableExtra("userInfo")).uid);
	assertEquals("老朋友", ((UserInfo) chat.getSerializableExtra("userInfo")).username);

	// while the list is away another message comes and is stored by the next inbox load
	controller.pause().stop();
	AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "sms", "type", "1", "uid", second.uid + "",
		"fuid", me.uid + "", "content", "你好呀");
	final QQInfoListActivity later = AppTestSupport.start(QQInfoListActivity.class, inbox(1));
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// Two rows give "a:x|b:y|", which String.split on "|" turns into 2 pieces because trailing
		// empty strings are dropped.
		return rows(later).split("\\|").length == 2 && unread() == 0;
	    }
	});
	// After restart and resume, the old instance must show the same two rows the second instance
	// loaded.
	controller.restart().resume();
	assertEquals(rows(later), rows(list));
	assertEquals(2, rows(list).split("\\|").length);
    }
}
