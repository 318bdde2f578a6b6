/*
 * Tests the profile screen MyInformationActivity. The first test lets the device report an id, so
 * the screen starts with an account named after that id. It then picks a relationship state and
 * sex from dialogs, and a province and city through ProvinceActivity and CityActivity. It saves
 * and reopens the screen to check that every field came back from the server. The other tests
 * follow the avatar path, in which a picked image goes to a crop request and the cropped bitmap is
 * uploaded and stored. open and choose drive the screen and its list dialogs.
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;
import com.norrorix.album.store.db.CityInfo;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.DiyData;

/** The profile screen: fields from the server, the pickers, saving with the code's checks, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {

    /**
     * Kept as Application so shadowOf(app) can grant permissions.
     */
    private Application app;

    @Before
    public void setUp() {
	app = (Application) AppTestSupport.setUp();
    }

    @Test
    public void profileIsCompletedPickedAndSaved() throws Exception {
	// READ_PHONE_STATE is granted so the screen can read the device id set just below.
	shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	// nanoTime makes the id, and so the device account, new for each run.
	String imei = "86" + System.nanoTime();
	shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	ActivityController<MyInformationActivity> screen = open();
	final MyInformationActivity info = screen.get();
	assertEquals(imei, text(info, R.id.nicheng_edittext)); // the device account made for this phone
	assertEquals(View.VISIBLE, info.findViewById(R.id.uid_editText).getVisibility());

	info.findViewById(R.id.spinnerlayout).performClick();
	choose(1); // 单身交友
	info.findViewById(R.id.sexlayout).performClick();
	choose(1); // 女
	info.findViewById(R.id.addresslayout).performClick();
	// The province picker is built from the intent the address row started; its back text names
	// the screen it came from.
	Activity province = Robolectric.buildActivity(ProvinceActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
	assertEquals("个人资料", text(province, R.id.back_textView));
	ListView provinces = (ListView) province.findViewById(R.id.listView);
	// Finds the row of 广东省 by name, so the test does not depend on the order of the provinces.
	int guangdong = 0;
	while (!((CityInfo) provinces.getAdapter().getItem(guangdong)).name.equals("广东省")) {
	    guangdong++;
	}
	// Clicking item_layout on a freshly built row view starts the city picker for that province.
	provinces.getAdapter().getView(guangdong, null, provinces).findViewById(R.id.item_layout).performClick();
	Activity city = Robolectric.buildActivity(CityActivity.class, shadowOf(province).getNextStartedActivity()).setup().get();
	ListView cities = (ListView) city.findViewById(R.id.listView);
	// the province's cities, not the districts of its first city
	assertEquals("深圳市", ((CityInfo) cities.getAdapter().getItem(1)).name);
	cities.getAdapter().getView(1, null, cities).findViewById(R.id.item_layout).performClick();
	// Picking a city finishes both pickers at once.
	assertTrue(city.isFinishing() && province.isFinishing());
	// Pause, then resume, runs the screen's resume path, after which the picked values must be
	// shown.
	screen.pause().resume();
	assertEquals("单身交友", text(info, R.id.qinggan_content));
	assertEquals("女", text(info, R.id.sex_content));
	assertEquals("广东省 深圳市", text(info, R.id.address_content));

	// A freshly made social id, so each run saves an id of its own.
	String socialid = AppTestSupport.freshSocialId();
	((TextView) info.findViewById(R.id.uid_editText)).setText(socialid);
	((TextView) info.findViewById(R.id.email_edittext)).setText("xin@mail.example");
	info.findViewById(R.id.saveview).performClick(); // the device account's name is too long
	// The name is "86" plus the digits of nanoTime, far more than 8 characters.
	assertEquals("昵称最多只能输入8位", ShadowToast.getTextOfLatestToast());
	((TextView) info.findViewById(R.id.nicheng_edittext)).setText("小新");
	((TextView) info.findViewById(R.id.qianming_edittext)).setText("爱拍照");
	// Saving finishes the screen once the server has accepted it.
	info.findViewById(R.id.saveview).performClick();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return info.isFinishing();
	    }
	});
	assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
	// Saving sets the isupdate flag that makes the My tab reread the stored user.
	assertTrue(new DiyData().readUser(info, "isupdate", "isupdate"));

	// A new screen fetches the profile again, so each field shown comes from the server; the saved
	// social id now shows in hasuid_textview.
	MyInformationActivity again = open().get();
	assertEquals("小新", text(again, R.id.nicheng_edittext));
	assertEquals("爱拍照", text(again, R.id.qianming_edittext));
	assertEquals("xin@mail.example", text(again, R.id.email_edittext));
	assertEquals("单身交友", text(again, R.id.qinggan_content));
	assertEquals("女", text(again, R.id.sex_content));
	assertEquals("广东省 深圳市", text(again, R.id.address_content));
	assertEquals(socialid, text(again, R.id.hasuid_textview));
    }

    @Test
    public void pickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
	final int uid = AppTestSupport.newUser("阿头").uid;
	AppTestSupport.signIn(uid, "阿头");
	MyInformationActivity info = AppTestSupport.start(MyInformationActivity.class,
		new Intent(app, MyInformationActivity.class).putExtra("curActivityName", "我的").putExtra("type", 1));
	// Tapping the avatar starts an ACTION_PICK request; its result starts a crop request with
	// outputX 150, and the bitmap in the crop result's data extra is uploaded.
	info.findViewById(R.id.head_photo_imageView).performClick();
	Intent pick = shadowOf(info).getNextStartedActivity();
	assertEquals(Intent.ACTION_PICK, pick.getAction());
	// receiveResult hands the activity a result as if the picker had returned this image URI.
	shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
		new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	Intent crop = shadowOf(info).getNextStartedActivity();
	assertEquals("com.android.camera.action.CROP", crop.getAction());
	assertEquals(150, crop.getIntExtra("outputX", 0));
	shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
		new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return "上传头像成功".equals(ShadowToast.getTextOfLatestToast());
	    }
	});
	// The stored avatar URL must equal the one the backend returns for this user with aid 1013.
	String avatar = UserDao.getInstan(app).readUser(uid).avatarimgurl;
	assertEquals(avatar, AppTestSupport.postToBackend("v2/appclient/data_infos.json", "aid", "1013", "start_row",
		"0", "query_id", "" + uid).getJSONArray("datas").getJSONObject(0).getString("avatarimgurl"));
	// The upload also sets isupdate.
	assertTrue(new DiyData().readUser(info, "isupdate", "isupdate"));
    }

    @Test
    public void aPhotoCroppedWhileSignedOutIsUploadedOnceThePhoneSignsIn() throws Exception {
	shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	String imei = "85" + System.nanoTime();
	shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	// No user is signed in here; the account registered for the device id is the one the phone
	// signs in with, and the upload must finish after that sign-in.
	AppTestSupport.postToBackend("v1/user/register.json", "email", imei + "@x", "username", imei, "password", imei);
	MyInformationActivity info = AppTestSupport.start(MyInformationActivity.class,
		new Intent(app, MyInformationActivity.class).putExtra("curActivityName", "我的").putExtra("type", 1));
	info.findViewById(R.id.head_photo_imageView).performClick();
	shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
		new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
		new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	AppTestSupport.waitUntil(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the screen as the complete-your-profile prompt does and waits for the fetched profile. */
    private ActivityController<MyInformationActivity> open() {
	final ActivityController<MyInformationActivity> screen = Robolectric.buildActivity(MyInformationActivity.class,
		new Intent(app, MyInformationActivity.class).putExtra("curActivityName", "相册").putExtra("type", 2)).setup();
	AppTestSupport.waitUntil(new Callable<Boolean>() {
	    public Boolean call() {
		return screen.get().findViewById(R.id.saveview).getVisibility() == View.VISIBLE;
	    }
	});
	return screen;
    }

    /** Taps a row of the open SpinnerDialog or SexDialog. */
    private static void choose(int row) {
	// Both dialogs hold a ListView with the id listview; a fresh row view is built for the row and
	// its layout clicked, which must dismiss the dialog.
	Dialog dialog = ShadowDialog.getLatestDialog();
	ListView list = (ListView) dialog.getWindow().findViewById(R.id.listview);
	list.getAdapter().getView(row, null, list).findViewById(R.id.layout).performClick();
	assertFalse(dialog.isShowing());
    }

    private static String text(Activity activity, int id) {
	return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
