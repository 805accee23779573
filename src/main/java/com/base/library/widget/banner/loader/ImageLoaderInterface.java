/*
 * Banner.start calls createImageView once per image, using a plain ImageView if it returns null,
 * then calls displayImage with that image's path.
 */
package com.base.library.widget.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Makes a banner page view and loads one image path into it.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
