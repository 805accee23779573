/*
 * Lists the user's orders, filtered by the "order_status" argument. Loading follows visibility:
 * each time setUserVisibleHint reports the page visible, it rereads the status and calls
 * ApiCore.getAllOrders. Pull-to-refresh and the adapter's refresh callback reload with the same
 * status. fillData merges the response's five order groups into the adapter's list and stamps each
 * order with its group number. Errors appear as a toast and stop the refresh indicator.
 */
package com.elrera.xyjmall.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.OrderAdapter;
import com.elrera.xyjmall.bean.OrderBean;
import com.elrera.xyjmall.bean.OrderListRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends AbstractBaseFragment{
    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    private OrderAdapter orderAdapter;
    private List<OrderBean> orderBeanList = new ArrayList<>();
    /**
     * 0 shows all groups; 1 to 5 shows one group, numbered as in fillData. It is set only when the
     * page becomes visible.
     */
    private int status = 0;
    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.list_orders);
        orderAdapter = new OrderAdapter(getActivity(),R.layout.item_order,orderBeanList,new OrderAdapter.IRefreshListen(){
            @Override
            public void onRefresh() {
                doRequest();
            }
        });
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRequest();
            }
        });
        listView.setAdapter(orderAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on every switch to visible, so returning to this page always fetches fresh data.
        if(isVisibleToUser) {
            // A missing key reads as 0, which shows every group.
            status = getArguments().getInt("order_status");
            doRequest();
        }
    }

    private void doRequest(){
        ApiCore.getInstance().getAllOrders(status,new orderGetListener());
    }


    private void fillData(OrderListRetBean data){
        // Groups are added in this order: unpaid (1), not shipped (2), awaiting receipt (3),
        // completed (4), after-sales (5). Example: status 3 keeps only the send group and stamps
        // each of its orders with 3.
        orderBeanList.clear();

        //未支付
        if(data.nopay != null){
            // A null group is skipped. Otherwise the group is added only when status is 0 or
            // matches this group's number.
            if( status == 0 || status == 1 ){
                for(OrderBean orderBean : data.nopay){
                    orderBean.status = 1;
                }
                orderBeanList.addAll(data.nopay);
            }
        }
        //未发货
        if(data.nosend != null){
            if( status == 0 || status == 2 ){
                for(OrderBean orderBean : data.nosend){
                    orderBean.status = 2;
                }
                orderBeanList.addAll(data.nosend);
            }
        }
        //待收货
        if(data.send != null){
            if( status == 0 || status == 3 ){
                // The stamp changes the same bean objects just added, so adding before stamping
                // gives the same rows as stamping first.
                orderBeanList.addAll(data.send);
                for(OrderBean orderBean : data.send){
                    orderBean.status = 3;
                }
            }
        }
        //已完成
        if(data.over!= null){
            if( status == 0 || status == 4 ){
                orderBeanList.addAll(data.over);
                for(OrderBean orderBean : data.over){
                    orderBean.status = 4;
                }
            }
        }
        //售后
        if(data.refund != null){
            if( status == 0 || status == 5 ){
                orderBeanList.addAll(data.refund);
                for(OrderBean orderBean : data.refund){
                    orderBean.status = 5;
                }
            }
        }
        orderAdapter.notifyDataSetChanged();

    }


    private class orderGetListener implements ActionCallbackListener<OrderListRetBean>{

        @Override
        public void onSuccess(OrderListRetBean data) {

            // The list is refilled after the indicator stops. With no loading dialog here, the
            // pull-to-refresh header is the only progress shown.
            smartRefreshLayout.finishRefresh();
            fillData(data);
        }

        @Override
        public void onFailure(int errorEvent, String message) {
            CustomToast.showCustomErrorToast(getContext(),message);
            smartRefreshLayout.finishRefresh();
        }
    }

}
