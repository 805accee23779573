/*
 * Shows a paged list of group-buy orders for one order status, which comes from the fragment
 * arguments. Each request sends the current pageNum and pageSize. A successful response replaces
 * the list when pageNum is 1 and appends to it otherwise, then advances pageNum. Pull-to-refresh
 * and the adapter's refresh callback both reset pageNum to 1 before requesting, while load-more
 * only asks for the next page. Load-more starts disabled and is switched on only after a response
 * whose page is not the last.
 */
package com.elrera.xyjmall.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.OrderAdapter;
import com.elrera.xyjmall.bean.GroupBuyOrderListRetBean;
import com.elrera.xyjmall.bean.OrderBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderGroupBuyFragment extends AbstractBaseFragment {

    /**
     * Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
     * picks up the new rows.
     */
    private List<OrderBean> orderBeanList = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;
    //状态
    private int status = 0;
    /**
     * Next page to request; while it is 1, a response replaces the list instead of extending it.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(View contentView) {
        smartRefreshLayout = contentView.findViewById(R.id.refreshLayout);
        listView = contentView.findViewById(R.id.list_orders);
        // A reload asked for by the adapter itself restarts from page 1, the same as a pull
        // refresh.
        orderAdapter = new OrderAdapter(getActivity(), R.layout.item_order, orderBeanList, new OrderAdapter.IRefreshListen() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                doRequest();
            }
        });
        orderAdapter.setOrderType(1);
        smartRefreshLayout.setEnableLoadMore(false);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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

        listView.setAdapter(orderAdapter);
    }

    @Override
    protected void initData() {
        // The arguments must carry order_status; if getArguments() returned null here, this line
        // would throw.
        status = getArguments().getInt("order_status");
        doRequest();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void doRequest() {
        ApiCore.getInstance().groupBuyOrderList(pageNum, pageSize, status, new ActionCallbackListener<GroupBuyOrderListRetBean>() {
            @Override
            public void onSuccess(GroupBuyOrderListRetBean data) {
                if (pageNum == 1) {
                    orderBeanList.clear();
                }
                // Each returned order is stamped with the fragment status minus one, e.g.
                // order_status 3 gives every order on the page status 2.
                for (OrderBean orderBean : data.list) {
                    orderBean.status = status - 1;
                }
                orderBeanList.addAll(data.list);
                orderAdapter.notifyDataSetChanged();
                // pageNum advances only on success, so after a failed load-more the next attempt
                // asks for the same page again.
                pageNum++;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                // Load-more stays enabled until the server reports the last page.
                smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }

        });
    }

}
