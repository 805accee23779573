/*
 * Lists the current user's published products, filtered by a product type and a publish type taken
 * from the arguments. Fetched results live in static lists, so instances showing the same publish
 * type share one server response. The first instance to load calls ApiCore.myPublish, tags each
 * top item with type 1 and each below item with type 0, then stores the lists. Other instances
 * with a matching mListPublishType just rebuild their own mListData from those lists.
 * Pull-to-refresh always refetches and overwrites the shared lists.
 */
package com.elrera.xyjmall.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.MyPublishAdapter;
import com.elrera.xyjmall.bean.GoodPublishRetBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MinePublishFragment extends AbstractBaseFragment {
    private ListView listProduct;
    private SmartRefreshLayout smartRefreshLayout;
    private List<ProductBean> mListData = new ArrayList<>();
    private MyPublishAdapter mAdapter;
    /**
     * Shared by every instance and written only in doRequest's success callback; other instances
     * see new data only when they next call updateView.
     */
    public static List<ProductBean> mListTopData;
    public static List<ProductBean> mListBelowData;
    /** The publish type the shared lists were fetched for. */
    private static int mListPublishType;

    /**
     * Chooses which shared lists updateView shows: 0 shows top only, 1 shows below only, and 2
     * shows both with top first. Any other value shows nothing.
     */
    private int mProductType = 0;
    private int mPublishType = 0;

    @Override
    protected void initView(View view) {
        // Both values come from the arguments; a missing key reads as 0.
        mProductType = getArguments().getInt("product_type");
        mPublishType = getArguments().getInt("publish_type");
        listProduct = view.findViewById(R.id.list_content);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        mAdapter = new MyPublishAdapter(getContext(), R.layout.item_my_publish_list, mListData);
        listProduct.setAdapter(mAdapter);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRequest();
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine_publish;
    }

    @Override
    protected void initData() {
        // The server is called only when nothing has been fetched yet for this publish type.
        // Otherwise the shared lists are reused.
        if ((mListTopData == null && mListBelowData == null) || mListPublishType != mPublishType) {
            doRequest();
        } else {
            updateView();
        }
    }

    private void updateView() {
        // The per-instance list is rebuilt from scratch each time. Example: product type 2 with 3
        // top and 5 below items gives 8 rows, with the 3 top rows first.
        mListData.clear();
        if (mProductType == 0 || mProductType == 2) {
            if (mListTopData != null) {
                mListData.addAll(mListTopData);
            }
        }
        if (mProductType == 1 || mProductType == 2) {
            if (mListBelowData != null) {
                mListData.addAll(mListBelowData);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void doRequest() {
        ApiCore.getInstance().myPublish(mPublishType, new ActionCallbackListener<GoodPublishRetBean>() {
            @Override
            public void onSuccess(GoodPublishRetBean data) {
                smartRefreshLayout.finishRefresh();
                // Storing the publish type with the lists lets initData in any instance decide
                // whether it can reuse them.
                mListPublishType = mPublishType;
                mListTopData = data.top;
                if (mListTopData != null) {
                    for (ProductBean bean : mListTopData) {
                        // The tag records which list each bean came from. It changes the beans
                        // themselves, so every instance that shares them sees it.
                        bean.type = 1;
                    }
                }
                mListBelowData = data.below;
                if (mListBelowData != null) {
                    for (ProductBean bean : mListBelowData) {
                        bean.type = 0;
                    }
                }
                updateView();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                smartRefreshLayout.finishRefresh();
            }
        });
    }
}
