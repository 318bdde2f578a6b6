package com.norrorix.album.store.bean;

import java.util.List;

/**
 * Not Serializable. chapterid, process and allupload are String-typed states, while rid and
 * filesize are ints.
 */
public class RecorderInfo {
	
	/**
	 * id 唯一ID
	 * headtitle  搜索录音头 //搜索录音、我的录音区分--0搜索录音--1--我的录音
	 * chapterid  漫画id 
	 * process    是否制作完成 --0--正在传送 --2完成
	 * chapterimage 图片路径
	 * filename  录音路径
	 * allupload 上传次数 0---安装上传--1--循环上传  --2--分享上传
	 * upload 信息字符串(图片+分享内容+录音内容)
	 * skyname 录音选择的录音名称
	 * name 漫画名称
	 */
	public int rid;
	public String headtitle;
	public String chapterid;
	public String process;
	public String chapterimage;
	public String filename;
	public String allupload;
	/**
	 * These lists have no initializer and stay null until created.
	 */
	public List<String> upload;
	public List<String> skyname;
	public String name;
	//录音登录用户
	public String isonline;
	public String isupload;
	public List<String> path;
	public int filesize;
	public String chapterurl;
	public String filenamekey;
}
