/*
 * Holds one comic's data as public fields: ids, titles, image, online and file URLs, counters,
 * prices, int flags, and nested likes, comments, uploader and series objects. Every nested bean
 * type it holds implements Serializable, so a filled Comic can go through Java serialization.
 * UserInfo refers back through its own Comic list, and serialization handles that as shared
 * references.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Comic implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int cid;
	public String title;
	public String comicname;
	public String ycname;
	public String imgurl;
	public String comicimgurl;
	public String comicimgurl_v;
	public String mobancoverimg;
	public String fullcoverimg;
	public int comentnum;
	/**
	 * onlineurl iOS用户安装地址
	 */
	public String onlineurl;
	public String onlineurl_v;
	public String recorderpath;
	public String fullrecorderpath;
	public String datafile;
	public String recorderfullpath;
	public String songname;
	public String sharecontent;
	public int sharenum;
	public String briefintro;
	public String publisher;
	public String introimgs;
	public String author;
	public String addtime;
	public int uid;
	public int hvflag;
	public int islimitfree;
	//是否系列漫画标志  0--非系列漫画  1--系列漫画
	public int childflag;
	public int downloadnum;
	public int isrecommend;
	public int column1;
	public int column2;
	public int isfree;
	/**1:正式版  2：常务版**/
	public int cpublic;
	public int topcpid;
	public int oldcpid;
	/**
	 *用封面来标记付费(1为付费,0为免费)
	 */
	public int supportstatus;
	public String type;
	public String originalauthor;
	/**
	 * field 字段(day:今日,week:周,month:月,hot:热门)
	 */
	public String pardata;
	/**
	 * The day, week, month and hot values in the comment above describe this field; pardata has no
	 * documented values.
	 */
	public String field;
	/**
	 * 漫画分词标签
	 */
	public String taglabel;
	/**
	 * score 分数
	 * scorenum 评分人数
	 * price 价格
	 */
	/**
	 * 折扣
	 * discounts
	 */
	public float discounts;
	/**
	 * score, scorenum and price are documented in the first comment above; scorenum is a String,
	 * while score, price and discounts are floats.
	 */
	public float score;
	public String scorenum;
	public float price;
	public String downloadurl;
	public String fullheadimg;
	public String avatarimgurl;
	public String username;
	public int goodnum;
	public int isdeleted;
	public String parentcid;
	public String fcname;
	public String comicpath;
	public String updatetime;
	public String commentdata;
	public String dataver;
	public String imgurl_v;
	public String fileurl;
	public String fileurl_v;
	public String toponlineurl;
	public String toponlineurl_v;
	public int sceneischoose;
	public int chapterid;
	public int indexno;
	public String oldcid;
	/**
	 *更新内容
	 * */
	public String updatedesc;
	public String comicdatafile;
	public String downpath;
	public String sharepath;
	public String adpath;
	/**
	 * Likes, comments, user and series objects stay null until set, so readers must check them
	 * before use.
	 */
	public ArrayList<PraInfo> praList;
	public ArrayList<ConcernCircleCommentInfo> commentList;
	public UserInfo userInfo;
	public SerialInfo serialInfo;
	
}
