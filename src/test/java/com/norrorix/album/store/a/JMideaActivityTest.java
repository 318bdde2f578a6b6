/*
 * Fills in the feedback screen step by step, checking one validation rule at each click. An empty
 * idea is refused, then a contact made only of Chinese characters is refused, and finally a phone
 * number lets the feedback go to the server. Only the last step waits, because that one is
 * asynchronous.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;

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

/** Feedback: the idea is required, a contact of Chinese characters only is refused, then it is sent. */
@RunWith(RobolectricTestRunner.class)
public class JMideaActivityTest {

    /**
     * Application context used to build the intent.
     */
    private Context app;

    @Before
    public void setUp() {
	app = AppTestSupport.setUp();
    }

    @Test
    public void ideaIsCheckedAndSent() {
	// A signed-in user is set up before the feedback screen opens.
	AppTestSupport.signIn(1, "小明");
	JMideaActivity idea = AppTestSupport.start(JMideaActivity.class,
		new Intent(app, JMideaActivity.class).putExtra("curActivityName", "我的"));
	idea.findViewById(R.id.idea_view).performClick();
	// With no idea typed, the first click only shows a prompt toast.
	assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
	((TextView) idea.findViewById(R.id.idea_edittext)).setText("希望能加滤镜");
	((TextView) idea.findViewById(R.id.contact_edittext)).setText("小明");
	idea.findViewById(R.id.idea_view).performClick();
	// A contact that is not a phone number, QQ number or email address is refused by the format
	// check.
	assertEquals("手机、QQ、邮箱格式输入有误", ShadowToast.getTextOfLatestToast());
	((TextView) idea.findViewById(R.id.contact_edittext)).setText("13800000000");
	// A phone-number contact passes, and the send completes asynchronously, so the success toast
	// is polled for.
	idea.findViewById(R.id.idea_view).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return "提交成功,谢谢您的宝贵建议".equals(ShadowToast.getTextOfLatestToast());
	    }
	});
    }
}
