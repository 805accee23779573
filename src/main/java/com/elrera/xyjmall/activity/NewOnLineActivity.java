/*
 * Shows a paged grid of products from one of two listing endpoints, with pull-to-refresh,
 * load-more and a tap that opens the product's detail screen. The endpoint depends on browse_type,
 * which only getToolbarTitle sets from the "type" intent extra. Refresh resets page to 1 and
 * load-more advances it, then both go through doRequest. One shared callback then either replaces
 * or extends the list the adapter holds. It ends both refresh indicators and turns load-more off
 * once the server reports the last page.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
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

public class NewOnLineActivity extends AbstractBaseToolbarCoreActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private GridView gridView;
    private List<ProductBean> mListData = new ArrayList<>();
    private GoodBrowseAdapter mAdapter;
    /**
     * One-based page number. It is changed before doRequest runs, so while a request is pending it
     * already names the page being fetched, and onFailure steps it back.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * 0 selects the latest-online endpoint and 1 the self-support endpoint; any other value makes
     * doRequest send nothing, so no callback ever ends a refresh.
     */
    private int browse_type = 0;

    @Override
    protected void initView() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        gridView = (GridView) findViewById(R.id.list_content);
    }

    @Override
    protected void initData() {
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
                page += 1;
                doRequest();
            }
        });
        // The adapter is given mListData itself, so the callback's in-place edits appear once it
        // calls notifyDataSetChanged.
        mAdapter = new GoodBrowseAdapter(this, R.layout.item_goods_browase, mListData, false);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoDetail(position);
            }
        });
        doRequest();
    }

    /**
     * The grid has no header cells, so the clicked position indexes mListData directly.
     */
    private void gotoDetail(int position) {
        ProductBean bean = mListData.get(position);
        Intent intent = new Intent(this, GoodDetailActivity.class);
        intent.putExtra("pro_id", bean.id);
        startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        // browse_type is stored here as a side effect of building the title. It stays 0 unless
        // this runs before doRequest.
        browse_type = getIntent().getIntExtra("type", 0);
        if(browse_type == 0){
            return "最新上线";
        }else{
            return "自营";
        }
    }

    /**
     * Both branches pass the same mCallback, so page replacement, appending and load-more handling
     * are identical for either listing.
     */
    private void doRequest(){
        if(browse_type == 0){
            ApiCore.getInstance().getNewOnLine(page, pageSize, mCallback);
        }else if(browse_type == 1){
            ApiCore.getInstance().getSelfSupport(page, pageSize, mCallback);
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_on_line;
    }

    @Override
    protected void dealloc() {

    }

    /**
     * A single callback instance serves every request and reads the page field when a response
     * arrives, not when the request was sent.
     */
    private ActionCallBack mCallback = new ActionCallBack();

    private class ActionCallBack implements ActionCallbackListener<SearchGoodBean> {

        @Override
        public void onSuccess(SearchGoodBean data) {
            // The adapter holds this same list, so it is changed in place and only notified
            // afterwards. Page 1 replaces the list and later pages append.
            if (page == 1)
                mListData.clear();
            mListData.addAll(data.list);
            // Both finish calls are made whichever gesture started the request, so neither
            // indicator is left spinning.
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            // Load-more is re-enabled on any non-final page. For example, a refresh that returns a
            // non-last page 1 turns it back on after the last page had turned it off.
            smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int errorEvent, String message) {
            // The failed page is asked for again by the next load-more.
            if (page > 1)
                page--;
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            CustomToast.showCustomErrorToast(NewOnLineActivity.this, message);
        }
    }
}
