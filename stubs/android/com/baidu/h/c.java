// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.h.c): the ticket request. There is no ticket
// service here: the handler gets a failure at once and no network request is made.
package com.baidu.h;

import android.content.Context;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public void a(Context context, com.baidu.g.e handler) {
        handler.b("ticket service unavailable");
    }
}
