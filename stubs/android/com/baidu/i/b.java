// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.i.b): a face detector on a tracker; detects nothing.
package com.baidu.i;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

public class b implements com.baidu.e.a {
    private com.baidu.c.b config;

    public b(Context context, FaceTracker tracker) {
    }

    public void a(com.baidu.c.b config) {
        this.config = config;
    }
}
