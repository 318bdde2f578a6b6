/*
 * Tests the private chat screen between two fresh backend users. start builds the chat intent from
 * the partner field, which each test must set first; open also waits for the first page and checks
 * the title. messages flattens the adapter's items past the headers into one "|"-separated string
 * for comparison. The first test covers paging, where each load shows the latest ten, a sent
 * message is appended at once, and pulling to the header loads older ones. It also covers the
 * own-avatar link. The second covers the reload button after a dropped network.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.MessageInfo;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;

/** A chat between two fresh users, the partner having written eleven messages first. */
@RunWith(RobolectricTestRunner.class)
public class QQActivityTest {

    private Context context;
    /**
     * Set by each test before start or open read it. It stays null until then.
     */
    private UserInfo partner;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    private QQActivity start() {
	// Only uid and username are copied into the extra's UserInfo.
	UserInfo with = new UserInfo();
	with.uid = partner.uid;
	with.username = partner.username;
	Intent intent = new Intent(context, QQActivity.class);
	intent.putExtra("userInfo", with);
	intent.putExtra("curActivityName", "私信");
	return AppTestSupport.start(QQActivity.class, intent);
    }

    private QQActivity open() {
	final QQActivity chat = start();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// A non-empty string means at least one message row past the headers.
		return messages(chat).length() > 0;
	    }
	});
	assertEquals(partner.username, ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
	return chat;
    }

    private static ListView list(QQActivity chat) {
	return (ListView) chat.findViewById(R.id.listview);
    }

    /** The shown messages in order, "|" after each. */
    private static String messages(QQActivity chat) {
	ListView list = list(chat);
	StringBuilder sb = new StringBuilder();
	// Starting at the header count keeps header rows out of the MessageInfo cast.
	for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
	    sb.append(((MessageInfo) list.getAdapter().getItem(i)).smscontent).append('|');
	}
	return sb.toString();
    }

    private static void moveTo(ListView list, int position) {
	list.setSelection(position);
	// Idling the main looper for 100 ms lets the scroll callbacks posted by setSelection run.
	shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aSentMessageShowsAtOnceAndOnTheNextLoadAfterTheOlderOnes() throws Exception {
	UserInfo me = AppTestSupport.newUser("我");
	partner = AppTestSupport.newUser("聊天对象");
	for (int i = 1; i <= 11; i++) {
	    AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "sms", "type", "1", "uid", partner.uid + "",
		    "fuid", me.uid + "", "content", "消息" + i);
	}
	AppTestSupport.signIn(me);

	final QQActivity first = open();
	// The partner wrote eleven messages, but the first load shows only the latest ten, 2 through
	// 11, oldest first.
	assertEquals("消息2|消息3|消息4|消息5|消息6|消息7|消息8|消息9|消息10|消息11|", messages(first));
	((EditText) first.findViewById(R.id.comment_edittext)).setText("周末见");
	first.findViewById(R.id.comment_button).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		// The sent text shows right after the last received one, with no reload of the
		// conversation.
		return messages(first).endsWith("消息11|周末见|");
	    }
	});
	ListView shown = list(first);
	MessageInfo sent = (MessageInfo) shown.getAdapter().getItem(shown.getAdapter().getCount() - 1);
	// addtime must start with the current date and hour, and the assertion message prints the
	// actual value.
	assertTrue(sent.addtime, sent.addtime.startsWith(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date())));

	QQActivity second = open();
	// A new screen loads the latest ten again: 3 through 11 plus the sent message, which therefore
	// was stored in order.
	assertEquals("消息3|消息4|消息5|消息6|消息7|消息8|消息9|消息10|消息11|周末见|", messages(second));
	// a finger pulls the list down to its header and lets go: the older page goes on top, oldest first
	final ListView all = list(second);
	AbsListView.OnScrollListener scrolling = shadowOf(all).getOnScrollListener();
	// The listener sees what a finger drag produces: touch state, a move to row 6, then row 0 at
	// the header, then idle.
	scrolling.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	moveTo(all, 6);
	moveTo(all, 0);
	scrolling.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	final QQActivity paged = second;
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return messages(paged).startsWith("消息1|");
	    }
	});
	// The older page adds only message 1, placed on top, oldest first.
	assertEquals("消息1|消息2|消息3|消息4|消息5|消息6|消息7|消息8|消息9|消息10|消息11|周末见|", messages(second));

	// my own avatar leads to the My tab
	View mine = all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all);
	mine.findViewById(R.id.iv_userhead).performClick();
	Intent next = shadowOf(second).getNextStartedActivity();
	assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	assertTrue(SharedPreferenceUtil.getInstance().getBooleanValue(context, "ismyself"));
    }

    @Test
    @Config(shadows = AppTestSupport.DroppedNetwork.class)
    public void aFailedLoadShowsReloadWhichLoadsTheConversation() throws Exception {
	UserInfo me = AppTestSupport.newUser("我");
	partner = AppTestSupport.newUser("断网对象");
	AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "sms", "type", "1", "uid", partner.uid + "",
		"fuid", me.uid + "", "content", "在吗");
	AppTestSupport.signIn(me);
	// With the network marked down, the first load fails, the reload button appears and the
	// no-network toast shows.
	AppTestSupport.DroppedNetwork.down = true;
	final QQActivity chat = start();
	View reload = AppTestSupport.waitForReloadButton(chat);
	assertEquals("网络未连接或信号差", ShadowToast.getTextOfLatestToast());

	// The network comes back before the click so the reload can succeed. The button is then gone
	// and the list visible.
	AppTestSupport.DroppedNetwork.down = false;
	reload.performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return messages(chat).equals("在吗|");
	    }
	});
	assertEquals(View.GONE, reload.getVisibility());
	assertEquals(View.VISIBLE, list(chat).getVisibility());
    }
}
