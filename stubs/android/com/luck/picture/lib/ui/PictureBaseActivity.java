// Small replacement for the PictureSelector picker (com.luck.picture.lib.ui.PictureBaseActivity): the base of the
// picture screens; keeps the context and the screen size.
package com.luck.picture.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class PictureBaseActivity extends Activity {
    protected Context mContext;
    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }
}
