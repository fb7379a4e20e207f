/*
 * Debug logging wrapper that is silent unless the DEBUG flag is set. The single-string methods use
 * the fixed tag, while d(Object, String) takes its tag from the caller and formats arrays element
 * by element.
 */
package com.ld.sdk.account.utils;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * @ClassName Logger
 * @Description 操作日志输出类，开发阶段可以打开接口调用日志<br>
 */
public class Logger {

	/** 表示是否为测试阶段，打开日志 */
	public static boolean DEBUG = true;
	/** 日志标签 */
	private static final String TAG = "SDK_LOG";

	/**
	 * @Description 日志输出函数
	 */

	public static void d(String str) {
		if (DEBUG && str != null) {
			Log.d(TAG, str);
		}
	}

	public static void logcat(String msg){
		// Unlike d(String), this method does not check msg for null.
		if (DEBUG) Log.d(TAG, msg);
	}

	/**
	 * 日志输出
	 *
	 */
	public static void d(Object data, String tag) {
		if (DEBUG) {
			String result;

			if (data == null)
				result = "null";
			else {
				Class cls = data.getClass();
				// Arrays are printed by reflection. For example, new int[]{1, 2} logs as int[] [
				// 1, 2 ].
				if (cls.isArray()) {
					StringBuilder sb = new StringBuilder(cls.getSimpleName());
					sb.append(" [ ");
					for (int i = 0, length = Array.getLength(data); i < length; i++) {
						if (i != 0)
							sb.append(", ");
						sb.append(Array.get(data, i));
					}
					sb.append(" ]");
					result = sb.toString();
				} else
					result = data + "";
			}

			Log.d(tag, result);
		}
	}
}
