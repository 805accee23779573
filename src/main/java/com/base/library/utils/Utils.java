package com.base.library.utils;

import android.content.Context;

/**
 * Holds the application context; init it once from the Application.
 */
public final class Utils {
    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Utils.init(context) was not called");
        }
        return sContext;
    }
}
