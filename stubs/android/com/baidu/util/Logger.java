// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.util.Logger).
package com.baidu.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
