/*
 * Holds one serializable comment: author id and names, content, time and addip strings, a reply
 * target id and name, a chapter id, and two image URLs.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class ConcernCircleCommentInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int uid;
	public String username;
	public String fsusername;
	public String content;
	public String addtime;
	public String addip;
	public int fctouid;
	/**
	 * 回复用户名
	 */
	public String fstousername;
	public int chapterid;
	public String commentfullheadphoto;
	public String fsuseravatarimgurl;
}
