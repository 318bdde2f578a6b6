package com.norrorix.album.store.bean;

public class ShareInfo {
	/**
	 * 微博分享
	 * 		columnName	columnType	columnLabel	columnLength	allowNulls	initialValue	description
        1	id	INTEGER	id				
        2	name	TEXT	name				
        3	imageid	INTEGER	imageid				

	 */
	public String name;
	public int imageid;
	
	/**
	 * Fields keep Java defaults: name is null and imageid is 0.
	 */
	public ShareInfo(){
		
	}
}
