/*
 * Holds one place's code and decoded name as a serializable pair.
 */
package com.norrorix.album.store.db;

import java.io.Serializable;

public class CityInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/** code */
	public String code;
	/** name */
	public String name;
}
