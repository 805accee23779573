package com.base.library.core;

import android.os.Bundle;
import android.view.View;

/**
 * Calls onLazyLoadData() once, when the view is built (after initView and initData) and the page is visible.
 */
public abstract class AbstractLazyBaseFragment extends AbstractBaseFragment {
    private boolean mViewCreated;
    private boolean mLoaded;

    protected abstract void onVisible();

    protected abstract void onInvisible();

    protected abstract void onLazyLoadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
    }

    private void lazyLoad() {
        if (mViewCreated && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            onLazyLoadData();
        }
    }
}
