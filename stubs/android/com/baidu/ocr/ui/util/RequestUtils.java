// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.ocr.ui.util.RequestUtils): timestamp and random string.
package com.baidu.ocr.ui.util;

import com.baidu.ocr.ui.a.b;

public class RequestUtils {
    public static String getTimestamp() {
        return b.b();
    }

    public static String getRandoms() {
        return b.c();
    }
}
