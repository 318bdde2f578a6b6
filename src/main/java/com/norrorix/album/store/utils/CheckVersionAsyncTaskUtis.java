/*
 * Checks the server for a newer APK. The task fetches APK_UPDATE data through RemoteManager in the
 * background. On the UI thread it takes the last entry of "datas" and compares its version_code
 * with the code given at construction. It stores "1" or "0" as "updateState" in the "update"
 * preferences and, when newer, offers the download at downpath plus apk_url. A server code other
 * than 1 shows a busy toast; a null result or bad JSON only closes the optional dialog.
 */
package com.norrorix.album.store.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norrorix.album.store.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 : 版本检测
 */
public class CheckVersionAsyncTaskUtis {

	/**
	 * Stored as a string: "1" means a newer version exists, "0" means none.
	 */
	public static void updateState(String code, Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("update",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("updateState", code);
		editor.commit();
	}

	public static class CheckVersionAsyncTask extends
			AsyncTask<String, Integer, String> {
		private Activity activity;
		/**
		 * Only the three-argument constructor sets this; it is cancelled as soon as a result
		 * arrives.
		 */
		private ProgressDialog JceDialog;
		private int version_code;

		public CheckVersionAsyncTask(Activity activity, int version_code) {
			this.activity = activity;
			this.version_code = version_code;
		}

		public CheckVersionAsyncTask(Activity activity,
				ProgressDialog jceDialog, int version_code) {
			this.activity = activity;
			this.JceDialog = jceDialog;
			this.version_code = version_code;
		}

		@Override
		protected String doInBackground(String... params) {
			// The execute parameters are forwarded unchanged.
			return new RemoteManager().getRemoteData(RemoteManager.APK_UPDATE, params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (JceDialog != null) {
				JceDialog.cancel();
			}

			if (result != null) {
				try {
					JSONObject resultObj = new JSONObject(result);
					if (resultObj.getInt("code") == 1) {
						JSONObject paths = resultObj.getJSONObject("paths");
						String downpath = paths.getString("downpath");
						// apk_msg apk_url version_code version_name
						JSONArray jsonArray = resultObj.getJSONArray("datas");
						// The last entry is taken as the newest, e.g. entries with codes 5 and 7
						// give 7; an empty array throws JSONException, which is caught below.
						JSONObject reObject = jsonArray.getJSONObject(jsonArray
								.length() - 1);
						int VersionCode = reObject.getInt("version_code");

						// Strictly greater: an equal code stores "0".
						if (VersionCode > version_code) {
							updateState("1", activity);
							String apkUrl = reObject.getString("apk_url");
							apkUrl = downpath + apkUrl;
							String apkMsg = reObject.getString("apk_msg");
							String viersionName = reObject
									.getString("version_name");
							// The preference is still set to "1" even when the activity is
							// finishing and no prompt is shown.
							if (!activity.isFinishing()) {
								ShowDialogUtils.promptDownload(apkUrl, apkMsg,
										viersionName, activity);
							}
						} else {
							updateState("0", activity);
						}
					} else {
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.jm_server_busy_str),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
}
