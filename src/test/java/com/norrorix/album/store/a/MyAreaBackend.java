package com.norrorix.album.store.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

/** Sets up what the My-area tests need on the backend replacement: fresh users, their links and works. */
final class MyAreaBackend {

    private MyAreaBackend() {
    }

    /** POSTs a form (key, value, ...) to the backend path and returns its JSON reply. */
    static JSONObject post(String path, String... kv) throws Exception {
	StringBuilder form = new StringBuilder();
	for (int i = 0; i < kv.length; i += 2) {
	    form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
	}
	return send(path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
    }

    /** Registers a user by id and password 123456 and returns the reply (uid, username). */
    static JSONObject newUser(String socialid, String name) throws Exception {
	return post("v2/appclient/goperate.json", "domethod", "register", "socialid", socialid, "username", name,
		"userpwd", "123456");
    }

    /** A user id no earlier run has taken. */
    static String freshId(String prefix) {
	return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** Uploads a work of template 1 with the given index for the user, as the upload screen does. */
    static void newWork(int uid, int indexno, String title) throws Exception {
	ByteArrayOutputStream zip = new ByteArrayOutputStream();
	ZipOutputStream out = new ZipOutputStream(zip);
	out.putNextEntry(new ZipEntry("comicimg_h.png"));
	out.write(new byte[] { 1, 2, 3 });
	out.close();
	HttpEntity entity = MultipartEntityBuilder.create().addBinaryBody("upfile", zip.toByteArray(),
		org.apache.http.entity.ContentType.APPLICATION_OCTET_STREAM, "work.zip")
		.addTextBody("uid", "" + uid).addTextBody("chapterId", "1").addTextBody("indexno", "" + indexno)
		.addTextBody("upfiletitle", URLEncoder.encode(title, "UTF-8")).build();
	ByteArrayOutputStream body = new ByteArrayOutputStream();
	entity.writeTo(body);
	send("v1/recorder/userfileupload.json", entity.getContentType().getValue(), body.toByteArray());
    }

    private static JSONObject send(String path, String type, byte[] body) throws Exception {
	HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/jmcomicv2/" + path).openConnection();
	c.setDoOutput(true);
	c.setRequestProperty("Content-Type", type);
	OutputStream out = c.getOutputStream();
	out.write(body);
	out.close();
	InputStream in = c.getInputStream();
	ByteArrayOutputStream reply = new ByteArrayOutputStream();
	for (int b; (b = in.read()) >= 0;) {
	    reply.write(b);
	}
	in.close();
	return new JSONObject(reply.toString("UTF-8"));
    }
}
