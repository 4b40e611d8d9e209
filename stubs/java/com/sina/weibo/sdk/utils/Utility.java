/*
 * Stand-in for com.sina.weibo.sdk.utils.Utility (Sina Weibo SDK, not served).
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
