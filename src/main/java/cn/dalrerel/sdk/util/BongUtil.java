package cn.dalrerel.sdk.util;

import java.util.Locale;

/**
 * Hex helpers of the SDK's command coders.
 */
public class BongUtil {
    private static final String HEX = "0123456789ABCDEF";

    /**
     * "2600000050" gives 26 00 00 00 50. Null or empty gives null; an odd trailing digit is dropped.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        hexString = hexString.toUpperCase(Locale.ENGLISH);
        byte[] d = new byte[hexString.length() / 2];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) (HEX.indexOf(hexString.charAt(2 * i)) << 4 | HEX.indexOf(hexString.charAt(2 * i + 1)));
        }
        return d;
    }

    /**
     * Two lower-case digits a byte, no separator; null or empty gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
