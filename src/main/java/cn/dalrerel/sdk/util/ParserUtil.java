/*
 * Reads a two-part version from a device response by hex-encoding it and parsing bytes 6 and 7 as
 * the major and minor numbers.
 */
package cn.dalrerel.sdk.util;

import android.text.TextUtils;

/**
 * 解析工具
 */
public class ParserUtil {
    /**
     * 解析版本号
     *
     * @param rsp 待解析内容，参考协议文档
     * @return 版本解析结果
     */
    public static String parseVersion(byte[] rsp) {
        String ver = null;
        String hexStr = BongUtil.bytesToHexString(rsp);
        // At least 28 hex characters (14 bytes) are needed; otherwise the result is null.
        if (TextUtils.isEmpty(hexStr) || hexStr.length() < 28) return ver;

        try {
            // Hex characters 12–15 are bytes 6 and 7. For example, "01" and "0A" give "1.10".
            int fVer1 = Integer.parseInt(hexStr.substring(12, 14), 16);
            int fVer2 = Integer.parseInt(hexStr.substring(14, 16), 16);
            ver = "" + fVer1 + "." + fVer2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }
}
