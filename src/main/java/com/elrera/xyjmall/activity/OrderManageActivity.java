/*
 * Shows the seller's orders in five status tabs, each a MySellOrderFagment built from the tab
 * position and the "target_id" and "target_type" extras. initView fills the tabs and sets the
 * pager adapter. initData reads the extras and moves to the starting page from "position". The
 * adapter copies the target fields into each page's arguments when the page is created, so they
 * need to be set before pages are built.
 */
package com.elrera.xyjmall.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.fragment.MySellOrderFagment;

public class OrderManageActivity extends AbstractBaseToolbarCoreActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab index plus one is the order_status sent, so these five tabs map to statuses 1 through 5.
     */
    private String[] titles = {"未发货","已发货","退货中","已退货","已完成"};
    private int startPosition = 0;
    /**
     * Read in initData and passed unchanged into every page's arguments; a missing extra passes
     * null.
     */
    private String targetId;
    private String targetType;
    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tl_order_status);
        viewPager = (ViewPager) findViewById(R.id.fragment_view_pager);
        initTabLayout();
    }

    @Override
    protected void initData() {
        startPosition = getIntent().getIntExtra("position", 0);
        targetId = getIntent().getStringExtra("target_id");
        targetType = getIntent().getStringExtra("target_type");
        viewPager.setCurrentItem(startPosition);
    }

    private void initTabLayout() {
        tabLayout.removeAllTabs();
        for(String title : titles){
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(new fragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_manage;
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected String getToolbarTitle() {
        return "我的订单";
    }

    class fragmentAdapter extends FragmentStatePagerAdapter {

        public fragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            Bundle data = new Bundle();
            // Statuses start at 1 here, so the second tab, "已发货", requests status 2.
            data.putInt("order_status", position+1);
            data.putInt("order_style", 1);
            data.putString("target_id",targetId);
            data.putString("target_type",targetType);
            // A fresh fragment is built for each call, because the state adapter may destroy and
            // later recreate pages.
            return Fragment.instantiate(OrderManageActivity.this, MySellOrderFagment.class.getName(), data);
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
