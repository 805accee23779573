package com.base.frame.greenandroid.swipebacklayout;

import android.app.Activity;
import android.os.Build;

/**
 * Turns an activity's window translucent (so the one below shows while swiping) and back.
 */
public final class Utils {
    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(false);
        }
    }
}
