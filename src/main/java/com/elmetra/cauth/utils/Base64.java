/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so encoded output is one line with no
 * breaks; decode passes the same flag.
 */
package com.elmetra.cauth.utils;

/**
 * TokenManager 保存认证数据用的 Base64 编解码
 */
public class Base64 {

    public static byte[] encode(byte[] data, int off, int len) {
        return android.util.Base64.encode(data, off, len, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
