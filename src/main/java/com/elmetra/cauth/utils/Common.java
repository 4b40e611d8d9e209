/*
 * Checks a phone number against a digit pattern chosen by its area code.
 */
package com.elmetra.cauth.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验. 区号不带 "+", 为空时按 86 处理.
 */
public class Common {

    /**
     * 86: 1 开头 11 位; 852/853: 8 位; 886: 10 位; 其他区号: 5 到 15 位数字.
     */
    public static boolean isMobile(String areaCode, String phone) {
        if (StringUtil.isEmpty(phone)) {
            return false;
        }
        // A blank area code means 86; for example, (null, "13800000000") is matched against
        // 1\d{10}.
        String code = StringUtil.isEmpty(areaCode) ? "86" : areaCode.trim();
        // Only one leading plus is removed, so "+852" selects the eight-digit rule.
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        String regex;
        if ("86".equals(code)) {
            regex = "1\\d{10}";
        } else if ("852".equals(code) || "853".equals(code)) {
            regex = "\\d{8}";
        } else if ("886".equals(code)) {
            regex = "\\d{10}";
        } else {
            regex = "\\d{5,15}";
        }
        // The whole trimmed number must match; with 852, " 12345678 " passes but "1234-5678"
        // fails.
        return Pattern.matches(regex, phone.trim());
    }
}
