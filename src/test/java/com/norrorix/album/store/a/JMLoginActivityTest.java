/*
 * Tests the id-and-password sign-in screen against the backend. The first test creates a fresh
 * user, fails once with a wrong password, clears the fields, and signs in. It then checks the
 * stored uid, social id and saved user name, and that the screen moves on to PointActivity. The
 * second test signs out a stored user and expects the first sign-in screen to reopen.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;

/** Signing in with user id and password, clearing the fields, signing out. */
@RunWith(RobolectricTestRunner.class)
public class JMLoginActivityTest {

    /**
     * Application context used to build intents and to read the stored sign-in state.
     */
    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void firstScreenSignsInAfterAWrongPassword() throws Exception {
	// newUser creates an account on the backend. The second attempt below uses "123456" as the
	// correct password, and the test depends on that.
	UserInfo user = AppTestSupport.newUser("小登");
	String socialid = user.socialid;
	int uid = user.uid;
	// Type 1 opens the first sign-in screen, which has no back button.
	final JMLoginActivity login = AppTestSupport.start(JMLoginActivity.class,
		new Intent(app, JMLoginActivity.class).putExtra("type", 1));
	assertEquals(View.GONE, login.findViewById(R.id.back_view).getVisibility());
	type(login, R.id.uid_editText, socialid);
	type(login, R.id.pwd_editText, "654321");
	login.findViewById(R.id.login_btn).performClick();
	waitForToast("服务器错误:用户ID或密码错误");
	// After a refused sign-in no user is stored, so the uid reads 0.
	assertEquals(0, new GetNormalInfo().getUserUid(app));

	// The cancel button empties both fields.
	login.findViewById(R.id.cancel_btn).performClick();
	assertEquals("", ((TextView) login.findViewById(R.id.uid_editText)).getText().toString());
	assertEquals("", ((TextView) login.findViewById(R.id.pwd_editText)).getText().toString());
	type(login, R.id.uid_editText, socialid);
	type(login, R.id.pwd_editText, "123456");
	login.findViewById(R.id.login_btn).performClick();
	waitForToast("登录成功");
	assertEquals(uid, new GetNormalInfo().getUserUid(app));
	assertEquals(socialid, new GetNormalInfo().getScolid(app));
	assertEquals("小登", UserDao.getInstan(app).readUser(uid).username);
	// After a successful sign-in the screen starts PointActivity with FLAG_ACTIVITY_CLEAR_TOP and
	// finishes itself.
	Intent next = shadowOf(login).getNextStartedActivity();
	assertEquals(PointActivity.class.getName(), next.getComponent().getClassName());
	assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	assertTrue(login.isFinishing());
    }

    @Test
    public void signOutWithoutDeviceIdGoesBackToTheFirstScreen() {
	AppTestSupport.signIn(5, "小出");
	// Opened from settings, the screen shows the sign-out action and hides the registration
	// button.
	JMLoginActivity login = AppTestSupport.start(JMLoginActivity.class,
		new Intent(app, JMLoginActivity.class).putExtra("curActivityName", "设置"));
	assertEquals(View.GONE, login.findViewById(R.id.go_registration_btn).getVisibility());
	login.findViewById(R.id.go_clearlogin_btn).performClick();
	// Signing out clears the stored uid and deletes user 5 from the local user table.
	assertEquals(0, new GetNormalInfo().getUserUid(app));
	assertFalse(UserDao.getInstan(app).isExistUser(5));
	Intent next = shadowOf(login).getNextStartedActivity();
	// The screen then reopens itself with type 1, the first sign-in screen.
	assertEquals(JMLoginActivity.class.getName(), next.getComponent().getClassName());
	assertEquals(1, next.getIntExtra("type", 0));
	assertTrue(login.isFinishing());
    }

    private static void type(JMLoginActivity login, int id, String text) {
	((TextView) login.findViewById(id)).setText(text);
    }

    /**
     * Polls the latest toast until it equals the text, because the sign-in reply arrives
     * asynchronously.
     */
    private static void waitForToast(final String text) {
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return text.equals(ShadowToast.getTextOfLatestToast());
	    }
	});
    }
}
