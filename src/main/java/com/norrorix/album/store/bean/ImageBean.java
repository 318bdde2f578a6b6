/*
 * Summarizes one image folder: its name, its top image path and its image count.
 */
package com.norrorix.album.store.bean;

public class ImageBean {

	/**
	 * 文件夹信息类
	 */
	public String folderName;
	public String topImagePath;
	//文件夹中图片个数
	public int imageCounts;
}
