/*
 * Registers a new account, starting from the first sign-in screen, and checks the result on the
 * device and on the backend. It follows the registration button's intent into JMRegistActivity. It
 * sees a mismatched confirmation refused at once, then a correct form accepted, and it waits for
 * the screen to finish. Finally it confirms that the stored uid is the one the backend returns
 * when signing in with the new credentials.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;

/** Registering from the first sign-in screen: the code's checks, then the new account is signed in. */
@RunWith(RobolectricTestRunner.class)
public class JMRegistActivityTest {

    /**
     * Application context used to build intents and to read the stored sign-in state.
     */
    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void newAccountIsRegisteredAndSignedIn() throws Exception {
	JMLoginActivity login = AppTestSupport.start(JMLoginActivity.class,
		new Intent(app, JMLoginActivity.class).putExtra("type", 1));
	login.findViewById(R.id.go_registration_btn).performClick();
	// The registration screen is started from the exact intent the sign-in screen sent, so it
	// receives the same extras.
	final JMRegistActivity regist = AppTestSupport.start(JMRegistActivity.class, shadowOf(login).getNextStartedActivity());
	assertEquals("登录", ((TextView) regist.findViewById(R.id.back_textView)).getText().toString());
	// A fresh social id keeps registration from colliding with an account made in an earlier run.
	String socialid = AppTestSupport.freshSocialId();
	type(regist, R.id.scolid_editText, socialid);
	type(regist, R.id.name_editText, "小红");
	type(regist, R.id.pwd_editText, "abc123");
	type(regist, R.id.confirm_editText, "abc124");
	regist.findViewById(R.id.regist_btn).performClick();
	// The mismatch toast is read without waiting, so this check happens on the device before any
	// request is sent.
	assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
	type(regist, R.id.confirm_editText, "abc123");
	regist.findViewById(R.id.regist_btn).performClick();
	// Registration is asynchronous; the screen finishes only after the backend accepts the
	// account.
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return regist.isFinishing();
	    }
	});
	assertEquals("注册登录成功", ShadowToast.getTextOfLatestToast());
	int uid = new GetNormalInfo().getUserUid(app);
	assertEquals("小红", UserDao.getInstan(app).readUser(uid).username);
	assertEquals(socialid, new GetNormalInfo().getScolid(app));
	// Registration also finishes the sign-in screen that opened it, and PointActivity is started
	// next.
	assertTrue(login.isFinishing());
	assertEquals(PointActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
	// Signing in on the backend with the new social id and password must return the uid the app
	// stored.
	assertEquals(uid, AppTestSupport.postToBackend("v2/appclient/goperate.json", "domethod", "login", "socialid",
		socialid, "password", "abc123").getInt("uid"));
    }

    private static void type(JMRegistActivity regist, int id, String text) {
	((TextView) regist.findViewById(id)).setText(text);
    }
}
