package org.dalviza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPre缓存工具
 * 
 */
public class SharedPreUtil {

	/**
	 * FILE：操作文件
	 * 
	 * @param context
	 * @param file
	 * @param key
	 * @param val
	 * @return
	 */
	public static SharedPreferences.Editor putString(Context context, String file, String key,
			String val) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, val);
	}

	public static String getString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void delString(Context context, String file, String key) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.remove(key).commit();
	}

	public static void clearData(Context context, String file) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear()
				.commit();
	}

	/**
	 * DEFAULT：默认操作文件
	 * 
	 * @param context
	 * @param key
	 * @param val
	 * @return
	 */
	public static SharedPreferences.Editor putString(Context context, String key, String val) {
		return putString(context, "global", key, val);
	}

	public static String getString(Context context, String key) {
		return getString(context, "global", key);
	}

	public static void delString(Context context, String key) {
		delString(context, "global", key);
	}

	public static void clearData(Context context) {
		clearData(context, "global");
	}

}
