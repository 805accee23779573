/*
 * Turns a Bitmap into PNG bytes in memory.
 */
package com.elrera.paymentlibrary;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * PNG bytes of the bitmap (WeChat thumb data); recycles the bitmap when needRecycle.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress has written the bytes, so the returned array stays
            // valid.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
