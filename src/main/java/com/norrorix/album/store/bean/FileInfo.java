/*
 * Pairs a file name with its path, both strings, for serialization.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class FileInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/** 文件名 */
	public String filename;
	/**文件路径*/
	public String filepath;
}
