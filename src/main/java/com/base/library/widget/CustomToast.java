/*
 * Static helpers that show a toast and differ only in duration. Both go through one private
 * method, which drops the call when the context is null or the text is empty.
 */
package com.base.library.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; null or empty text shows nothing. The error variant stays up longer.
 */
public final class CustomToast {
    private CustomToast() {
    }

    public static void showCustomToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showCustomErrorToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used, so the toast keeps no reference to the calling
        // activity.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
