/*
 * Builds backend state through AppTestSupport posts: one fresh user comments on work 103, and a
 * second posts on the same work naming the first in fuid. The first user is then signed in and the
 * likes-and-comments screen opened. Its single row is clicked, and the intent it sends starts
 * MyDiyInfoDetailActivity, whose newest comment must be the reply. Both screens load off the main
 * thread, so each check first waits for a visible sign that data arrived.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;

/** The like and comment notices of a fresh user whose comment on work 103 got a reply. */
@RunWith(RobolectricTestRunner.class)
public class PraAndCommentNotificationActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    @Test
    public void aReplyNoticeOpensThatWorkWithTheReplyInIt() throws Exception {
	UserInfo me = AppTestSupport.newUser("写评论的人");
	UserInfo other = AppTestSupport.newUser("来回复的人");
	// fuid is empty here and holds the first user's uid in the next post; the notice text asserted
	// below shows the second post counts as a reply to that user.
	AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "comment", "type", "1", "uid", me.uid + "",
		"fuid", "", "cpid", "103", "content", "毕业快乐");
	AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "comment", "type", "1", "uid", other.uid + "",
		"fuid", me.uid + "", "cpid", "103", "content", "同乐");
	// Signing in only after both posts makes the notices load as the commenter.
	AppTestSupport.signIn(me);

	Intent intent = new Intent(context, PraAndCommentNotificationActivity.class);
	intent.putExtra("curActivityName", "消息");
	final PraAndCommentNotificationActivity notices = AppTestSupport.start(PraAndCommentNotificationActivity.class,
		intent);
	final ListView list = (ListView) notices.findViewById(R.id.listView);
	// The list gets its adapter only once the load is done, so a non-null adapter is the ready
	// signal.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return list.getAdapter() != null;
	    }
	});
	assertEquals("赞和评论", ((TextView) notices.findViewById(R.id.title_text)).getText().toString());
	// Exactly one row, the reply: the user's own comment gives them no notice.
	assertEquals(1, list.getAdapter().getCount());
	View row = list.getAdapter().getView(0, null, list);
	assertEquals("来回复的人回复了你", ((TextView) row.findViewById(R.id.textView)).getText().toString());

	row.findViewById(R.id.item_layout).performClick();
	Intent detail = shadowOf(notices).getNextStartedActivity();
	assertEquals(MyDiyInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
	// The comic extra carries chapterid 103, the work both posts were on.
	assertEquals(103, ((Comic) detail.getSerializableExtra("comic")).chapterid);
	final MyDiyInfoDetailActivity work = AppTestSupport.start(MyDiyInfoDetailActivity.class, detail);
	// The scroll view turns visible once the work's details have loaded.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return work.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE;
	    }
	});
	assertEquals("毕业季", ((TextView) work.findViewById(R.id.title_text)).getText().toString());
	// Child 0 of the comment layout is the reply, the later of the two comments, so comments run
	// newest first.
	View newest = ((LinearLayout) work.findViewById(R.id.listview)).getChildAt(0);
	assertEquals("来回复的人回复写评论的人",
		((TextView) newest.findViewById(R.id.comment_username)).getText().toString());
	assertEquals("同乐", ((TextView) newest.findViewById(R.id.comment_content)).getText().toString());
    }
}
