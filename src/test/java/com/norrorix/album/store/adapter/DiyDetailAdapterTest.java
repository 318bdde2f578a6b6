/*
 * Drives DiyDetailAdapter inside a hand-built Activity layout. setUp stores uid 3 as the local
 * user and builds a title, a ListView and a hidden reply bar. It then seeds three rows: a likers
 * row, a plain comment by uid 2, and a reply from uid 1 to uid 2. Tests render rows through
 * getView and click ClickableSpans in the rendered text to reach profile intents or the reply bar.
 * Sending presses the send button and polls until the adapter reports a fourth row, then checks
 * the row and the comment read back through RemoteDataManager.
 */
package com.norrorix.album.store.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.DetailInfo;
import com.norrorix.album.store.bean.PraInfo;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteDataManager;

/**
 * A work's likers and comments (seeded work 101) in a detail list with the shared reply bar, as a
 * detail screen would host it; signed in as the seeded user 大卫 (uid 3).
 */
@RunWith(RobolectricTestRunner.class)
public class DiyDetailAdapterTest {

    private Activity activity;
    private ListView list;
    private LinearLayout bar;
    private EditText edit;
    private Button send;
    /**
     * Passed to the adapter in setUp; its three seeded rows make getCount 3 before any send.
     */
    private ArrayList<DetailInfo> rows;
    private DiyDetailAdapter adapter;

    @Before
    public void setUp() {
	AppTestSupport.setUp();
	activity = Robolectric.buildActivity(Activity.class).setup().get();
	// The sent comments are later stored with uid 3, the value saved here.
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(activity, "3", "大卫", "dawei");

	LinearLayout root = new LinearLayout(activity);
	root.setOrientation(LinearLayout.VERTICAL);
	TextView title = new TextView(activity);
	title.setId(R.id.title_text);
	title.setText("作品详情");
	list = new ListView(activity);
	bar = new LinearLayout(activity);
	bar.setId(R.id.layout);
	// The bar starts GONE; clicking a comment's text must make it VISIBLE, which
	// aReplyGoesToTheCommentsAuthor checks.
	bar.setVisibility(View.GONE);
	edit = new EditText(activity);
	edit.setId(R.id.comment_edittext);
	// This is the plain-comment hint; the send test expects it back after a comment goes out.
	edit.setHint("发表我的评论");
	send = new Button(activity);
	send.setId(R.id.comment_button);
	bar.addView(edit);
	bar.addView(send);
	root.addView(title);
	root.addView(list);
	root.addView(bar);
	activity.setContentView(root);

	rows = new ArrayList<DetailInfo>();
	// Row 0 has uid 0 and empty content and only carries likers; it renders as their names joined
	// by a comma.
	DetailInfo likers = row(0, "", 0, "", "");
	likers.praList.add(liker(2, "莉莉"));
	likers.praList.add(liker(3, "大卫"));
	rows.add(likers);
	rows.add(row(2, "莉莉", 0, "", "好美的海!"));
	rows.add(row(1, "小明", 2, "莉莉", "谢谢"));
	// 101 is the work id that comments are sent against and that storedComment queries.
	adapter = new DiyDetailAdapter(activity, rows, 101, list);
	list.setAdapter(adapter);
    }

    /**
     * Every row gets its own empty praList, so only row 0 ends up with likers.
     */
    private static DetailInfo row(int uid, String name, int touid, String toname, String content) {
	DetailInfo info = new DetailInfo();
	info.uid = uid;
	info.fsusername = name;
	info.fctouid = touid;
	info.fstousername = toname;
	info.content = content;
	info.praList = new ArrayList<PraInfo>();
	return info;
    }

    private static PraInfo liker(int uid, String name) {
	PraInfo p = new PraInfo();
	p.uid = uid;
	p.fsusername = name;
	return p;
    }

    /**
     * convertView is null, so each call builds a fresh row from the adapter's current data instead
     * of reusing a view.
     */
    private TextView line(int position, int textId) {
	return (TextView) adapter.getView(position, null, list).findViewById(textId);
    }

