// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.util.ImageCompressor): a bitmap as Base64 JPEG.
package com.baidu.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageCompressor {
    public static String toBase64(Bitmap image, int quality) {
        if (image == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
