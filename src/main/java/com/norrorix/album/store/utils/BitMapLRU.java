package com.norrorix.album.store.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the photos of a new album at a bounded size. Each decoded photo is also counted as wide
 * or tall in the DiyData counts WidthCount/widthcount and HeightCount/heightcount, from which
 * SceneShowActivity picks horizontal or vertical templates (BMusicActivity resets both to 0 before
 * the photos are decoded).
 */
public class BitMapLRU {

	private static Activity activity;

	public BitMapLRU(Activity act) {
		activity = act;
	}

	/**
	 * Decodes path reduced by a power of two until it fits maxWidth by maxHeight, and counts it:
	 * a photo at least as wide as tall counts as wide. Returns null when path is no image.
	 */
	public static Bitmap createBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		int inSampleSize = 1;
		while (width / inSampleSize > maxWidth || height / inSampleSize > maxHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && activity != null) {
			DiyData diyData = new DiyData();
			if (width >= height) {
				diyData.insertCount(activity, diyData.getCount(activity, "WidthCount", "widthcount") + 1,
						"WidthCount", "widthcount");
			} else {
				diyData.insertCount(activity, diyData.getCount(activity, "HeightCount", "heightcount") + 1,
						"HeightCount", "heightcount");
			}
		}
		return bitmap;
	}
}
