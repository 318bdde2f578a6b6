/*
 * Holds one singer entry: a numeric id and hot count plus strings for description, names, song,
 * image URLs and add time.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class SingerInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int sgid;
	public String sgdes;
	public String sgname;
	public String songname;
	public String fcname;
	public String ycname;
	public String sgimgurl;
	public String addtime;
	public String sgvname;
	public int sghot;
	public String sgfullimg;
}
