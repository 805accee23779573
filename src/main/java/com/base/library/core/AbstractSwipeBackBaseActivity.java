/*
 * Adds a swipe-to-close gesture to an activity by delegating to a SwipeBackActivityHelper. The
 * helper is created in onCreate after the parent class has run, finished in onPostCreate, and then
 * supplies the swipe layout used for enabling the gesture and for closing the activity by code.
 */
package com.base.library.core;

import android.os.Bundle;
import android.view.View;

import com.base.frame.greenandroid.swipebacklayout.SwipeBackLayout;
import com.base.frame.greenandroid.swipebacklayout.Utils;
import com.base.frame.greenandroid.swipebacklayout.app.SwipeBackActivityBase;
import com.base.frame.greenandroid.swipebacklayout.app.SwipeBackActivityHelper;

/**
 * SwipeBackActivity基类
 */
public abstract class AbstractSwipeBackBaseActivity extends AbstractBaseCoreActivity implements
        SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so views looked up during the parent's onCreate find no
        // helper yet.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the helper's views when the activity lookup misses; the null check covers
        // lookups made before onCreate has built the helper.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the activity below can show through while this
        // one slides off.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
