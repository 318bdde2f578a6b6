package com.norrorix.album.store.bean;

/**
 * Every field is a String except isopen, even uid, chapterid and indexno, which the note describes
 * as numbers.
 */
public class DiyInfo {

	/**
	 * 0  uid用户id
	 * 1  myallpath 图片拼图路径
	 * 2  diyimage  自定义头像路径
	 * 3  isopen   是否公开0-否-1-是
	 * 4  chapterid 漫画显示ID
	 * chapterimage 漫画路径
	 * resignername 配音名称
	 * musicpath 背景音乐路径
	 * imagepath 单张照片的路径
	 * indexno   界面点击的位置 0 开头  1 结尾
	 * onlineurl 分享链接
	 * upfiletitle 图片的名称
	 * describe  备注描述
	 */
	public String uid;
	public String myallpath;
	public String diyimage;
	public int isopen;
	public String chapterid;
	public String chapterimage;
	public String resignername;
	public String musicauthor;
	public String musicname;
	public String musicpath;
	public String imagepath;
	public String indexno;
	public String onlineurl;
	public String upfiletitle;
	public String describe;
}
