/*
 * Shows the buyer's orders in six tabs, each an OrderFragment whose order_status is its tab
 * position. initView fills the tabs and attaches the pager adapter. initData then moves to the
 * page given by the "position" extra. After an OK result for request 1000, the fragment whose
 * visible hint is set gets that hint set again, which is what prompts the page shown to reload.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.fragment.OrderFragment;

public class OrderListActivity extends AbstractBaseToolbarCoreActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Each title's index is the order_status its fragment receives: 0 for all orders through 5 for
     * returns and refunds.
     */
    private String[] titles = {"全部","待付款","待发货","已发货","已完成","退货/退款"};
    private int startPosition = 0;
    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tl_order_status);
        viewPager = (ViewPager) findViewById(R.id.fragment_view_pager);
        initTabLayout();
    }

    @Override
    protected void initData() {
        startPosition = getIntent().getIntExtra("position", 0);
        // Relies on the adapter already set in initTabLayout; the "position" extra must be a valid
        // tab index from 0 to 5.
        viewPager.setCurrentItem(startPosition);
    }



    private void initTabLayout() {
        tabLayout.removeAllTabs();
        for(String title : titles){
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        // With autoRefresh true, the TabLayout rebuilds its tabs from the adapter's page titles
        // when the adapter is set. The visible labels therefore come from getPageTitle, which
        // returns the same titles.
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(new fragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected String getToolbarTitle() {
        return "我的订单";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return was applied (OrderAdapter's request 1000): the page shown loads its orders again.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The manager can also hold pages the pager keeps off screen; only the one whose hint
            // says it is visible is re-triggered.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint()) {
                    f.setUserVisibleHint(true);
                }
            }
        }
    }

    class fragmentAdapter extends FragmentStatePagerAdapter {

        public fragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            Bundle data = new Bundle();
            data.putInt("order_status", position);
            // Pages may be destroyed and recreated by the state adapter, so each call builds a
            // fresh fragment whose only input is the arguments bundle.
            return Fragment.instantiate(OrderListActivity.this, OrderFragment.class.getName(), data);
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
