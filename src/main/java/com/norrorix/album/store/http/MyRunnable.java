package com.norrorix.album.store.http;

import android.content.Context;

import com.norrorix.album.store.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One request of AnsynHttpRequest: POSTs map as a form to url and hands the reply body to
 * call.back together with the unchanged method id. The body is null when the request fails or
 * the status is not 200. back runs on the pool thread.
 */
public class MyRunnable implements Runnable {

	private Map<String, String> map;
	private ObserverCallBack call;
	private String url;
	private int method;

	/**
	 * type is always 1 (POST); isCache and isShowDialog are false at every caller and unused here.
	 */
	public MyRunnable(int type, Map<String, String> map, Context context, ObserverCallBack call,
			String url, boolean isCache, boolean isShowDialog, int method) {
		this.map = map;
		this.call = call;
		this.url = url;
		this.method = method;
	}

	@Override
	public void run() {
		String result = null;
		HttpClient httpClient = HttpClientUtil.getHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Default charset ISO-8859-1: callers already turned Chinese text into UTF-8 bytes
			// read as ISO-8859-1, so the server gets the UTF-8 bytes.
			httpPost.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		call.back(result, method);
	}

}
