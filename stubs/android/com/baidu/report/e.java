// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.report.e): a reporter; nothing is reported here.
package com.baidu.report;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class e {
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, String appKey, ExecutorService executor) {
    }
}
