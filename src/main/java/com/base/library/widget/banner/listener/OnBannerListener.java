/*
 * Callback that each page's click listener in Banner calls with that page's index.
 */
package com.base.library.widget.banner.listener;

/**
 * Tap on a banner page; position indexes the list given to Banner.setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