    /**
     * Fires the first ClickableSpan whose half-open range [start, end) covers offset; for example,
     * offset 0 on the reply row hits the span over the leading name. Throws when no span covers
     * the offset, so a missing link fails the test.
     */
    private static void clickSpanAt(TextView tv, int offset) {
	Spanned text = (Spanned) tv.getText();
	for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
	    if (text.getSpanStart(span) <= offset && offset < text.getSpanEnd(span)) {
		span.onClick(tv);
		return;
	    }
	}
	throw new AssertionError("no span at " + offset + " in " + text);
    }

    /** The stored comment on work 101 with this text, as the player's comment list gives it. */
    private static JSONObject storedComment(String content) throws Exception {
	// Fetches page 0 of work 101's comments synchronously; the reply is JSON holding a datas
	// array.
	String reply = new RemoteDataManager().getRemoteData(RemoteDataManager.DISPLAY_COMMENT,
		"http://www.service.example:8080/jmcomicv2/v1/comic/comments.json", "101", "0");
	JSONArray datas = new JSONObject(reply).getJSONArray("datas");
	for (int i = 0; i < datas.length(); i++) {
	    if (datas.getJSONObject(i).getString("content").equals(content)) {
		return datas.getJSONObject(i);
	    }
	}
	// Returns null when no entry has this content; callers assert it is not null.
	return null;
    }

    private void sendAndWait(String text) {
	edit.setText(text);
	send.performClick();
	// The send completes asynchronously; waiting for a count of 4 (three seeded rows plus one)
	// makes sure the new row exists before the assertions.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return adapter.getCount() == 4;
	    }
	});
    }

    @Test
    public void likersAndCommentsShowAndNamesOpenProfiles() {
	assertEquals("莉莉,大卫", line(0, R.id.wenzi).getText().toString());
	assertEquals("莉莉:好美的海!", line(1, R.id.commentuernametext).getText().toString());
	TextView reply = line(2, R.id.commentuernametext);
	assertEquals("小明回复莉莉:谢谢", reply.getText().toString());

	// Offset 0 on the likers line falls on the first liker, uid 2, hence otheruserid 2.
	clickSpanAt(line(0, R.id.wenzi), 0);
	Intent intent = shadowOf(activity).getNextStartedActivity();
	assertEquals(OtherUserInfoActivity.class.getName(), intent.getComponent().getClassName());
	assertEquals(2, intent.getIntExtra("otheruserid", 0));

	clickSpanAt(reply, 0);
	intent = shadowOf(activity).getNextStartedActivity();
	assertEquals(1, intent.getIntExtra("otheruserid", 0));
	// This extra equals the text set on the title TextView in setUp.
	assertEquals("作品详情", intent.getStringExtra("curActivityName"));
    }

    @Test
    public void aCommentIsSentAndAddedToTheList() throws Exception {
	int before = new DiyData().getAddCode(activity, "addcode", "addcode");
	// The nanoTime suffix keeps the text unique, so storedComment finds this run's comment and not
	// one left by an earlier run.
	String text = "真漂亮" + System.nanoTime();
	sendAndWait(text);

	assertEquals("大卫:" + text, line(3, R.id.commentuernametext).getText().toString());
	assertEquals("发表我的评论", edit.getHint().toString());
	// The addcode counter must rise by exactly one per sent comment.
	assertEquals(before + 1, new DiyData().getAddCode(activity, "addcode", "addcode"));
	JSONObject stored = storedComment(text);
	assertNotNull(stored);
	assertEquals(3, stored.getInt("uid"));
	// fctouid 0 marks a plain comment, as opposed to a reply.
	assertEquals(0, stored.getInt("fctouid"));
    }

    @Test
    public void aReplyGoesToTheCommentsAuthor() throws Exception {
	// the text of 莉莉's comment opens the reply bar
	clickSpanAt(line(1, R.id.commentuernametext), "莉莉:".length());
	// The offset of the name plus colon skips the name span and lands on the comment text, which
	// opens the reply bar.
	assertEquals(View.VISIBLE, bar.getVisibility());
	assertEquals("回复莉莉:", edit.getHint().toString());
	String text = "谢谢夸奖" + System.nanoTime();
	sendAndWait(text);

	assertEquals("大卫回复莉莉:" + text, line(3, R.id.commentuernametext).getText().toString());
	JSONObject stored = storedComment(text);
	assertNotNull(stored);
	assertEquals(3, stored.getInt("uid"));
	// The reply is stored with fctouid 2, the author of the clicked row.
	assertEquals(2, stored.getInt("fctouid"));
    }

    @Test
    public void anEmptyCommentIsRefused() {
	edit.setText("   ");
	send.performClick();
	// A refused send gives nothing to poll for, so the test just lets pending work settle before
	// reading the toast.
	AppTestSupport.settle(300);
	assertEquals("评论语或回复语不能为空", ShadowToast.getTextOfLatestToast());
	// Whitespace-only text adds no row; the count stays at the three seeded rows.
	assertEquals(3, adapter.getCount());
	assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
