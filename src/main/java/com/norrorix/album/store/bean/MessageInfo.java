package com.norrorix.album.store.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * 联系人消息
	 * uid   uid
	 * fuid  fuid
	 * smsstatus 0--发送 1--接收
	 * addtime  添加时间
	 * fusername 名字
	 * smscontent 内容
	 * msgtype 0--未读  1--已读
	 */
	public int _id;
	public int uid;
	public int fuid;
	/**
	 * Kept as a String, so compare it with "0"/"1" text, not numbers.
	 */
	public String smsstatus;
	public String addtime;
	public String username;
	public String fusername;
	public String smscontent;
	public String avatarimgurl;
	public String fullavatarimgurl;
	public String favatarimgurl;
	public String fullfavatarimgurl;
	/**
	 * A separate int from msgtype, which the note uses for read state.
	 */
	public int isnew;
	public int sid;
	public int msgtype;
}
