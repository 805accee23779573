// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.report.d): network-state monitor; watches nothing here.
package com.baidu.report;

import android.content.Context;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(Context context) {
    }
}
