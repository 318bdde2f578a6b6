/*
 * Tests of another user's profile screen, opened through open with an "otheruserid" and a "社交圈"
 * caller. open waits until the loading view hides and the title has text. Buttons are then
 * clicked, and each result is checked both on the same screen and on a fresh open, because state
 * that lasts must show on the next load. Users made during a test get a nanoTime-based name so
 * runs do not collide. confirm presses the first button of the latest dialog, text reads labels,
 * waitVisible waits for a view to show, and row finds a work by its serial name in one of the
 * activity's lvs lists.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.display.DisplayActivity;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteDataManager;

/** Another user's profile: counts, works, follow, friendship, messages. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserInfoActivityTest {

    private Context context;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
    }

    @Test
    public void profileShowsTheUserAndOpensTheirWorks() {
	AppTestSupport.signIn(1, "小明");
	// As 小明 viewing 莉莉, both the end-friendship and unfollow buttons show.
	final OtherUserInfoActivity activity = open(2);
	assertEquals("莉莉", text(activity, R.id.username));
	assertEquals("社交圈", text(activity, R.id.back_textView));
	// 小明 and 莉莉 are friends, and 小明 follows her
	assertEquals(View.VISIBLE, activity.findViewById(R.id.quxiaofriendbtn).getVisibility());
	assertEquals(View.VISIBLE, activity.findViewById(R.id.cancleconcernbtn).getVisibility());
	// The works list at lvs index 0 is filled asynchronously, so rows are read only once it has
	// entries.
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 0);
	View row = row(activity.lvs.get(0), "猫咪日记");
	assertEquals("歌曲:晴天-周杰伦", ((TextView) row.findViewById(R.id.music_name_textView)).getText().toString());

	// operate_btn opens the work's details with its Comic, chapterid 102, and the owner's
	// UserInfo.
	row.findViewById(R.id.operate_btn).performClick();
	Intent detail = shadowOf(activity).getNextStartedActivity();
	assertEquals(MyDiyInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
	assertEquals(102, ((Comic) detail.getSerializableExtra("comic")).chapterid);
	assertEquals("莉莉", ((UserInfo) detail.getSerializableExtra("userInfo")).username);

	activity.findViewById(R.id.tianjiaqqbtn).performClick();
	Intent chat = shadowOf(activity).getNextStartedActivity();
	assertEquals(QQActivity.class.getName(), chat.getComponent().getClassName());
	assertEquals(2, ((UserInfo) chat.getSerializableExtra("userInfo")).uid);

	row.findViewById(R.id.layout).performClick();
	// Playing starts its activity asynchronously, so the test peeks until an intent is queued
	// before taking it; chapterid travels as the string "102".
	AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
	Intent play = shadowOf(activity).getNextStartedActivity();
	assertEquals(DisplayActivity.class.getName(), play.getComponent().getClassName());
	assertEquals("102", play.getStringExtra("chapterid"));

	// order_by_hot fills lvs index 2, where the same work must also appear.
	activity.findViewById(R.id.order_by_hot).performClick();
	AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(2)) > 0);
	assertNotNull(row(activity.lvs.get(2), "猫咪日记"));
    }

    @Test
    public void followAndUnfollowShowOnTheNextLoad() throws Exception {
	// The remainder keeps a suffix from 0 to 99999, for example nanoTime 123456789 gives 粉丝56789,
	// so repeated runs sign up different users.
	String me = "粉丝" + System.nanoTime() % 100000;
	AppTestSupport.signIn(AppTestSupport.newUser(me));
	OtherUserInfoActivity activity = open(3);
	// The fan count before following is the base: it must read fans + 1 right after the follow and
	// after reopening, and fans again after unfollowing.
	int fans = Integer.parseInt(text(activity, R.id.fensi_count));
	activity.findViewById(R.id.tianjiaconcernbtn).performClick();
	waitVisible(activity, R.id.cancleconcernbtn);
	assertEquals(String.valueOf(fans + 1), text(activity, R.id.fensi_count));

	activity = open(3);
	assertEquals(View.VISIBLE, activity.findViewById(R.id.cancleconcernbtn).getVisibility());
	assertEquals(String.valueOf(fans + 1), text(activity, R.id.fensi_count));
	activity.findViewById(R.id.fensilayout).performClick();
	Intent fansList = shadowOf(activity).getNextStartedActivity();
	// The fans layout starts the list with type 3, and the new user's name must appear in it.
	assertEquals(3, fansList.getIntExtra("type", 0));
	final OtherConcernActivity list = AppTestSupport.start(OtherConcernActivity.class, fansList);
	AppTestSupport.waitUntil(() -> OtherConcernActivityTest.names(list).contains(me));

	activity.findViewById(R.id.cancleconcernbtn).performClick();
	// Unfollowing asks for confirmation first; without confirm the button would not switch back.
	confirm();
	waitVisible(activity, R.id.tianjiaconcernbtn);

	activity = open(3);
	assertEquals(View.VISIBLE, activity.findViewById(R.id.tianjiaconcernbtn).getVisibility());
	assertEquals(String.valueOf(fans), text(activity, R.id.fensi_count));
    }

    @Test
    public void friendshipAskedAndEndedShowsOnTheNextLoad() throws Exception {
	UserInfo me = AppTestSupport.newUser("好友" + System.nanoTime() % 100000);
	AppTestSupport.signIn(me);
	OtherUserInfoActivity activity = open(3);
	activity.findViewById(R.id.tianjiafriendbtn).performClick();
	waitVisible(activity, R.id.waitforfriendbtn);

	activity = open(3);
	assertEquals(View.VISIBLE, activity.findViewById(R.id.waitforfriendbtn).getVisibility());

	// With this added call for user 3 and me, the reopened profile offers quxiaofriendbtn, whose
	// use lowers the friend count by one.
	AppTestSupport.friendship(3, me.uid, "1");
	activity = open(3);
	int friends = Integer.parseInt(text(activity, R.id.friend_count));
	activity.findViewById(R.id.quxiaofriendbtn).performClick();
	confirm();
	waitVisible(activity, R.id.tianjiafriendbtn);
	assertEquals(String.valueOf(friends - 1), text(activity, R.id.friend_count));

	activity = open(3);
	assertEquals(View.VISIBLE, activity.findViewById(R.id.tianjiafriendbtn).getVisibility());
	assertEquals(String.valueOf(friends - 1), text(activity, R.id.friend_count));
    }

    @Test
    public void withoutAProfileFollowingAsksToCompleteIt() {
	AppTestSupport.signIn(1, "小明");
	OtherUserInfoActivity activity = open(3);
	// As 小明, following brings up a profile-completion dialog instead of following; confirming it
	// starts MyInformationActivity with type 2 and the viewed user's name, 大卫, as back label.
	activity.findViewById(R.id.tianjiaconcernbtn).performClick();
	Dialog prompt = ShadowDialog.getLatestDialog();
	assertEquals("个人资料完善", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
	confirm();

	Intent next = shadowOf(activity).getNextStartedActivity();
	assertEquals(MyInformationActivity.class.getName(), next.getComponent().getClassName());
	assertEquals(2, next.getIntExtra("type", 0));
	assertEquals("大卫", next.getStringExtra("curActivityName"));
    }

    @Test
    public void guestSignInListsTheWorksTheGuestMaySee() throws Exception {
	// A nanoTime-based id is registered as a new account through RemoteDataManager, and the uid in
	// the JSON reply identifies it.
	String imei = "g" + System.nanoTime();
	String reply = new RemoteDataManager().getRemoteData(RemoteDataManager.USER_REGISTER,
		"http://www.albumapp.example:8080/comicv2/v1/user/register.json", imei + "@albumapp.example", imei, imei);
	int guest = new JSONObject(reply).getInt("uid");
	AppTestSupport.friendship(guest, 1, "1");
	AppTestSupport.friendship(1, guest, "1");
	try {
	    // The device id is set to the registered id before opening, and the assertion below shows
	    // the activity then runs as the guest.
	    shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	    final OtherUserInfoActivity activity = open(1);
	    assertEquals(guest, new GetNormalInfo().getUserUid(context));
	    AppTestSupport.waitUntil(() -> AppTestSupport.rows(activity.lvs.get(0)) > 0);
	    // 小明's work for friends only
	    assertNotNull(row(activity.lvs.get(0), "秋天的公园"));
	} finally {
	    // In finally, so the relation from user 1 to the guest is set to "2" even when an
	    // assertion fails.
	    AppTestSupport.friendship(1, guest, "2");
	}
    }

    @Test
    public void aUserTheServerDoesNotKnowOpensNoList() {
	AppTestSupport.signIn(1, "小明");
	Intent intent = new Intent(context, OtherUserInfoActivity.class).putExtra("otheruserid", 999999)
		.putExtra("curActivityName", "社交圈");
	final OtherUserInfoActivity activity = AppTestSupport.start(OtherUserInfoActivity.class, intent);
	// For an unknown uid only the loading view is waited on, since the title may stay empty; the
	// fans click then shows a toast and starts nothing.
	AppTestSupport.waitUntil(() -> activity.findViewById(R.id.load_view).getVisibility() == View.GONE);
	activity.findViewById(R.id.fensilayout).performClick();
	assertEquals("请先检查您的网络", ShadowToast.getTextOfLatestToast());
	assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private OtherUserInfoActivity open(int uid) {
	Intent intent = new Intent(context, OtherUserInfoActivity.class);
	intent.putExtra("otheruserid", uid);
	intent.putExtra("curActivityName", "社交圈");
	final OtherUserInfoActivity activity = AppTestSupport.start(OtherUserInfoActivity.class, intent);
	AppTestSupport.waitUntil(() -> activity.findViewById(R.id.load_view).getVisibility() == View.GONE
		&& text(activity, R.id.title_text).length() > 0);
	return activity;
    }

    /** Presses the first button (确定) of the dialog on top. */
    static void confirm() {
	// The dialog's buttonlayout holds the buttons, and index 0 is the confirming one.
	ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonlayout);
	buttons.getChildAt(0).performClick();
    }

    private static void waitVisible(final OtherUserInfoActivity activity, final int id) {
	AppTestSupport.waitUntil(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String text(OtherUserInfoActivity activity, int id) {
	return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(ListView lv, String title) {
	// Footers are left out, and null is returned when no row has the title, which assertNotNull
	// relies on.
	for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
	    View row = lv.getAdapter().getView(i, null, lv);
	    if (title.equals(((TextView) row.findViewById(R.id.serial_name_textView)).getText().toString())) {
		return row;
	    }
	}
	return null;
    }
}
