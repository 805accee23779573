package com.base.library.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutResId() into mView, then runs initView(mView) and initData() each time the view is built.
 */
public abstract class AbstractBaseFragment extends Fragment {
    protected View mView;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutResId(), container, false);
        initView(mView);
        initData();
        return mView;
    }
}
