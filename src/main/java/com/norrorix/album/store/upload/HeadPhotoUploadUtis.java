/*
 * Uploads one avatar image as a multipart POST together with the user id and a caller-supplied
 * size, and returns the server's reply as text. Each call builds its own client, reads the reply,
 * releases the entity and shuts the connection manager down before returning.
 */
package com.norrorix.album.store.upload;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

//修改头像
public class HeadPhotoUploadUtis {

	private static HttpClient httpclient;
	private static HttpEntity entity;
	/**
	 * Holds the last reply; as an instance field that is never reset, a call that fails before
	 * reading a reply returns the text from the previous call.
	 */
	String json = null;

	@SuppressWarnings("deprecation")
	public synchronized String fileUpload(File file, Activity activity, int uid, long upfilesize) {

		try {
			httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
			httpclient.getParams().setParameter("http.connection.timeout", 60*1000);

			HttpPost httppost = new HttpPost("http://www.album-server.example:8080/jmcomicv2/v1/recorder/useravatarimgupload.json");
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody upfile = new FileBody(file);
			mpEntity.addPart("upfile", upfile);
			// Numbers go out as text parts; upfilesize is the value the caller passes, not a
			// length measured from the file here.
			mpEntity.addPart("uid", new StringBody(uid + ""));
			mpEntity.addPart("upfilesize", new StringBody(upfilesize + ""));

			httppost.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httppost);
			entity = response.getEntity();
			if(entity!=null){
				json = EntityUtils.toString(entity,"utf-8");
				System.out.println(json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

}
