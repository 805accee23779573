// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.k.c): empty-string test.
package com.baidu.k;

public class c {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
