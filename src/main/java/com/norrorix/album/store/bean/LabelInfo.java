package com.norrorix.album.store.bean;

/**
 * Holds only the name; TagInfo carries the same labelname plus classname and tag_id.
 */
public class LabelInfo {
	/**
	 * 标签表
	 * labelName 标签名
	 */
	public String labelname;
}
