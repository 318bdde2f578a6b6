package com.norrorix.album.store.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers of the share screens.
 */
public class Util {

	private static final String TAG = "Util";

	/**
	 * Shows message as a toast on the UI thread; the callers' share listeners may run on another
	 * thread.
	 */
	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/**
	 * Shows message as a toast and also logs it at logLevel ("e", "w", "i" or "d").
	 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		} else if ("w".equals(logLevel)) {
			Log.w(TAG, message);
		} else if ("i".equals(logLevel)) {
			Log.i(TAG, message);
		} else if ("d".equals(logLevel)) {
			Log.d(TAG, message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The bitmap as PNG bytes, or null for a null bitmap. needRecycle recycles it afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
