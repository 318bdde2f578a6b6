/*
 * Starts POST requests off the calling thread: both requestByPost overloads settle on a URL and an
 * int id, and doAsynRequest optionally shows dialog 1 on the caller before handing every argument
 * to a MyRunnable that ThreadPoolUtils runs.
 */
package com.norrorix.album.store.http;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

public class AnsynHttpRequest {

	public final static int REQUEST_TIMEOUT = 20 * 1000;// 设置请求超时20秒钟 

	public final static int SO_TIMEOUT = 20 * 1000;// 设置等待数据超时20秒钟 

	final static int POST = 1;

	static String tag = AnsynHttpRequest.class.getSimpleName();

	public static DefaultHttpClient mHttpClient;


	private static void doAsynRequest(int type,final Map<String, String> map,
			final Context context, final ObserverCallBack call, final String url,final boolean isCache,boolean isShowDialog, int method) {
		
		if(isShowDialog)
		{
			// 显示加载对话框
			((Activity) context).showDialog(1);
		}
		ThreadPoolUtils.execute(new MyRunnable(type,map,context,call,url,isCache,isShowDialog,method));
	
	}


	public static void requestByPost(Context context, ObserverCallBack call,
			int urlresid, Map<String,String> map,boolean iscache,boolean isShowDialog) {
		StringBuffer sb = new StringBuffer();
		// The URL comes from a string resource, and the same resource id is passed on as the
		// method id.
		sb.append(context.getResources().getString(urlresid));
		String url = sb.toString();
		doAsynRequest(POST, map, context, call, url, iscache,isShowDialog, urlresid);
	}

	/**
	 * http_head is used as the whole URL. methodid is handed to the
	 * callback.
	 */
	public static void requestByPost(Context context,String http_head, ObserverCallBack call,
			int methodid, Map<String,String> map,boolean iscache,boolean isShowDialog) {	
		doAsynRequest(POST, map, context, call, http_head, iscache,isShowDialog, methodid);
	}
	

}
