/*
 * Tests the detail screen of seeded work 103 of user 3, opened as the likes-and-comments notice
 * opens it. open builds the Comic and owner extras, waits for the scroll view and checks the
 * title. Each test signs in a newly made user and reopens the screen to show that likes and
 * comments are kept by the server. The tests also show that a like can be taken back, that a reply
 * is addressed to the tapped comment, and that a blank comment is refused.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;

/** A work's detail screen as a notice opens it (work 103 of the seed, owned by uid 3): likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class MyDiyInfoDetailActivityTest {

    /**
     * Chapter id of a work in the seed data; its title is 毕业季.
     */
    private static final int WORK = 103;

    @Before
    public void setUp() {
	AppTestSupport.setUp();
    }

    private static MyDiyInfoDetailActivity open() {
	Comic comic = new Comic();
	comic.chapterid = WORK;
	comic.addtime = "";
	UserInfo owner = new UserInfo();
	owner.uid = 3;
	owner.username = "大卫";
	Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDiyInfoDetailActivity.class);
	intent.putExtra("curActivityName", "赞和评论");
	intent.putExtra("comic", comic);
	intent.putExtra("userInfo", owner);
	// Waits until the scroll view is shown, which is the sign here that the detail has loaded.
	final MyDiyInfoDetailActivity activity = AppTestSupport.start(MyDiyInfoDetailActivity.class, intent);
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE;
	    }
	});
	assertEquals("毕业季", text(activity, R.id.title_text));
	return activity;
    }

    private static String text(MyDiyInfoDetailActivity activity, int id) {
	return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls because likes and comments change the text only after the backend replies.
     */
    private static void waitForText(final MyDiyInfoDetailActivity activity, final int id, final String expected) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return text(activity, id).equals(expected);
	    }
	});
    }

    /** The first comment row: "name" or "name回复name", then its text. */
    private static String firstComment(MyDiyInfoDetailActivity activity) {
	// Comment rows are the children of a LinearLayout, not a ListView; child 0 is the newest, as
	// the tests below rely on.
	View row = ((LinearLayout) activity.findViewById(R.id.listview)).getChildAt(0);
	return ((TextView) row.findViewById(R.id.comment_username)).getText() + ":"
		+ ((TextView) row.findViewById(R.id.comment_content)).getText();
    }

    private static void send(MyDiyInfoDetailActivity activity, String words) {
	((EditText) activity.findViewById(R.id.comment_edittext)).setText(words);
	activity.findViewById(R.id.comment_button).performClick();
    }

    @Test
    public void aLikeCountsOnTheNextLoadAndCanBeTakenBack() throws Exception {
	AppTestSupport.signIn(AppTestSupport.newUser("点赞人"));
	MyDiyInfoDetailActivity first = open();
	// zanimageview shows the like count as text; with 4 likes it reads "4", and one tap must make
	// it "5".
	int before = Integer.parseInt(text(first, R.id.zanimageview));

	first.findViewById(R.id.zanimageview).performClick();
	waitForText(first, R.id.zanimageview, (before + 1) + "");
	// Liking also adds an entry to pralayout.
	assertTrue(((LinearLayout) first.findViewById(R.id.pralayout)).getChildCount() > 0);

	// A second open loads from the server again, so the raised count shows that the like was
	// stored.
	MyDiyInfoDetailActivity second = open();
	assertEquals((before + 1) + "", text(second, R.id.zanimageview));
	second.findViewById(R.id.zanimageview).performClick();
	waitForText(second, R.id.zanimageview, before + "");

	// A third open must show the count back at its starting value.
	assertEquals(before + "", text(open(), R.id.zanimageview));
    }

    @Test
    public void aCommentAndAReplyToItShowOnTheNextLoad() throws Exception {
	UserInfo writer = AppTestSupport.newUser("评论人");
	AppTestSupport.signIn(writer);
	MyDiyInfoDetailActivity first = open();
	String counted = text(first, R.id.commentcounttext);
	// Removes every non-digit, so "已有5人评论" becomes "5".
	int comments = Integer.parseInt(counted.replaceAll("\\D", ""));
	send(first, "拍得真好");
	waitForText(first, R.id.commentcounttext, "已有" + (comments + 1) + "人评论");
	assertEquals("评论人:拍得真好", firstComment(first));
	// The input box is emptied after sending.
	assertEquals("", text(first, R.id.comment_edittext));

	AppTestSupport.signIn(AppTestSupport.newUser("回复人"));
	MyDiyInfoDetailActivity second = open();
	assertEquals("评论人:拍得真好", firstComment(second));
	((LinearLayout) second.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.item_layout).performClick();
	// Tapping a comment row turns the box into a reply to that comment's writer, shown in the
	// hint.
	assertEquals("回复:评论人", ((EditText) second.findViewById(R.id.comment_edittext)).getHint().toString());
	send(second, "谢谢夸奖");
	waitForText(second, R.id.commentcounttext, "已有" + (comments + 2) + "人评论");
	// A reply shows both names joined by 回复 and counts as one more comment.
	assertEquals("回复人回复评论人:谢谢夸奖", firstComment(second));

	MyDiyInfoDetailActivity third = open();
	assertEquals("回复人回复评论人:谢谢夸奖", firstComment(third));
	assertEquals("已有" + (comments + 2) + "人评论", text(third, R.id.commentcounttext));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
	AppTestSupport.signIn(AppTestSupport.newUser("空评论人"));
	MyDiyInfoDetailActivity first = open();
	String counted = text(first, R.id.commentcounttext);

	send(first, "   ");
	// settle(300) lets pending work run before the test checks that nothing changed.
	AppTestSupport.settle(300);
	assertEquals("请输入评论或回复", ShadowToast.getTextOfLatestToast());
	assertEquals(counted, text(first, R.id.commentcounttext));
	// A fresh open shows the same count, so nothing reached the server.
	assertEquals(counted, text(open(), R.id.commentcounttext));
    }
}
