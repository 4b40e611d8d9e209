package cn.dalrerel.sdk.util;

import android.util.Log;

import java.util.Arrays;

/**
 * @hide
 */
public class Utf8Utils {
    public static final String TAG = Utf8Utils.class.getSimpleName();

    /**
     * 检查下一个字节流是utf8的几个字节
     *
     * @param bytes 字节数组
     * @param p     字节数组的偏移量
     * @return 字节长度
     */
    public static int measureUtf8Size(byte[] bytes, int p) {
        // Only the lead byte is judged, by its run of high one-bits. p must be a valid index, and
        // five or more leading ones give -1.
        byte b = bytes[p];
        if ((b & 0x80) == 0x00)
            return 1;
        else if ((b << 2 & 0x80) == 0x00)
            return 2;
        else if ((b << 3 & 0x80) == 0x00)
            return 3;
        else if ((b << 4 & 0x80) == 0x00)
            return 4;
        else {
            return -1;
        }
    }

    /**
     * 获取字节流在 byteLength 范围内最多允许多少个 UTF8 字符
     *
     * @param bytes      字节数组
     * @param byteLength 字节长度限制
     * @return 返回满足字节长度限制且是utf8的字节数组
     */
    public static byte[] getUtf8OfLimitBytesCount(byte[] bytes, int byteLength) {
        if (bytes == null)
            throw new IllegalArgumentException("bytes == null");

        if (byteLength > 0) {
            int p = 0;
            int s = 0;
            // A character is kept only if it ends at or before byteLength. With limit 4 and "a"
            // followed by a 3-byte character, all 4 bytes are kept. A size of -1 stops just
            // before that byte.
            do {
                p += s;
                if (p >= bytes.length) {
                    break;
                }
                s = measureUtf8Size(bytes, p);
                Log.d(TAG, "getUtf8OfLimitBytesCount nextSize:" + s);
            } while (s != -1 && p + s <= byteLength);
            Log.d(TAG, "getUtf8OfLimitBytesCount size:" + p + " bl:" + bytes.length + " l:" + byteLength);
            return Arrays.copyOfRange(bytes, 0, p);
        } else {
            // A limit of zero or below gives an empty array.
            return new byte[0];
        }
    }
}
