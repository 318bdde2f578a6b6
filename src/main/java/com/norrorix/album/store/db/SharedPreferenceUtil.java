/*
 * Stores and reads boolean flags in one private SharedPreferences file named by SETTING_INFO,
 * reached through a lazily created shared instance. Every read and write opens that file from the
 * Context the caller passes, so the instance itself holds no Context. getBooleanValue supplies a
 * per-key default whenever a key was never written, and clear wipes the file so later reads fall
 * back to those defaults again.
 */
package com.norrorix.album.store.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceUtil {
	private static final String SETTING_INFO = "setting_info";
	public static final String NOTIFY_WITHOUT_WIFI = "notifywithoutwifi";
	public static final String NOTIFY_ON_NEW_EPISODES = "notifyonnewepisodes";
	public static final String NOTIFY_START = "notifystart";
	public static final String NOTIFY_FLOAT_WINDOW = "notifyfloatWindow";
	public static final String NOTIFY_ISMAKEPHOTO = "notifyismakephoto";
	public static final String ISUPLOAD_SUCCESS = "isuploadsuccess";
	public static final String ISMYSELF = "ismyself";
	public static final String ISUPDATESUCCESS = "isupdatesuccess";
	public static final String ISCHOOSECITY = "ischoosecity";
	public static final String ISPOINTFIRST = "ispointfirst";
	public static final String ISPOINTYES = "ispointyes";
	public static final String ISTODIY = "istodiy";
	public static final String ISFOOTERVIEW = "isfooterview";
	

	/**
	 * Created on the first getInstance call; the class keeps no other state, so every caller
	 * shares the same behaviour.
	 */
	private static SharedPreferenceUtil instance = null;

	private SharedPreferenceUtil() {
	}

	public static SharedPreferenceUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferenceUtil();
		}

		return instance;
	}

	public void setBooleanValue(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and returns only once the value is saved; its boolean result
		// is ignored here.
		editor.commit();
	}

	public boolean getBooleanValue(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
		// Keys not matched below read as false when never stored. For example, ISPOINTYES with
		// nothing stored returns true, and an unknown key "foo" returns false. A null key throws
		// NullPointerException at the first equals call.
		boolean defaultValue = false;
		if (key.equals(NOTIFY_WITHOUT_WIFI)) {
			defaultValue = false;
		} else if (key.equals(NOTIFY_ON_NEW_EPISODES)) {
			defaultValue = true;
		} else if (key.equals(NOTIFY_START)) {
			defaultValue = true;
		} else if (key.equals(NOTIFY_FLOAT_WINDOW)) {
			defaultValue = false;
		} else if (key.equals(NOTIFY_ISMAKEPHOTO)) {
			defaultValue = false;
		} else if (key.equals(ISUPLOAD_SUCCESS)) {
			defaultValue = false;
		} else if (key.equals(ISMYSELF)) {
			defaultValue = false;
		} else if (key.equals(ISUPDATESUCCESS)) {
			defaultValue = false;
		} else if(key.equals(ISCHOOSECITY)){
			defaultValue = false;
		} else if(key.equals(ISPOINTFIRST)){
			defaultValue = false;
		}else if(key.equals(ISPOINTYES)){
			defaultValue = true;
		}else if(key.equals(ISTODIY)){
			defaultValue = false;
		}else if(key.equals(ISFOOTERVIEW)){
			defaultValue = true;
		}
		// The default is used only when the file has no entry for the key, so a stored value
		// always wins over it.
		return settings.getBoolean(key, defaultValue);
	}

	public void clear(Context context) {
		SharedPreferences usersharedpreferences = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
		Editor editor = usersharedpreferences.edit();
		// Removes every key in the file, including keys that are not among the constants above.
		editor.clear();
		editor.commit();
	}
}
