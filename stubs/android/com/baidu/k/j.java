// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.k.j): debug log.
package com.baidu.k;

import android.util.Log;

public class j {
    public static void a(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
