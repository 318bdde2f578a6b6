package com.norrorix.album.store.bean;

import java.io.Serializable;

public class TagInfo implements Serializable{
	/**
	 * 标签表
	 * 		columnName	columnType	columnLabel	columnLength	allowNulls	initialValue	description
        1	id	INTEGER	id				
        2	classname	TEXT	className				
        3	labelname	TEXT	labelName			
	 */
	
	public String classname;
	public String labelname;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Matches the table's id column; left unset it reads 0.
	 */
	public int tag_id;
}
