package com.norrorix.album.store.a;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;

import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteManager;

/** Steps of the search and other-user tests: accounts and friendships made through the app's own calls, list rows. */
final class SearchTestSupport {

    static final String GOPERATE = "http://www.album-server.example:8080/jmcomicv2/v2/appclient/goperate.json";
    private static int count;

    private SearchTestSupport() {
    }

    /** Registers a new user with a name and user id (as JMRegistActivity does) and signs it in; returns its uid. */
    static int signInNew(String name) throws Exception {
	String socialid = "s" + System.nanoTime() + (count++);
	String reply = new RemoteManager().getRemoteData(RemoteManager.REGISTER_USER, GOPERATE, "register", socialid,
		name, "123456");
	int uid = new JSONObject(reply).getInt("uid");
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(RuntimeEnvironment.getApplication(), uid + "", name,
		socialid);
	return uid;
    }

    /** uid asks fuid for friendship or agrees (type "1"), or ends it (type "2"), as NewFriendCircleAdapter does. */
    static void friends(int uid, int fuid, String type) throws Exception {
	String reply = new RemoteManager().getRemoteData(RemoteManager.NEW_FRIEND_GREEN_OR_NOGREEN, GOPERATE, uid + "",
		fuid + "", type);
	if (new JSONObject(reply).getInt("code") != 1) {
	    throw new AssertionError(reply);
	}
    }

    /** The rows a list shows, without its footer. */
    static int rows(ListView lv) {
	return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }
}
