/*
 * Pairs an in-memory Bitmap with a path string.
 */
package com.elrera.xyjmall.bean;

import android.graphics.Bitmap;

public class GoodPicDetail {
    public Bitmap bmp;
    public String path;
}
