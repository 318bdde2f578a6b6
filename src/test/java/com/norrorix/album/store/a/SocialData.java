package com.norrorix.album.store.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.GetNormalInfo;

/** Data the social tests start from: fresh users and what other people did, sent to the backend replacement. */
final class SocialData {

    private static final String GOPERATE = "http://www.service.example:8080/jmcomicv2/v2/appclient/goperate.json";

    private SocialData() {
    }

    /** Registers a user with a unique user id (socialid) and returns that user. */
    static UserInfo newUser(String username) throws Exception {
	UserInfo user = new UserInfo();
	user.socialid = "t" + System.nanoTime();
	user.username = username;
	user.avatarimgurl = "";
	user.uid = new JSONObject(post("domethod", "register", "socialid", user.socialid, "userpwd", "123456",
		"username", username)).getInt("uid");
	return user;
    }

    /** Stores the user as signed in, as the login screen does with its reply. */
    static void signIn(UserInfo user) {
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(RuntimeEnvironment.getApplication(), user.uid + "",
		user.username, user.socialid);
	UserDao.getInstan(RuntimeEnvironment.getApplication()).insertUser(user);
    }

    /** One goperate.json action, e.g. "domethod", "sms", "uid", "5", ...; returns the reply. */
    static String post(String... kv) throws Exception {
	StringBuilder body = new StringBuilder();
	for (int i = 0; i < kv.length; i += 2) {
	    body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
	}
	HttpURLConnection conn = (HttpURLConnection) new URL(GOPERATE).openConnection();
	conn.setDoOutput(true);
	conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	OutputStream out = conn.getOutputStream();
	out.write(body.toString().getBytes("UTF-8"));
	out.close();
	InputStream in = conn.getInputStream();
	ByteArrayOutputStream reply = new ByteArrayOutputStream();
	byte[] buf = new byte[4096];
	for (int n; (n = in.read(buf)) > 0;) {
	    reply.write(buf, 0, n);
	}
	in.close();
	String result = reply.toString("UTF-8");
	if (new JSONObject(result).getInt("code") != 1) {
	    throw new AssertionError(result);
	}
	return result;
    }
}
