/*
 * Computes the MD5 digest of a file's bytes as 32 lowercase hex characters, or null if hashing or
 * reading fails. getMD5 streams the file in 2048-byte chunks so the whole file never sits in
 * memory, and byteToHexString turns the 16-byte digest into text.
 */
package com.norrorix.album.store.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileMD5 {
	/**
	 * 获取一个文件的md5值(可处理大文件)
	 * @return md5 value
	 */
	public static String getMD5(File file){
		FileInputStream fis = null;
		try { 
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			fis = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				md.update(buffer, 0, length);
			}
			byte[] b = md.digest();
			return byteToHexString(b); 
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	static char[] hexdigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	private static String byteToHexString(byte b[]) {
		char str[] = new char[16 * 2];
		int k = 0;
		for (int i = 0; i < 16; i++) {
			byte byte0 = b[i];
			// Example: byte 0xAB is -85 and becomes int 0xFFFFFFAB. Then >>> 4 & 0xF gives 10
			// ('a'), and the low mask gives 11 ('b').
			str[k++] = hexdigits[byte0 >>> 4 & 0xF];
			str[k++] = hexdigits[byte0 & 0xF];
		}

		return new String(str);
	} 
	
	
}
