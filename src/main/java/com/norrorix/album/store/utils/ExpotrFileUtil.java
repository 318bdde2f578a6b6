package com.norrorix.album.store.utils;

import com.norrorix.album.store.bean.Comic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File steps of the album export (MyDiyInfoDetailActivity.export): copying folders, reading and
 * rewriting the .so list files (UTF-8 text), and writing the album's info file. Only copyFile
 * throws; the other steps print a failure and go on, and the export then finds the missing file.
 */
public class ExpotrFileUtil {

	/**
	 * Copies every file under the folder srcPath into destPath, keeping the sub-folders.
	 */
	public void copy(String srcPath, String destPath) {
		File[] files = new File(srcPath).listFiles();
		if (files == null) {
			return;
		}
		File dest = new File(destPath);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		for (File f : files) {
			File target = new File(dest, f.getName());
			if (f.isDirectory()) {
				copy(f.getPath(), target.getPath());
			} else {
				try {
					copyFile(f, target);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The file's text, or "" when it can not be read.
	 */
	public String read(File file) {
		try {
			InputStream is = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Replaces the file's text with content.
	 */
	public void write(String content, File file) {
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(content.getBytes("UTF-8"));
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the album's info to path, one assignment a line like the other .so files: the owner,
	 * album and version ids, and the title, intro, song, singer and cover singer URL-encoded as the
	 * player receives them.
	 */
	public void writeInfoFile(String path, Comic comic) {
		StringBuilder sb = new StringBuilder();
		sb.append("var uid = ").append(comic.uid).append(";\r\n");
		sb.append("var chapterid = ").append(comic.oldcpid).append(";\r\n");
		sb.append("var indexno = ").append(comic.indexno).append(";\r\n");
		sb.append("var username = '").append(encode(comic.username)).append("';\r\n");
		sb.append("var diytitle = '").append(encode(comic.title)).append("';\r\n");
		sb.append("var introduction = '").append(encode(comic.sharecontent)).append("';\r\n");
		sb.append("var songname = '").append(encode(comic.songname)).append("';\r\n");
		sb.append("var ycname = '").append(encode(comic.ycname)).append("';\r\n");
		sb.append("var fcname = '").append(encode(comic.fcname)).append("';\r\n");
		write(sb.toString(), new File(path));
	}

	public void copyFile(File src, File dest) throws IOException {
		CopyFileUtils.copyStream(new FileInputStream(src), dest);
	}

	private String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
