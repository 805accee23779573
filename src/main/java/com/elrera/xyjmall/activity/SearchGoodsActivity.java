/*
 * Searches products by the text in the search box and shows the results in a grid with
 * pull-to-refresh and load-more paging. The search button and a pull-down both reset page to 1
 * before calling doRequest, while load-more moves page forward first. doRequest sends the
 * keywords, page and page size to ApiCore. Its callback clears the shared list only for page 1,
 * appends the results, and turns load-more off once the server reports the last page. Tapping a
 * result opens the product detail screen with that product's id.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.GoodBrowseAdapter;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.bean.SearchGoodBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品
 */
public class SearchGoodsActivity extends AbstractBaseToolbarCoreActivity {

    private EditText etSearch;
    private SmartRefreshLayout smartRefreshLayout;
    private GoodBrowseAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the grid redraws.
     */
    private List<ProductBean> mListData = new ArrayList<>();
    private GridView gridView;
    /**
     * 1-based page number, set before doRequest runs; the callback reads it to decide whether to
     * replace or append.
     */
    private int page =1;
    private int pageSize = 20;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_goods;
    }

    @Override
    protected String getToolbarTitle() {
        return "搜索";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        gridView = findViewById(R.id.grid_goods);
        etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                doRequest();
            }
        });
    }

    @Override
    protected void initData() {
        // Load-more starts enabled; after each reply it follows the server's isLastPage flag.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                doRequest();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moved forward before the request, so with 20-item pages the second load-more
                // after a search asks for page 3.
                page++;
                doRequest();
            }
        });
        mAdapter = new GoodBrowseAdapter(this,R.layout.item_goods_browase,mListData,false);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoDetail(position);
            }
        });
    }

    private void gotoDetail(int position){
        // position indexes mListData directly, which matches the grid because the adapter was
        // built on this same list.
        ProductBean bean = mListData.get(position);
        Intent intent = new Intent(this,GoodDetailActivity.class);
        intent.putExtra("pro_id",bean.id);
        startActivity(intent);
    }

    private void doRequest(){
        // Keywords are read at request time, so load-more sends whatever is in the box now, not
        // the text of the first search.
        String strKeywords = etSearch.getEditableText().toString();
        ApiCore.getInstance().searchGoods(strKeywords, page, pageSize,
                new ActionCallbackListener<SearchGoodBean>() {
                    @Override
                    public void onSuccess(SearchGoodBean data) {
                        // A new search or refresh replaces the results; any later page is
                        // appended.
                        if (page == 1)
                            mListData.clear();
                        mListData.addAll(data.list);
                        // Both finish calls are made because this one callback serves refresh and
                        // load-more alike.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        // The failed page is asked for again by the next load-more.
                        if (page > 1)
                            page--;
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        CustomToast.showCustomErrorToast(SearchGoodsActivity.this,msg);
                    }
                });
    }

    @Override
    protected void dealloc() {

    }
}
