/*
 * Opens user 2's profile while signed in as user 1 and waits for it to load. It clicks the photo,
 * starts the details screen with the very intent the profile produced, and checks each text field
 * against user 2's data. The details therefore come from the profile screen's intent, not from
 * anything the test builds.
 */
package com.norrorix.album.store.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;

/** A user's details, as the profile screen stored them. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserImformationActivityTest {

    @Test
    public void detailsShowTheStoredProfile() {
	Context context = AppTestSupport.setUp();
	AppTestSupport.signIn(1, "小明");
	Intent intent = new Intent(context, OtherUserInfoActivity.class);
	intent.putExtra("otheruserid", 2);
	intent.putExtra("curActivityName", "社交圈");
	final OtherUserInfoActivity profile = AppTestSupport.start(OtherUserInfoActivity.class, intent);
	// Both the hidden loading view and a nonempty title are required, so the photo click comes
	// after the profile data is in.
	AppTestSupport.waitUntil(() -> profile.findViewById(R.id.load_view).getVisibility() == View.GONE
		&& text(profile, R.id.title_text).length() > 0);

	profile.findViewById(R.id.user_photo).performClick();
	Intent next = shadowOf(profile).getNextStartedActivity();
	assertEquals(OtherUserImformationActivity.class.getName(), next.getComponent().getClassName());
	OtherUserImformationActivity details = AppTestSupport.start(OtherUserImformationActivity.class, next);

	assertEquals("莉莉的详细资料", text(details, R.id.title_text));
	// The back label is the user's name, not the "社交圈" caller that the profile screen was given.
	assertEquals("莉莉", text(details, R.id.back_textView));
	assertEquals("莉莉", text(details, R.id.nicheng_content));
	assertEquals("lili", text(details, R.id.uid_content));
	assertEquals("广东 深圳", text(details, R.id.address_content));
	assertEquals("我家的猫最可爱", text(details, R.id.qianming_content));
	assertEquals("女", text(details, R.id.sex_content));
	assertEquals("单身交友", text(details, R.id.qinggan_content));
	assertEquals("1992-08-15", text(details, R.id.birthday_content));
    }

    /**
     * Reads a TextView's text by id; a view of another type fails the cast.
     */
    private static String text(Activity activity, int id) {
	return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
