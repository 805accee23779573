package com.base.frame.log;

import android.util.Log;

import com.base.library.BuildConfig;

/**
 * Logging that prints only when BuildConfig.ENABLE_DEBUG is on.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.ENABLE_DEBUG) {
            Log.i(tag, msg);
        }
    }
}
