// Stand-in for Umeng common SDK (com.umeng.commonsdk.UMConfigure): analytics is off here, init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
