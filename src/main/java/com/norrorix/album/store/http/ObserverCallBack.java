/*
 * Receives a content string together with the int method id it was requested under.
 */
package com.norrorix.album.store.http;

public interface ObserverCallBack {

	public void back(String content, int methodid);
	
}
