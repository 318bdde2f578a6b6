package com.norrorix.album.store.utils;

import com.norrorix.album.store.http.AnsynHttpRequest;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtil {

	/**
	 * A new client on every call, so a caller may shut its connection manager down. Connect and
	 * read time out after AnsynHttpRequest's 20 seconds.
	 */
	public static HttpClient getHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, AnsynHttpRequest.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, AnsynHttpRequest.SO_TIMEOUT);
		return httpClient;
	}

}
