package com.norrorix.album.store.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies and writes the files of a new album. An I/O failure comes out as a RuntimeException
 * carrying the I/O message, which the callers' catch blocks show.
 */
public class PhotoFileCopyUtils {

	/**
	 * Copies src into destDir (made if missing) and returns the new file's name. By mode:
	 * 1 the background music, as 0.mp3;
	 * 3 the cover, as comicimg_h.png (thumbnailed afterwards) and comicimg_bh.png (zipped as is);
	 * 4 a music file, named by the MD5 of its content plus its extension;
	 * 5 a photo, named by its index idx.
	 */
	public String fileCopy(String src, String destDir, int mode, int idx) {
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name;
		switch (mode) {
		case 1:
			name = "0.mp3";
			break;
		case 3:
			copy(new File(src), new File(dir, "comicimg_bh.png"));
			name = "comicimg_h.png";
			break;
		case 4:
			String ext = "";
			int dot = src.lastIndexOf('.');
			if (dot > src.lastIndexOf('/')) {
				ext = src.substring(dot).toLowerCase();
			}
			name = FileMD5.getMD5(new File(src)) + ext;
			break;
		case 5:
			name = String.valueOf(idx);
			break;
		default:
			throw new IllegalArgumentException("mode " + mode);
		}
		copy(new File(src), new File(dir, name));
		return name;
	}

	/**
	 * The cover thumbnail: the picture at path scaled down to half the screen width (the width of
	 * a cell of the two-column album grids), keeping its proportions.
	 */
	public Bitmap picSuoLvetuMatrix(String path, Activity activity) {
		int targetWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= targetWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || bitmap.getWidth() <= targetWidth) {
			return bitmap;
		}
		float scale = (float) targetWidth / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (thumb != bitmap) {
			bitmap.recycle();
		}
		return thumb;
	}

	/**
	 * Writes bitmap to dir + idx, or to dir + name when idx is -1, making dir if missing. It is
	 * written as PNG when name ends in .png, else as JPEG.
	 */
	public void savePicInLocal(Bitmap bitmap, String name, String dir, int idx) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dirFile, idx >= 0 ? String.valueOf(idx) : name);
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				bitmap.compress(format, 90, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private void copy(File src, File dest) {
		try {
			CopyFileUtils.copyStream(new FileInputStream(src), dest);
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
