/*
 * Favorites screen with two tabs backed by a ViewPager. Both pages are CollectGoodFragment
 * instances that differ only in their "collect_type" argument: 0 for the first page and 1 for the
 * second. setupWithViewPager links the tabs to the pager so that swiping and tab taps stay in
 * step, and the titles come from getPageTitle.
 */
package com.elrera.xyjmall.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.fragment.CollectGoodFragment;

/**
 * 收藏夹
 */

public class CollectActivity extends AbstractBaseToolbarCoreActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collect;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "收藏夹";
    }

    @Override
    protected void initView() {
        this.tabLayout = findViewById(R.id.tl_category);
        viewPager = findViewById(R.id.fragment_view_pager);
        // The two titles added here must match getPageTitle, since TabLayout rebuilds its tabs
        // from the pager adapter once it is linked.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("宝贝"));
        tabLayout.addTab(tabLayout.newTab().setText("店铺"));
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(new fragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void dealloc() {

    }

    /**
     * getCount, getItem and getPageTitle must agree on two pages in the same order.
     */
    class fragmentAdapter extends FragmentPagerAdapter {

        public fragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Any position other than 0 gets type 1; with getCount at 2 that is only position 1.
            if (position == 0) {
                bundle.putInt("collect_type", 0);
                return Fragment.instantiate(CollectActivity.this,
                        CollectGoodFragment.class.getName(), bundle);
            } else {
                bundle.putInt("collect_type", 1);
                return Fragment.instantiate(CollectActivity.this,
                        CollectGoodFragment.class.getName(), bundle);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的 Fragment
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "宝贝" : "店铺";
        }
    }

}
