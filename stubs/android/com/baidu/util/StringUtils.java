// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.util.StringUtils).
package com.baidu.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
