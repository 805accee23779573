/*
 * Lists the user's published goods in three tabs. Each tab is a MinePublishFragment given its tab
 * index as "product_type" and the "publish_type" extra. Two buttons open GoodsAddActivity or
 * BatchManageActivity with that same publish type. onDestroy clears the static lists that
 * MinePublishFragment keeps.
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
import android.view.View;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.fragment.MinePublishFragment;

/**
 * 我的发布
 */
public class MinePublishActivity extends AbstractBaseToolbarCoreActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Stays 0 until initData reads the extra. getItem reads it when each page is built, not when
     * the adapter is made.
     */
    private int publishType = 0;
    private String[] titles = {"销售中", "未上架", "全部商品"};

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_publish;
    }

    @Override
    protected String getToolbarTitle() {
        return "我的发布";
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tl_goods);
        viewPager = (ViewPager) findViewById(R.id.fragment_view_pager);
        // The adapter goes in before setupWithViewPager so the tabs fill straight from
        // getPageTitle.
        viewPager.setAdapter(new MinePublishFragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager, true);
        findViewById(R.id.tv_goods_add).setOnClickListener(this);
        findViewById(R.id.tv_goods_manage).setOnClickListener(this);
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected void initData() {
        publishType = getIntent().getIntExtra("publish_type", 0);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; only the two ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_goods_add:
                Intent intent = new Intent(MinePublishActivity.this, GoodsAddActivity.class);
                // GoodsAddActivity receives the publish type under the key "target_type" and
                // BatchManageActivity under "publish_type"; both get it as an int.
                intent.putExtra("target_type", publishType);
                startActivity(intent);
                break;
            case R.id.tv_goods_manage:
                Intent intent1 = new Intent(MinePublishActivity.this, BatchManageActivity.class);
                intent1.putExtra("publish_type", publishType);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //fragment数据不清空会一直存在
        MinePublishFragment.mListBelowData = null;
        MinePublishFragment.mListTopData = null;
    }

    private class MinePublishFragmentAdapter extends FragmentStatePagerAdapter {

        public MinePublishFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            // Tab indexes 0 to 2 map to 销售中, 未上架 and 全部商品. There is no destroyItem override, so
            // pages beyond the offscreen limit are destroyed and later rebuilt through this call.
            b.putInt("product_type", position);
            b.putInt("publish_type", publishType);
            return Fragment.instantiate(MinePublishActivity.this, MinePublishFragment.class.getName(), b);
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
