/*
 * Records one like: the liking user's id, name and image URLs, a second user's fuid and name, the
 * like state, and the chapter id.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class PraInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * supportstate(0--未点赞 1--已点赞)
	 * uid 点赞用户id
	 * username 点赞用户名
	 */
	public int uid;
	public String username;
	public String avatarimgurl;
	public String favatarimgurl;
	public String prafullheaduserphoto;
	public int fuid;
	public String fsusername;
	public int supportstate;
	public int chapterid;
}
