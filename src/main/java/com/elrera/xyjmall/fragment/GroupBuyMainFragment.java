/*
 * Shows the group-buy home screen: a list of group-buy goods under a header that holds a banner,
 * four category shortcuts and a search entry. Goods come from ApiCore.getGroupBuyList one page at
 * a time. doRequest is the only loader: initData calls it for the first page, pull-to-refresh
 * calls it after resetting pageNum to 1, and load-more calls it to append the next page. On
 * success it clears mListData only when pageNum is 1, appends the page, advances pageNum and
 * switches load-more on or off from isLastPage. Tapping a row opens the goods detail page, and
 * tapping a shortcut opens the category page with a code.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.base.library.widget.banner.Banner;
import com.base.library.widget.banner.listener.OnBannerListener;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GroupBuyCategoryActivity;
import com.elrera.xyjmall.activity.GroupBuySearchActivity;
import com.elrera.xyjmall.activity.GroupGoodDetailActivity;
import com.elrera.xyjmall.adapter.GroupBuyItemAdapter;
import com.elrera.xyjmall.bean.GroupBuyItemBean;
import com.elrera.xyjmall.bean.GroupBuyRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.BannerImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyMainFragment extends AbstractBaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private View headView;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView listviewGroup;
    /**
     * Backing list owned by mAdapter. It is cleared and appended in place, so the adapter keeps
     * seeing the same list object.
     */
    private List<GroupBuyItemBean> mListData = new ArrayList<>();
    private GroupBuyItemAdapter mAdapter;

    /**
     * pageNum is the next page to ask for, starting at 1. It advances only after a successful
     * response, so a failed load-more retries the same page.
     */
    private int pageNum = 1, pageSize = 20;
    private LoadingDlg loadingDlg;

    @Override
    protected void initView(View view) {
        // headView is built first because addHeaderView below needs it.
        initHeadView();
        this.listviewGroup = view.findViewById(R.id.list_groupbuy);
        listviewGroup.addHeaderView(headView);
        mAdapter = new GroupBuyItemAdapter(getContext(), R.layout.item_groupbuy_good, mListData);
        listviewGroup.setAdapter(mAdapter);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Load-more starts off. The first successful response turns it on when the server reports
        // more pages.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // One dialog is reused for every request: doRequest shows it and both callbacks dismiss
        // it.
        loadingDlg = new LoadingDlg(getContext(), -1);
        listviewGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                final int selPos = position - 1;
                if (selPos < 0) return;
                // selPos indexes mListData directly; for example, tapping list position 3 opens
                // the item at index 2.
                int proid = mListData.get(selPos).id;
                gotoDetail(proid);
            }
        });
    }

    private void gotoDetail(int proid) {
        Intent intent = new Intent(GroupBuyMainFragment.this.getContext(), GroupGoodDetailActivity.class);
        // The product id is passed as a String extra, so id 57 becomes "57".
        intent.putExtra("pro_id" , "" + proid);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_groupbuy_main;
    }

    @Override
    protected void initData() {
        doRequest();
    }

    private void initHeadView() {
        headView = View.inflate(getContext(), R.layout.item_groupbuy_head, null);
        // banner
        Banner banner = headView.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader()); //必须首先设置ImageLoader，否则显示不出图片
        banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
        banner.isAutoPlay(true);
        // The banner advances every 1500 milliseconds.
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(Banner.CENTER);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        // The banner image list is fixed here rather than loaded from the server.
        List<String> list = new ArrayList<>();
        list.add("https://images.example/banner/1000001201589895.jpg");
        banner.setImages(list);
        banner.start();
        // All five header views share this fragment's onClick, which tells them apart by view id.
        headView.findViewById(R.id.tv_hot_group).setOnClickListener(this);
        headView.findViewById(R.id.tv_big_group).setOnClickListener(this);
        headView.findViewById(R.id.tv_new_group).setOnClickListener(this);
        headView.findViewById(R.id.tv_price_group).setOnClickListener(this);
        headView.findViewById(R.id.st_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Search is handled first and returns, so every other id goes to the category page.
        if (v.getId() == R.id.st_search) {
            startActivity(new Intent(getContext(), GroupBuySearchActivity.class));
            return;
        }
        Intent intent = new Intent(getContext(), GroupBuyCategoryActivity.class);
        final int id = v.getId();
        // Hot, big, new and price map to codes 0 through 3; any other id keeps the default 0.
        int code = 0;
        if (id == R.id.tv_hot_group) {
            code = 0;
        } else if (id == R.id.tv_big_group) {
            code = 1;
        } else if (id == R.id.tv_new_group) {
            code = 2;
        } else if (id == R.id.tv_price_group) {
            code = 3;
        }
        intent.putExtra("code", code);
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the success callback clear the list instead of appending to it.
        pageNum = 1;
        doRequest();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum already points at the page after the last one loaded, so this appends the next
        // page.
        doRequest();
    }

    private void doRequest() {
        loadingDlg.show();
        ApiCore.getInstance().getGroupBuyList(pageNum, pageSize, new ActionCallbackListener<GroupBuyRetBean>() {
            @Override
            public void onSuccess(GroupBuyRetBean data) {
                loadingDlg.dismiss();
                // Both finish calls run whichever gesture started the request, so either indicator
                // stops.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                //更新
                if (pageNum == 1) {
                    mListData.clear();
                }
                mListData.addAll(data.list);
                // Example: after page 1 arrives with isLastPage false, pageNum becomes 2 and
                // load-more stays on; once isLastPage is true, load-more is switched off.
                smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
                pageNum++;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                CustomToast.showCustomErrorToast(getContext(), message);
            }
        });
    }
}
