package com.norrorix.album.store.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * score and scoreNum are ints, while Comic has a float score and a String scorenum, so 4.5f
 * becomes 4 when cast. addtime is a long, though the table note lists addTime as TEXT.
 */
public class SerialInfo implements Serializable
{
	/**
	 * comicList has no initializer and stays null until assigned.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 
	    columnName	columnType	columnLabel	columnLength	allowNulls	initialValue	description
		1	id	INTEGER	id				
		2	serialId	INTEGER	serialId				
		3	serialName	TEXT	serialName				
		4	coverImage	TEXT	coverImage				
		5	author	TEXT	author				
		6	score	INTEGER	score				
		7	scoreNum	INTEGER	scoreNum				
		8	num	INTEGER	num				
		9	type	TEXT	type				
		10	status	TEXT	status				
		11	price	TEXT	price				
		12	discount	TEXT	discount				
		13	descImageStr	TEXT	descImageStr				
		14	isCollected	INTEGER	isCollected				
		15	addTime	TEXT	addTime				
		16	localType	INTEGER	localType				
		17	childflag	INTEGER	childflag				
		18 briefIntroduction 系列漫画简介
		18	updateDesc	
		19	originalAuthor
	 * 序列漫画对象
	 * 说明:系列漫画相关信息
	 */
	/**
	 * 数据库id
	 */
	public int _id;
	/**
	 * 系列漫画Id
	 */
	public int serialId;
	/**
	 * 漫画名称
	 */
	public String serialName;
	/**
	 * 漫画封面图
	 */
	public String coverImage;
	/**
	 * 漫画作者
	 */
	public String author;
	/**
	 * 漫画得分
	 */
	public int score;
	/**
	 * 评分人数
	 */
	public int scoreNum;
	/**
	 * 漫画集数
	 */
	public int num;
	/**
	 * 系列漫画类型
	 */
	public String type;
	/**
	 * 0--完结   1--未完结
	 */
	public String status;
	/**
	 * 漫画本身单独价格
	 */
	public String price;
	/**
	 * 系列价格
	 */
	public String discount;
	/**
	 * 介绍图文描述信息
	 */
	public String descImageStr;
	/**
	  * 是否收藏 	0--未收藏  1--已收藏	
	  */
	public int isCollected;
	/**
	 * 登录时间
	 */
	public long addtime;
	/**
	 * 内容类型 	
	 * 0--漫画详情界面 
	 * 1--系列漫画详情界面
	 * 2--主页面系列漫画（已收藏已下载或下载一集）
	 * 3--主页面系列漫画（已收藏）
	 * 4--主页面分类系列漫画 
	 */
	public int localType;
	//是否有系列标注  0--无标注  1--有标注
	public int childflag;
	//系列漫画的集合
	public ArrayList<ComicInfo> comicList;
	//系列漫画简介
	public String briefIntroduction; 
	/**
	 *更新内容
	 * */
	public String updateDesc;
	/**
	 *原创作者
	 * */
	public String originalAuthor;
}
