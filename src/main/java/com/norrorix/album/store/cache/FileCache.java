package com.norrorix.album.store.cache;

import android.content.Context;

import com.norrorix.album.store.utils.MD5Util;

import java.io.File;

/**
 * The file cache of downloaded images: one file per url, named by the MD5 of the url, in the
 * albumcache folder (ShareUtils reads cached covers from the same place). When that folder can
 * not be made, the app's own cache folder is used.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File("/mnt/sdcard/9man/mcomics/albumcache/");
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			cacheDir = context.getCacheDir();
		}
	}

	/**
	 * The cache file of this url; it may not exist yet.
	 */
	public File getFile(String url) {
		return new File(cacheDir, MD5Util.encode(url));
	}

	/**
	 * 删除所有缓存的图片文件
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}
}
