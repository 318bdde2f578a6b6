/*
 * Carries one advertisement's id, name, image and link URLs, its type, and the comic id it points
 * to.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class AdInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 *  1: 漫画URL (广告ID,广告名字,广告图片URL,广告链接URL,广告类型,漫画ID,)
	 */
	public int adId;
	public String adName;
	public String adImage;
	public String adUrl;
	public int  adType;
	public int  comicId;
}
