package com.norrorix.album.store.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the backend replacement answers right now for one list page, to compare a screen with. */
final class ServerLists {

    private ServerLists() {
    }

    /** One field of each row of data_infos.json for aid, start_row and query_word (may be null). */
    static List<String> column(String aid, int startRow, String queryWord, String key) {
	try {
	    String form = "aid=" + aid + "&start_row=" + startRow + "&login_uid=0"
		    + (queryWord == null ? "" : "&query_word=" + URLEncoder.encode(queryWord, "UTF-8"));
	    HttpURLConnection c = (HttpURLConnection) new URL(
		    "http://www.service.example:8080/jmcomicv2/v2/appclient/data_infos.json").openConnection();
	    c.setDoOutput(true);
	    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	    OutputStream out = c.getOutputStream();
	    out.write(form.getBytes("UTF-8"));
	    out.close();
	    InputStream in = c.getInputStream();
	    ByteArrayOutputStream body = new ByteArrayOutputStream();
	    byte[] buf = new byte[4096];
	    for (int n; (n = in.read(buf)) > 0;) {
		body.write(buf, 0, n);
	    }
	    in.close();
	    JSONArray datas = new JSONObject(body.toString("UTF-8")).getJSONArray("datas");
	    List<String> values = new ArrayList<String>();
	    for (int i = 0; i < datas.length(); i++) {
		values.add(datas.getJSONObject(i).getString(key));
	    }
	    return values;
	} catch (Exception e) {
	    throw new AssertionError(e);
	}
    }
}
