package com.norrorix.album.store.bean;

import java.io.Serializable;

/**
 * No serialVersionUID, so the JVM derives one and any field change breaks older serialized copies.
 */
public class ComicInfo implements Serializable
{
	/**
	 * comicId  漫画id
	 * srcfile  漫画文件夹的对应下标的路径
	 * datafile datafile路径
	 * oldcomicname 旧漫画名称
	 * comicSize    漫画大小
	 * addtime      添加时间
	 * isLimitfree  是否为限免   0--免费 1--限免
	 * price        漫画的价格 
	 * isDownloadFinished 是否下载完成
	 * isNotRead     是否阅读过
	 * _id           漫画表的id号
	 */
	public int comicId;
	public String srcfile;
	public String datafile;
	public String oldcomicname;
	/**
	 * 不是发布系列漫画的所有章节
	 */
	public String coverImage;
	public String chapterName;
	public int hvflag;

	//序列漫画信息
	public SerialInfo serialInfo;
	
	/**
	 * comicSize is a long but downloadSize an int.
	 */
	public long comicSize;
	public int downloadSize;
	public long addtime;
	public int isLimitFree;
	/**
	 * A String here, unlike the float price in Comic.
	 */
	public String price;
	public String resignername;
	public String onlinerecorderpath;	 
	public String chapterFile;
	//音乐名称
	public String musicname;
	public String musicauthor;
	//上传用户的uid
	public int upuid;
	//0----下载未完成  1----下载完成
	public boolean isDownloadFinished=false;
	public boolean isNotRead=false;
	/**
	 * 漫画表Id
	 */
	public int _id;
	/**
	 * oldcpid 是否是自己发布 0-否 1-是
	 */
	public int oldcpid;
	public String onlineurl;
	public int goodnum;
	
}
