/*
 * Stateless static helpers: joining byte arrays in order, removing content-equal byte arrays from
 * a list in place, and a null-or-zero-length string check.
 */
package com.elmetra.clubx.wristband.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手环指令用的小工具: 字节数组拼接、去重, 字符串判空
 */
public class CommonUtil {

    /**
     * 依次拼接: concatAll({1}, {2,3}, {4}) -> {1,2,3,4}
     */
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        // The total is summed first so the result is allocated once; any null argument throws
        // NullPointerException.
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        // copyOf copies first and pads with zeros up to the full length; the loop below overwrites
        // that padding with the remaining arrays.
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * 去掉内容相同的重复记录, 保留第一次出现的顺序
     */
    public static void removeDuplicateBytes(List<byte[]> list) {
        // Pairwise Arrays.equals comparison is needed because byte[] uses identity equals and
        // hashCode, so a HashSet would not catch same-content arrays; the cost is quadratic in the
        // list size.
        List<byte[]> unique = new ArrayList<>();
        for (byte[] bytes : list) {
            boolean exists = false;
            for (byte[] kept : unique) {
                if (Arrays.equals(kept, bytes)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                unique.add(bytes);
            }
        }
        // The list is changed in place, so it must be mutable; [{1},{2},{1}] becomes [{1},{2}],
        // and the kept entries are the original array objects.
        list.clear();
        list.addAll(unique);
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as not empty.
        return str == null || str.length() == 0;
    }
}
