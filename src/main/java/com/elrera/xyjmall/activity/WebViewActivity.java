/*
 * Hosts a web page inside a toolbar activity: the page address and the optional title come from
 * the "url" and "title" intent extras, with a fixed title used when "title" is absent, and the id
 * hooks name the WebView and loading view the base class works with.
 */
package com.elrera.xyjmall.activity;

import com.base.library.core.AbstractBaseToolbarNewWebActivity;
import com.elrera.xyjmall.R;

public class WebViewActivity extends AbstractBaseToolbarNewWebActivity {
    @Override
    protected void dealloc() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logistics_view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int findViewByIdForWebView() {
        return R.id.webview_web;
    }

    @Override
    protected int findViewByIdForLoaddingView() {
        return R.id.activity_web_loadingview;
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the "url" extra is absent, and that null is passed on
        // unchanged.
        loadWebViewUrl(getIntent().getStringExtra("url"), null);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected boolean isInitialScaleEnabled() {
        return false;
    }

    @Override
    protected String getToolbarTitle() {
        String title = getIntent().getStringExtra("title");
        return title == null ? "湘游纪" : title;
    }

    @Override
    protected boolean enableInitWebView() {
        return true;
    }

    @Override
    protected void canGoBack(boolean flag) {

    }
}
