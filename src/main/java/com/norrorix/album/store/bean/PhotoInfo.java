package com.norrorix.album.store.bean;

import java.io.Serializable;

public class PhotoInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * 图库图片
	 * path  路径
	 * ischoose 是否选择
	 */
	public String path;
	/**
	 * An int flag, matching BMusicInfo.bmischoose.
	 */
	public int ischoose;
}
