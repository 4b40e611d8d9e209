/*
 * Formats a byte array as uppercase hex pairs joined by dashes and prefixed with "(0x) ", giving
 * an empty string for null or empty input.
 */
package com.dalrerel.ble;

public class ParserUtils {
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    public static String parse(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return "";
        // Each byte takes three chars except the last, which gets no dash: bytes 0x0A, 0xFF need
        // five chars and give "(0x) 0A-FF".
        char[] hexChars = new char[bytes.length * 3 - 1];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            if (j != bytes.length - 1)
                hexChars[j * 3 + 2] = '-';
        }
        return "(0x) " + new String(hexChars);
    }
}
