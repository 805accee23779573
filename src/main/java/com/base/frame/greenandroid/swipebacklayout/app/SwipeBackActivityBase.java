package com.base.frame.greenandroid.swipebacklayout.app;

import com.base.frame.greenandroid.swipebacklayout.SwipeBackLayout;

/**
 * What a swipe-back activity offers.
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
