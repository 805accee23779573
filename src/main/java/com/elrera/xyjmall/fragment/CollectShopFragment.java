/*
 * Supplies the collect-shop layout and does no view setup or data loading of its own.
 */
package com.elrera.xyjmall.fragment;

import android.view.View;

import com.base.library.core.AbstractBaseFragment;
import com.elrera.xyjmall.R;

public class CollectShopFragment extends AbstractBaseFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collect_shop;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {

    }
}
