package com.norrorix.album.store.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's assets to storage.
 */
public class CopyFileUtils {

	/**
	 * Copies everything under the assets folder assetDir ("" for all assets) into destDir,
	 * folders included, overwriting existing files. A file that can not be copied is skipped.
	 */
	public static void CopyAssets(String assetDir, String destDir, Context context) {
		AssetManager assets = context.getAssets();
		String[] names;
		try {
			names = assets.list(assetDir);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (names == null) {
			return;
		}
		File dest = new File(destDir);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		for (String name : names) {
			String assetPath = assetDir.length() == 0 ? name : assetDir + "/" + name;
			File destFile = new File(dest, name);
			try {
				String[] children = assets.list(assetPath);
				if (children != null && children.length > 0) {
					CopyAssets(assetPath, destFile.getPath(), context);
					continue;
				}
				copyStream(assets.open(assetPath), destFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Writes everything is gives to dest, then closes both. */
	static void copyStream(InputStream is, File dest) throws IOException {
		try {
			OutputStream os = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}
}
