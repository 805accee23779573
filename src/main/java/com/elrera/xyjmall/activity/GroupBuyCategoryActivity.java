/*
 * Shows a paged, sortable list of group-buy goods fetched through ApiCore, and opens the detail
 * screen for a tapped item. initData reads the category code and optional product name from the
 * launching intent and makes the first request. Pull-to-refresh, load-more and the four sort
 * headers all lead into doRequset, which reads pageNum, type and typeOrder as the shared query
 * state. A successful response clears mListData only when pageNum is 1, then appends the page,
 * sets load-more from isLastPage and advances pageNum, so each call asks for the page after the
 * last one received.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.GroupBuyItemAdapter;
import com.elrera.xyjmall.bean.GroupBuyItemBean;
import com.elrera.xyjmall.bean.GroupBuyRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.widget.CategoryMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyCategoryActivity extends AbstractBaseToolbarCoreActivity implements OnRefreshListener,OnLoadMoreListener {

    private int type =0;    //排序类型 0 综合排序 1 销量 2 价格 4 最新
    private int typeOrder =1;// 1 降序 0 升序

    /**
     * Next page to request, counting from 1. It is reset to 1 before a refresh or sort change and
     * raised only after a successful response, so a failed load-more asks for the same page again.
     */
    private int pageNum =1;
    private int pageSize = 20;
    /**
     * Category code from the launching intent, 0 when the extra is absent, forwarded unchanged to
     * the search call.
     */
    private int code;
    /**
     * Null when the intent carries no "product_name" extra; it is passed to the request as is.
     */
    private String pname;

    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;

    /**
     * Backing list shared with mAdapter and changed in place, so notifyDataSetChanged is enough to
     * redraw.
     */
    private List<GroupBuyItemBean> mListData = new ArrayList<>();
    private GroupBuyItemAdapter mAdapter;

    private LoadingDlg loadingDlg;


    @Override
    protected void initView() {
        findViewById(R.id.tv_zonghe).setOnClickListener(this);
        findViewById(R.id.cm_sellcount).setOnClickListener(this);
        findViewById(R.id.cm_price).setOnClickListener(this);
        findViewById(R.id.cm_newest).setOnClickListener(this);

        listView = findViewById(R.id.list_groupbuy);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Load-more stays off until a response reports that it is not the last page.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        loadingDlg = new LoadingDlg(this,-1);

        mAdapter = new GroupBuyItemAdapter(this,R.layout.item_groupbuy_good,mListData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupBuyCategoryActivity.this, GroupGoodDetailActivity.class);
                // The numeric id is turned into a string by concatenation, because the detail
                // screen reads "pro_id" with getStringExtra.
                intent.putExtra("pro_id", "" + mListData.get(position).id);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {

        code = getIntent().getIntExtra("code",0);
        pname = getIntent().getStringExtra("product_name");
        doRequset();
    }

    private void doRequset() {

        loadingDlg.show();
        ApiCore.getInstance().searchGroupBuyList(pageNum,pageSize,code,type,typeOrder,pname,new ActionCallbackListener<GroupBuyRetBean>() {
            @Override
            public void onSuccess(GroupBuyRetBean data) {
                loadingDlg.dismiss();
                // Both indicators are finished because refresh and load-more share this callback,
                // and it cannot tell which one started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();

                // A value of 1 means a fresh query (first load, refresh or sort change), so the
                // old rows are dropped; otherwise the page is appended. For example, after pages 1
                // and 2 (40 rows) pageNum is 3; a refresh sets it to 1, the response replaces the
                // list with 20 rows, and pageNum becomes 2.
                if (pageNum ==1){
                    mListData.clear();
                }
                mListData.addAll(data.list);
                mAdapter.notifyDataSetChanged();
                smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
                // Incremented after the clear check, so that check sees the page number that was
                // actually requested.
                pageNum ++ ;
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // The list and pageNum stay as they were, so the visible rows remain and a retry
                // fetches the same page.
                CustomToast.showCustomErrorToast(GroupBuyCategoryActivity.this, message);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        pageNum = 1;
        doRequset();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        doRequset();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_buy_category;
    }

    @Override
    protected String getToolbarTitle() {
        return "拼团";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void dealloc() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Overall and newest ordering are always descending (typeOrder 1).
            case R.id.tv_zonghe:{
                type = 0;
                typeOrder=1;
                break;
            }
            case R.id.cm_sellcount:{
                type = 1;
                // The cast depends on these ids being CategoryMenu views in the layout.
                // menu.onClick toggles the arrow first, and the new state is then read: up
                // selected gives ascending (0), otherwise descending (1).
                CategoryMenu menu = (CategoryMenu) view;
                menu.onClick();
                typeOrder = menu.isUpSelected()? 0 : 1;
                break;
            }
            case R.id.cm_price:{
                type = 2;
                CategoryMenu menu = (CategoryMenu) view;
                menu.onClick();
                typeOrder = menu.isUpSelected()? 0:1;
                break;
            }
            case R.id.cm_newest:{
                type = 4;
                typeOrder=1;
                break;
            }
        }
        // Every click routed here, whether or not its id matched a case, restarts the query from
        // page 1.
        pageNum = 1;
        doRequset();
    }
}
