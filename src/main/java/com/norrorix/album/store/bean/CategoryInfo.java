/*
 * Repeats the category entry fields and adds categoryDetailList, so a category carries its own
 * detail entries; the list stays null until assigned.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int chid;
	public String chaid;
	public String chlistaid;
	public String chtitle;
	public String chcontent;
	public String chimgurl;
	public String fullchimg;
	public int chcount;
	public ArrayList<CategoryDetailInfo> categoryDetailList;
}
