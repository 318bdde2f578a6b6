/*
 * Holds a friend's id, names, address, signature, status and image URLs, plus separate uid and
 * username fields.
 */
package com.norrorix.album.store.bean;

public class FriendInfo 
{
	public int fuid;
	public String fsocialid;
	public int status;
	public String fname;
	public String fusername;
	public String faddress;
	public String fusay;
	public String avatarimgurl;
	public String fullavatarimgurl;
	public String favatarimgurl;
	public String fullfavatarimgurl;
	public int uid;
	public String username;
}
