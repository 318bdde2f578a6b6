package com.norrorix.album.store.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local photos scaled down to the size of the view that shows them, on a background thread,
 * and keeps them in a memory cache keyed by path.
 */
public class NativeImageLoader {

	private static NativeImageLoader mInstance = new NativeImageLoader();
	private LruCache<String, Bitmap> mMemoryCache;
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);

	private NativeImageLoader() {
		// 使用最大可用内存的1/4作为缓存, 以KB计
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * Returns the cached bitmap of path, or null after starting a background decode whose result
	 * goes to the cache and to mCallBack on the UI thread. mPoint is the view's size; while it is
	 * still 0 by 0 the size of a cell of the caller's screen is used, by type: 1 a folder row of
	 * the photo folders list, 2 a cell of the photo grid, 3 a cell of the two-column cover grid.
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint, final Activity activity,
			int type, final NativeImageCallBack mCallBack) {
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap != null) {
			return bitmap;
		}
		int width = mPoint == null ? 0 : mPoint.x;
		int height = mPoint == null ? 0 : mPoint.y;
		if (width <= 0 || height <= 0) {
			int columns = type == 3 ? 2 : (type == 2 ? 3 : 4);
			width = activity.getResources().getDisplayMetrics().widthPixels / columns;
			height = width;
		}
		final int reqWidth = width;
		final int reqHeight = height;
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap mBitmap = decodeThumbBitmapForFile(path, reqWidth, reqHeight);
				if (mBitmap != null) {
					addBitmapToMemoryCache(path, mBitmap);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCallBack.onImageLoader(mBitmap, path);
					}
				});
			}
		});
		return null;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void removeBitmapFromMemCache(String key) {
		mMemoryCache.remove(key);
	}

	/**
	 * 释放缓存的所有图片
	 */
	public void trimMemCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Decodes path at the largest power-of-two reduction that still covers viewWidth by
	 * viewHeight.
	 */
	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= viewWidth
				&& options.outHeight / (inSampleSize * 2) >= viewHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 加载本地图片的回调接口
	 */
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
