/*
 * Every logging method has an empty body, so calls at any level, with or without an exception,
 * produce no output and have no effect.
 */
package com.elmetra.clubx.base.util.log;

/**
 * 日志管理工具
 * 
 */
public final class LogUtil {

	public static void e(String tag, String msg) {
		
	}

	public static void e(String tag, String msg, Exception e) {
	
	}
	
	public static void w(String tag, String msg) {
	
	}

	public static void w(String tag, String msg, Exception e) {
		
	}

	public static void i(String tag, String msg) {
		
	}

	public static void d(String tag, String msg) {
		
	}

	public static void v(String tag, String msg) {
		
	}
}
