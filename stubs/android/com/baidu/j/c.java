// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.j.c): a reporter; nothing is reported here.
package com.baidu.j;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, String appKey, ExecutorService executor) {
    }
}
