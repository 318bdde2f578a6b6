package com.norrorix.album.store.utils;

import java.security.MessageDigest;

public class MD5Util {

	static char[] hexdigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

	/**
	 * MD5 of the string's UTF-8 bytes as 32 lowercase hex chars, used as a cache file name.
	 */
	public static String encode(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(text.getBytes("UTF-8"));
			char str[] = new char[b.length * 2];
			int k = 0;
			for (int i = 0; i < b.length; i++) {
				str[k++] = hexdigits[b[i] >>> 4 & 0xF];
				str[k++] = hexdigits[b[i] & 0xF];
			}
			return new String(str);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
