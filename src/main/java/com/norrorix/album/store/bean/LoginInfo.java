package com.norrorix.album.store.bean;

/**
 * The table's uid column has no field; only lid and the long _id are kept.
 */
public class LoginInfo {
	/**
	 * 数据库表
	 * 		columnName	columnType	columnLabel	columnLength	allowNulls	initialValue	description
			1	uid	INTEGER	uid				
			2	lid	INTEGER	lid				
			3	id	INTEGER	id				
	 */

	/**
	 * 最后一次登录Id
	 */
	public int lid;
	/**
	 * id主键
	 */
	public long _id;
}
