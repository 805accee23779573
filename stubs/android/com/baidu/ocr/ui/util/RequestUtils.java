// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.ocr.ui.util.RequestUtils): timestamp and random string.
package com.baidu.ocr.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class RequestUtils {
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String getRandoms() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
