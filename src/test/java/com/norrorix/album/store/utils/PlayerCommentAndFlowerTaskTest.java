/*
 * Robolectric tests that run MyTaskUtils' comment and flower AsyncTasks from a bare Activity
 * against the backend prepared by AppTestSupport.setUp, on work 102. Each test starts a task, then
 * polls until the latest toast shows the expected text before asserting anything else. The flower
 * test also counts the messages the task posts to a Handler and checks the FlowerDao record. The
 * comment test checks the engine's local storage and the backend's comment list.
 */
package com.norrorix.album.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.db.FlowerDao;
import com.norrorix.album.store.display.DisplayActivity;

/** The player's comment and flower calls (MyTaskUtils) against the backend replacement, on seeded work 102. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCommentAndFlowerTaskTest {

    /**
     * Both tasks post to this one URL. The argument after it is "5" in the comment calls and "4"
     * in the flower calls, which the backend reads as the type that selects the action.
     */
    private static final String URL_COMMENT = "http://www.comicsite.example:8080/jmcomicv2/v1/comic/comment.json";

    private Activity activity;

    @Before
    public void setUp() {
	AppTestSupport.setUp();
	activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polling is needed because the task finishes asynchronously, so the toast is not there yet
     * when execute returns.
     */
    private static void waitForToast(final String text) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return text.equals(ShadowToast.getTextOfLatestToast());
	    }
	});
    }

    /** A new account on the backend (goperate register), so its flowers start at none. */
    private static String freshUid() throws Exception {
	return String.valueOf(AppTestSupport.newUser("花友").uid);
    }

    @Test
    public void aCommentFromThePlayerIsStoredAndHandedToTheEngine() throws Exception {
	// The nanoTime suffix makes the text unique, so the final contains check cannot match a
	// comment left by an earlier run.
	String text = "配乐很好听" + System.nanoTime();
	new MyTaskUtils.CommentAsyncTask(activity, text).execute(URL_COMMENT, "5", text, "102", "3", "1", "0");
	waitForToast("评论成功");
	assertFalse(MyTaskUtils.commentDialog.isShowing());

	// The engine's storage is reopened here to read what the task wrote under "newComment", which
	// is the URL-encoded UTF-8 form of the text.
	Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", activity.getApplicationContext());
	assertEquals(URLEncoder.encode(text, "UTF-8"), Cocos2dxLocalStorage.getItem("newComment"));
	Cocos2dxLocalStorage.destory();
	// The comment is read back from the backend to show it was stored, not only reported as
	// stored.
	String comments = new RemoteDataManager().getRemoteData(RemoteDataManager.DISPLAY_COMMENT,
		"http://www.service.example:8080/jmcomicv2/v1/comic/comments.json", "102", "0");
	assertTrue(comments.contains(text));
    }

    @Test
    public void aCommentOnAnUnknownWorkFails() {
	// Work 999999 is not among the seeded works, so the backend answers with a failure and the
	// failure toast appears.
	new MyTaskUtils.CommentAsyncTask(activity, "看不到").execute(URL_COMMENT, "5", "看不到", "999999", "3", "1", "0");
	waitForToast("评论失败");
    }

    @Test
    public void aFlowerIsSentOnceAndRemembered() throws Exception {
	final List<Integer> messages = new ArrayList<Integer>();
	// The Handler collects each message's what value, so the test can count how often the task
	// calls back.
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		messages.add(msg.what);
	    }
	};
	// A freshly registered user has sent no flowers yet, so the first send cannot be refused as a
	// repeat.
	String uid = freshUid();
	// the player keeps the open work's id here
	DisplayActivity.chapterid = "102";
	assertFalse(FlowerDao.getInstan(activity).IsExistFlower("102"));

	new MyTaskUtils.FlowerAsyncTask(activity, handler).execute(URL_COMMENT, "4", "102", uid);
	waitForToast("献花成功");
	assertEquals(1, messages.size());
	assertEquals(Integer.valueOf(1), messages.get(0));
	assertTrue(FlowerDao.getInstan(activity).IsExistFlower("102"));

	// A second send by the same uid is refused as a repeat. The task then shows a different toast
	// and posts no new message, so the count stays at one.
	new MyTaskUtils.FlowerAsyncTask(activity, handler).execute(URL_COMMENT, "4", "102", uid);
	waitForToast("您已经对该分享相册献过花了");
	assertEquals(1, messages.size());
    }
}
