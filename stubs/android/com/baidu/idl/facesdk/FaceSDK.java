// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.idl.facesdk.FaceSDK): no native face library here, calls do nothing.
package com.baidu.idl.facesdk;

import android.content.Context;

public class FaceSDK {
    public static void initLicense(Context context, String license, String licenseId, boolean fromAssets) {
    }

    public static void setNumberOfThreads(int threads) {
    }
}
