/*
 * Thin wrapper that reports whether a string is null or has zero length.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.text.TextUtils;

/**
 * Desc: 字符相关的帮助类
 */
public class StringUtil {

	public static boolean isEmpty(String strValue) {
		return TextUtils.isEmpty(strValue);
	}
}
