// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.j.a): a reporter; nothing is reported here.
package com.baidu.j;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, String appKey, ExecutorService executor) {
    }

    public void a(String tradeType, String code, String msg) {
    }
}
