/*
 * Reads the device name out of raw BLE advertising data, which is a sequence of length, type and
 * value records.
 */
package com.dalrerel.ble.scan;

import java.util.Arrays;

public class BleUtil {
    private static byte[] getTypeBytes(byte[] bytes, byte type) {
        if (bytes.length < 2) return null;
        // A record's length byte counts its type byte plus data, so the next record starts at i +
        // 1 + len. For {3, 0x09, 'A', 'B'}, len is 3, 3 < 4, and indices 2 to 3 are copied, giving
        // "AB".
        for (int i = 0; i + 1 < bytes.length; ) {
            int len = bytes[i];
            if (bytes[i + 1] == type) {
                if (i + len < bytes.length) {
                    return Arrays.copyOfRange(bytes, i + 2, i + len + 1);
                }
                break;
            } else {
                i = i + 1 + len;
            }
        }
        return null;
    }

    public static String decodeName(byte[] bytes) {
        byte[] localName = getTypeBytes(bytes, (byte) 0x08);
        // Type 0x08 (shortened local name) is tried first and 0x09 (complete local name) only if
        // it is absent.
        if (localName == null)
            localName = getTypeBytes(bytes, (byte) 0x09);
        return localName == null ? null : new String(localName);
    }
}
