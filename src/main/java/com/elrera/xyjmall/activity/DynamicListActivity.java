/*
 * Shows a paged post list with pull-to-refresh. pageNum is the next page to fetch. A refresh
 * resets it to 1, and each successful response adds its items and moves pageNum forward. A
 * response for page 1 replaces the list instead of adding to it. The toolbar's right text opens
 * DynamicPublishActivity, and the left back view finishes this screen.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.DynamicItemAdapter;
import com.elrera.xyjmall.bean.ItemDynamicBean;
import com.elrera.xyjmall.bean.ItemDynamicListBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 《动态列表界面》
 */

public class DynamicListActivity extends AbstractBaseToolbarCoreActivity {

    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * 1-based number of the next page to request.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * The adapter is built on this same list, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<ItemDynamicBean> mListData = new ArrayList<>();
    private DynamicItemAdapter mAdapter;

    private TextView tvRightMenu;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dynamic_list;
    }

    @Override
    protected int getNavToolbarLayoutResId() {
        return R.layout.navigation_toolbar_style3;
    }

    @Override
    protected String getToolbarTitle() {
        return "乐子";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        doRequest();
    }

    @Override
    protected void initView() {
        listView = (ListView)findViewById(R.id.list_dynamic);
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next response clear the list before adding items.
                pageNum = 1;
                doRequest();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                doRequest();
            }
        });
        mAdapter = new DynamicItemAdapter(this, R.layout.item_dynamic, mListData);
        listView.setAdapter(mAdapter);

        tvRightMenu = (TextView)getToolbar().findViewById(R.id.nav_right_text);
        tvRightMenu.setText("发帖子");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_dynamic_add_article);
        // setCompoundDrawables draws using the bounds already set, so they are set to the
        // intrinsic size first.
        drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvRightMenu.setCompoundDrawables(drawable, null, null, null);
        tvRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicListActivity.this, DynamicPublishActivity.class);
                startActivity(intent);
            }
        });

        getToolbar().findViewById(R.id.nav_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicListActivity.this.finish();
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    private void doRequest() {
        ApiCore.getInstance().getDynamicList(pageNum, pageSize, new ActionCallbackListener<ItemDynamicListBean>() {
            @Override
            public void onSuccess(ItemDynamicListBean data) {
                // Example: a refresh requests page 1, which clears the list, adds up to 20 items
                // and sets pageNum to 2. The next call then asks for page 2 and adds its items
                // after them.
                if (pageNum == 1) {
                    mListData.clear();
                }

                mListData.addAll(data.list);
                pageNum++;

                // Both indicators are finished on success and on failure, so whichever one is
                // running stops. On failure pageNum is unchanged, so the same page is requested
                // again.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }
}
