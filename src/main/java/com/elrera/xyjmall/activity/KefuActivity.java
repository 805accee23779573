/*
 * Static customer-service screen: it only supplies the layout, the title 联系客服 and the back arrow
 * to the base toolbar activity, and leaves the view, data and cleanup hooks empty.
 */
package com.elrera.xyjmall.activity;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;

/**
 * 客服页面
 */

public class KefuActivity extends AbstractBaseToolbarCoreActivity {
    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_kefu;
    }

    @Override
    protected String getToolbarTitle() {
        return "联系客服";
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected void initData() {
    }
}
