/*
 * Holds one comment's text, time and author name as plain strings.
 */
package com.norrorix.album.store.bean;

public class CommentInfo 
{
	public String commentcontent;
	/**
	 * 评论时间
	 */
	public String commenttime;
	/**
	 * 评论用户
	 */
	public String commentusername;
}
