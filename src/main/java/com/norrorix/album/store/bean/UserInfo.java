package com.norrorix.album.store.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comic holds a UserInfo and this holds Comic items, so serializing either writes the other's
 * graph. Java serialization resolves the back-references.
 */
public class UserInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * 用户信息
	 * uid 
	 * username
	 * male 是否是男性 0 --女   1---男性
	 * useremail 
	 * socialid
	 * address地址
	 *  usay 个性签名
	 *  birthday 生日
	 *  fullheadphotopath 原图路径
	 */
	public int uid;
	public String username;
	public int male;
	public String useremail;
	public String socialid;
	public String usay;
	public String birthday;
	public String fullheadphotopath;
	/**     
	 * fanscount 粉丝数 friendscount 用户好友数
	 * fusername 用戶名
	 * avatarimgurl 头像路径
	 * favatarimgurl 原图路径
	 * isconcernflag 是否已经关注 0 ---NO 1 ---yes
	 * comicList 漫画列表
	 * friendsstatus 相册发布状态
	 * followscount 关注数 chaptercount漫画数
	 */
	public int fanscount;
	public int friendscount;
	public String fusername;
	public String avatarimgurl;
	public String favatarimgurl;
	public int isconcernflag;
	/**
	 * Null until assigned.
	 */
	public ArrayList<Comic> comicList;
	//状态 friendsstatus 0=临时,1=正常
	public int friendsstatus;
	public int followscount;
	public int chaptercount;
	public String address;
	public int fansstatus;
	/**
	 * A String, while fansstatus and friendsstatus are ints.
	 */
	public String emstatus;
	
}
