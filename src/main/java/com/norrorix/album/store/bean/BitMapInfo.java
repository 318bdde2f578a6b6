package com.norrorix.album.store.bean;

import java.sql.Blob;

/**
 * Only the bitmap column has a field; the table's id and userId do not.
 */
public class BitMapInfo {
	/**
	 * 创建位图表，存储头像信息
	 * 		columnName	columnType	columnLabel		columnLength	allowNulls	initialValue	description
        1	id	INTEGER	id				
        2	userId	INTEGER	userId				
        3	bitmap	Bitmap	bitmap				
	 */
	/**
	 * 图片
	 */
	public Blob bitmap;
	
	public BitMapInfo(){
		
	}
	
}
