/*
 * Holds one category entry as serializable public fields: a numeric id and count, plus strings for
 * path, order, title, content, and small and large image URLs.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class CategoryDetailInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 分类Id
	 */
	public int chid;
	/**
	 * 截取路径
	 */
	public String chaid;
	/**
	 * 顺序
	 */
	public String chlistaid;
	/**
	 * 名称
	 */
	public String chtitle;
	/**
	 * 内容
	 */
	public String chcontent;
	/**
	 * 小标
	 */
	public String chimgurl;
	/**
	 * 大标
	 */
	public String fullchimg;
	/**
	 * 数量
	 */
	public int chcount;

}
