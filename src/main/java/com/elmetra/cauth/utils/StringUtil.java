package com.elmetra.cauth.utils;

import android.text.TextUtils;

public class StringUtil {

	/**
	 * True for null, "" or whitespace-only text such as "  ".
	 */
	public static boolean isEmpty(String content) {
		return (TextUtils.isEmpty(content) || (TextUtils.getTrimmedLength(content) == 0));
	}

}
