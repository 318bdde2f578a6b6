package com.norrorix.album.store.bean;

/**
 * The note's card id is held in caidid; childflag uses the 0/1 values above.
 */
public class CardInfo {

	/**
	 * 	id 卡片id
	 * cardimgurl 卡片头图
	 * cardname 卡片名称
	 * childflag  是否是子目录
	 * 0 子目录
	 * 1 非子目录
	 */
	public int caidid;
	public String cardimgurl;
	public String cardname;
	public int childflag;
}
