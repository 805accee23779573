// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.ocr.ui.a.b): b() a timestamp, c() a random string.
package com.baidu.ocr.ui.a;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class b {
    public static String b() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String c() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
