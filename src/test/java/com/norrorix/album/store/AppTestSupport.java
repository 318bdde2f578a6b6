package com.norrorix.album.store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import com.norrorix.album.store.utils.HttpClientUtil;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.client.HttpClient;
import org.apache.http.HttpHost;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norrorix.album.store.a.HomeActivity;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;

/**
 * Shared steps of the app's tests: the backend replacement, fresh singletons, waiting for work, and the
 * users, links and works a test sets up on the backend.
 */
public final class AppTestSupport {

    private static final String[] SINGLETONS = { "db.DBHelper", "db.ComicDao", "db.DiyDao", "db.FlowerDao",
	    "db.HomeComicDao", "db.QQDao", "db.SavelabelDao", "db.SerialDao", "db.UserDao", "db.CityDao",
	    "db.SharedPreferenceUtil", "db.DiyData", "utils.BitMapLRU" };
    private static final String BACKEND = "http://www.service.example:8080/jmcomicv2/";
    private static final String GOPERATE = "v2/appclient/goperate.json";

    private AppTestSupport() {
    }

    /** Starts the backend replacement and forgets the app singletons of an earlier test. */
    public static Context setUp() {
	DroppedNetwork.down = false;
	backend.Backend.ensureStarted();
	for (String name : SINGLETONS) {
	    try {
		for (Field field : Class.forName("com.norrorix.album.store." + name).getDeclaredFields()) {
		    int mod = field.getModifiers();
		    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
			field.setAccessible(true);
			field.set(null, null);
		    }
		}
	    } catch (ClassNotFoundException e) {
		// not every listed class keeps a singleton
	    } catch (IllegalAccessException e) {
		throw new AssertionError(e);
	    }
	}
	HomeActivity.ISNOTFIRST = true; // SceneShowActivity's way home clears it
	return RuntimeEnvironment.getApplication();
    }

    /** Stores a signed-in user as the login screens do. */
    public static void signIn(int uid, String username) {
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(RuntimeEnvironment.getApplication(),
		String.valueOf(uid), username, "");
    }

    /** Stores a user made by newUser as signed in, as the login screen does with its reply. */
    public static void signIn(UserInfo user) {
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(RuntimeEnvironment.getApplication(), user.uid + "",
		user.username, user.socialid);
	UserDao.getInstan(RuntimeEnvironment.getApplication()).insertUser(user);
    }

    /** A user id (socialid) no earlier run has taken, short enough for the screens' 2-15 characters. */
    public static String freshSocialId() {
	return "u" + Long.toString(System.nanoTime(), 36);
    }

    /** Registers a user with a fresh user id and password 123456 and returns that user (uid, socialid, username). */
    public static UserInfo newUser(String username) throws Exception {
	UserInfo user = new UserInfo();
	user.socialid = freshSocialId();
	user.username = username;
	user.avatarimgurl = "";
	user.uid = postToBackend(GOPERATE, "domethod", "register", "socialid", user.socialid, "userpwd", "123456",
		"username", username).getInt("uid");
	return user;
    }

    /** uid asks fuid for friendship or agrees (type "1"), or ends it (type "2"), as NewFriendCircleAdapter does. */
    public static void friendship(int uid, int fuid, String type) throws Exception {
	postToBackend(GOPERATE, "domethod", "friends", "type", type, "uid", uid + "", "fuid", fuid + "");
    }

    /** Uploads a work of template 1 with the given index for the user, as the upload screen does. */
    public static void newWork(int uid, int indexno, String title) throws Exception {
	ByteArrayOutputStream zip = new ByteArrayOutputStream();
	ZipOutputStream out = new ZipOutputStream(zip);
	out.putNextEntry(new ZipEntry("comicimg_h.png"));
	out.write(new byte[] { 1, 2, 3 });
	out.close();
	HttpEntity entity = MultipartEntityBuilder.create().addBinaryBody("upfile", zip.toByteArray(),
		ContentType.APPLICATION_OCTET_STREAM, "work.zip")
		.addTextBody("uid", "" + uid).addTextBody("chapterId", "1").addTextBody("indexno", "" + indexno)
		.addTextBody("upfiletitle", URLEncoder.encode(title, "UTF-8")).build();
	ByteArrayOutputStream body = new ByteArrayOutputStream();
	entity.writeTo(body);
	send("v1/recorder/userfileupload.json", entity.getContentType().getValue(), body.toByteArray());
    }

    /** One field of each row the backend answers now in data_infos.json for aid, start_row and query_word (or null). */
    public static List<String> serverListColumn(String aid, int startRow, String queryWord, String key) {
	String[] form = { "aid", aid, "start_row", "" + startRow, "login_uid", "0", "query_word", queryWord };
	try {
	    JSONArray datas = postToBackend("v2/appclient/data_infos.json",
		    queryWord == null ? Arrays.copyOf(form, 6) : form).getJSONArray("datas");
	    List<String> values = new ArrayList<String>();
	    for (int i = 0; i < datas.length(); i++) {
		values.add(datas.getJSONObject(i).getString(key));
	    }
	    return values;
	} catch (Exception e) {
	    throw new AssertionError(e);
	}
    }

    /** The rows a list shows, without its footer. */
    public static int rows(ListView list) {
	return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * POSTs a form (key, value, ...) to the backend path under /jmcomicv2/ and returns its JSON reply; a reply
     * without code 1 fails the test.
     */
    public static JSONObject postToBackend(String path, String... keysAndValues) throws Exception {
	StringBuilder form = new StringBuilder();
	for (int i = 0; i < keysAndValues.length; i += 2) {
	    form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
		    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
	}
	return send(path, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes("UTF-8"));
    }

    private static JSONObject send(String path, String contentType, byte[] body) throws Exception {
	HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND + path).openConnection();
	connection.setDoOutput(true);
	connection.setRequestProperty("Content-Type", contentType);
	OutputStream out = connection.getOutputStream();
	out.write(body);
	out.close();
	InputStream in = connection.getInputStream();
	ByteArrayOutputStream reply = new ByteArrayOutputStream();
	byte[] buffer = new byte[4096];
	for (int n; (n = in.read(buffer)) > 0;) {
	    reply.write(buffer, 0, n);
	}
	in.close();
	String result = reply.toString("UTF-8");
	JSONObject json = new JSONObject(result);
	if (json.getInt("code") != 1) {
	    throw new AssertionError(result);
	}
	return json;
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) {
	long end = System.currentTimeMillis() + 10000;
	try {
	    while (true) {
		shadowOf(Looper.getMainLooper()).idle();
		if (condition.call()) {
		    return;
		}
		if (System.currentTimeMillis() > end) {
		    fail("condition not reached in 10 s");
		}
		Thread.sleep(20);
	    }
	} catch (Exception e) {
	    throw new AssertionError(e);
	}
    }

    /** Waits until a failed load shows the screen's reload button, and returns that button. */
    public static View waitForReloadButton(Activity activity) {
	final View reload = activity.findViewById(R.id.reload_btn);
	waitUntil(() -> reload.getVisibility() == View.VISIBLE);
	return reload;
    }

    /** Idles the main looper and background work for a while (for things that should not happen). */
    public static void settle(long millis) {
	long end = System.currentTimeMillis() + millis;
	while (System.currentTimeMillis() < end) {
	    shadowOf(Looper.getMainLooper()).idle();
	    try {
		Thread.sleep(20);
	    } catch (InterruptedException e) {
		throw new AssertionError(e);
	    }
	}
	shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as the app starts it: created, started, resumed and visible. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
	ActivityController<T> controller = Robolectric.buildActivity(type,
		intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
	return controller.setup().get();
    }

    /** Creates the tab activity of a TabActivity host from its Intent, as LocalActivityManager would. */
    public static <T extends Activity> T startInTab(Class<T> type, Intent intent, Activity host) {
	ActivityController<T> controller = Robolectric.buildActivity(type,
		intent == null ? new Intent(host, type) : intent);
	shadowOf(controller.get()).setParent(host);
	return controller.setup().get();
    }

    /** The app's HTTP client while the network is down: every request fails as without a connection. */
    @Implements(HttpClientUtil.class)
    public static class DroppedNetwork {
	public static volatile boolean down;

	@Implementation
	protected static HttpClient getHttpClient() {
	    DefaultHttpClient client = new DefaultHttpClient();
	    if (down) {
		// nothing listens on port 1: the connection is refused
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 1));
	    }
	    return client;
	}
    }
}
