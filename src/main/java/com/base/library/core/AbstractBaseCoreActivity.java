package com.base.library.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.R;
import com.base.library.utils.PermissionUtils;

/**
 * Base of every screen: a toolbar (nav layout inside a Toolbar) above the content layout.
 * onCreate order: content + toolbar, getToolbarTitle(), onWebConfig() when onEnableInitWebView(),
 * initView(), initData(). onDestroy calls dealloc().
 */
public abstract class AbstractBaseCoreActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;

    protected abstract int getLayoutResId();

    protected abstract String getToolbarTitle();

    protected abstract boolean isDisplayHomeAsUpEnabled();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void dealloc();

    protected boolean onEnableInitWebView() {
        return false;
    }

    protected void onWebConfig() {
    }

    /**
     * Layout inflated into the toolbar; it may hold nav_back (shown when up is enabled) and nav_title.
     */
    protected int getNavToolbarLayoutResId() {
        return R.layout.base_navigation_toolbar;
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    protected void setToolbarHide(boolean hide) {
        mToolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = (Toolbar) inflater.inflate(R.layout.base_toolbar, root, false);
        mToolbar.setContentInsetsAbsolute(0, 0);
        root.addView(mToolbar);
        inflater.inflate(getNavToolbarLayoutResId(), mToolbar, true);
        inflater.inflate(getLayoutResId(), root, true);
        setContentView(root);

        TextView title = mToolbar.findViewById(R.id.nav_title);
        String text = getToolbarTitle();
        if (title != null) {
            title.setText(text);
        }
        View back = mToolbar.findViewById(R.id.nav_back);
        if (back != null) {
            back.setVisibility(isDisplayHomeAsUpEnabled() ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (onEnableInitWebView()) {
            onWebConfig();
        }
        initView();
        initData();
    }

    /**
     * Handles the base's own views (the toolbar back control); other ids are left to subclasses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_back) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        dealloc();
        super.onDestroy();
    }
}
