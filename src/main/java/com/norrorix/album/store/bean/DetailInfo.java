package com.norrorix.album.store.bean;

import java.util.ArrayList;

/**
 * Not Serializable, though its praList elements are. Per the note, fctouid is the id of the
 * comment replied to.
 */
public class DetailInfo {

	/**
	 * 	uid id
	 * fsusername 用户名
	 * addtime 评论时间
	 * content 评论内容
	 * addip   ip地址
	 * fctouid 回复的评论id
	 * fstousername 回复的用户名字
	 */
	public int uid;
	public String addtime;
	public String avatarimgurl;
	public String content;
	public String addip;
	public int fctouid;
	public String fstousername;
	public String fsusername;
    public ArrayList<PraInfo> praList;
	
}
