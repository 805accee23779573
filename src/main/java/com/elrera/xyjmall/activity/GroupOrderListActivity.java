/*
 * Shows group-buy orders in five swipeable tabs, each page an OrderGroupBuyFragment told its order
 * status through the "order_status" argument. initView builds the tabs and attaches the adapter,
 * then initData jumps to the tab given by the "position" extra. The titles array sets both the tab
 * labels and the page count.
 */
package com.elrera.xyjmall.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.fragment.OrderGroupBuyFragment;

/**
 * 拼团订单列表
 */
public class GroupOrderListActivity extends AbstractBaseToolbarCoreActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index order matters: getItem sends position + 1, so 拼团中 is status 1 and 已完成 is status 5.
     */
    private String[] titles = {"拼团中", "待付款", "待发货", "待收货", "已完成"};
    private int startPosition = 0;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_order_list;
    }

    @Override
    protected String getToolbarTitle() {
        return "我的订单";
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tl_order_status);
        viewPager = (ViewPager) findViewById(R.id.fragment_view_pager);
        initTabLayout();
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected void initData() {
        // A missing extra falls back to 0, the first tab. This is a page index from 0 to 4, not
        // the status value sent to the fragments, and it uses the viewPager found in initView.
        startPosition = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(startPosition);
    }

    private void initTabLayout() {
        tabLayout.removeAllTabs();
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Passing true makes the TabLayout follow the adapter set on the next line and take its
        // labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(new fragmentAdapter(getSupportFragmentManager()));
    }

    class fragmentAdapter extends FragmentStatePagerAdapter {

        public fragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            // Shifted by one: page 2 (待发货) asks for status 3.
            b.putInt("order_status", position + 1);
            return Fragment.instantiate(GroupOrderListActivity.this, OrderGroupBuyFragment.class.getName(), b);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的fragment
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
