package com.base.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage paths.
 */
public final class SDCardUtils {
    private SDCardUtils() {
    }

    /**
     * External storage root, ending with a separator.
     */
    public static String envExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
