/*
 * Wraps one private SharedPreferences file named "settings" in static fields shared by all
 * callers; init must run first, because put, get and delete use preferences and editor, which stay
 * null until then.
 */
package com.symeno.note.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对SharedPreferences的一层自定义封装
 * */
public class SPUtil {

	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor = null;
	
	/** 初始化对preferences数据更改 */
	public static void init(Context context) {
		preferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/** 提交数据 */
	public static boolean put(String key, Object object) {

		// Picks the editor method from the value's runtime type; a value of any other type, or
		// null, writes nothing, yet commit still runs and its result is returned.
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/** 获取数据 */
	public static Object get(String key, Object defaultObject) {

		Object resultObject = defaultObject;

		// The default's type decides which getter runs, so get("userid", "") returns a String; a
		// null default skips every branch and is returned unchanged.
		if (defaultObject instanceof String) {
			resultObject = preferences.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			resultObject = preferences.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			resultObject = preferences
					.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			resultObject = preferences.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			resultObject = preferences.getLong(key, (Long) defaultObject);
		}
		return resultObject;
	}

	/** 删除数据 */
	public static boolean delete(String key) {
		editor.remove(key);
		return editor.commit();
	}
	
	/**
	 * get shareprefernces里面的内容
	 * */
	public static SharedPreferences getSharePreferences(){
		return preferences;
	}
}
