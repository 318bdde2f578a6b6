/*
 * Describes one background music entry: author, title, name and path strings, an int choice flag
 * as the comment describes, and an int bsecond.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class BMusicInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * name 音乐名称
	 * path 音乐路径
	 * ischoose 是否选择
	 */
	public String musicauthor;
	public String musictitle;
	public String bmname;
	public String bmpath;
	public int bmischoose;
	public int bsecond;
}
