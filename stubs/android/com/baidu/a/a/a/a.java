// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.a.a.a.a): SDK statistics; records nothing.
package com.baidu.a.a.a;

import android.content.Context;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(Context context, String version, String type) {
    }
}
