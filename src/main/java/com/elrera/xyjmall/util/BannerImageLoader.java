/*
 * Supplies banner items: createImageView inflates the banner_image layout, and displayImage loads
 * a URL string into that layout's iv_logo view with Picasso.
 */
package com.elrera.xyjmall.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.library.widget.banner.loader.ImageLoaderInterface;
import com.elrera.xyjmall.R;
import com.squareup.picasso.Picasso;

public class BannerImageLoader implements ImageLoaderInterface{
    @Override
    public void displayImage(Context context, Object path, View view) {
        ImageView image=(ImageView) view.findViewById(R.id.iv_logo);
        // path must be a String, or the cast throws; the view passed in must contain iv_logo.
        Picasso.with(context).load((String) path).into(image);
    }

    @Override
    public View createImageView(Context context) {
        return View.inflate(context,R.layout.banner_image,null);
    }
}
