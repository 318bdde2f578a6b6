/*
 * Holds one user's like and comment summary: user id, name and image URLs, chapter id, like state
 * and counts, with type marking liked or not.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class PraAndCommentInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * type(0--未点赞 1--已点赞)
	 * uid  用户id
	 * username 用户名
	 */
	public int uid;
	public String username;
	public String avatarimgurl;
	public String prafullheaduserphoto;
	public int supportstate;
	public int chapterid;
	public int fctouid;
	public int commentcount;
	public int type;
	public int supportcount;
}
