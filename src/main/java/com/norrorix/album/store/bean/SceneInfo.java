/*
 * Describes one scene as serializable fields: id, image and name, download and online URLs, data
 * file paths, upload user id, and the int flags hvflag, sceneischoose and oldcpid.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class SceneInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 *场景ID
	 */
	public int sceneid;
	/**
	 * 场景页面
	 */
	public String sceneimage;
	/**
	 * 场景地址
	 */
	public String imgurl;
	/**
	 * 场景信息页面
	 */
	public String scenename;
	public int upuid;
	public String downloadurl;
	public String oldcomicname;
	public int hvflag;
	public int sceneischoose;
	public int oldcpid;
	public String comicdatafile;
	public String onlineurl_v;
	public String datafile;
	public String onlineurl;
	public String onlinerecorderpath;	
}
