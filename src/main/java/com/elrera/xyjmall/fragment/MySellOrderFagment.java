/*
 * Lists orders for one target, given by the "target_id" and "target_type" arguments and filtered
 * by "order_status". Each request goes to ApiCore.listOrder. fillData merges the five order groups
 * of the response into the adapter's list and stamps each order with its group number. Reloads
 * come from initData, pull-to-refresh, the adapter's refresh callback and, once, from onResume
 * when the static NEED_REFRSH flag is set. A loading dialog covers requests not started by
 * pull-to-refresh and is dismissed on either result.
 */
package com.elrera.xyjmall.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.MySellOrderAdapter;
import com.elrera.xyjmall.adapter.OrderAdapter;
import com.elrera.xyjmall.bean.OrderBean;
import com.elrera.xyjmall.bean.OrderListRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MySellOrderFagment extends AbstractBaseFragment{
    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    private MySellOrderAdapter orderAdapter;
    /**
     * Backing list for orderAdapter, cleared and refilled in place on every successful response.
     */
    private List<OrderBean> orderBeanList = new ArrayList<>();
    /**
     * 0 shows every group; 1 to 5 shows a single group, numbered as fillData assigns them.
     */
    private int status = 0;
    private LoadingDlg loadingDlg;

    private String targetId;

    private String targetType;
    /**
     * Static flag set elsewhere. The next onResume of the shown page consumes it and reloads once.
     */
    public static boolean NEED_REFRSH = false;

    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.list_orders);
        // The adapter gets a callback so that actions inside a row can reload this list.
        orderAdapter = new MySellOrderAdapter(getActivity(),R.layout.item_order,orderBeanList,new OrderAdapter.IRefreshListen(){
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
        loadingDlg = new LoadingDlg(getContext(), -1);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initData() {
        // A missing string key reads as null; a missing status reads as 0, which shows all groups.
        targetId = getArguments().getString("target_id");
        targetType = getArguments().getString("target_type");
        status = getArguments().getInt("order_status");
        doRequest();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void doRequest(){
        // During pull-to-refresh the layout already shows its own indicator, so the dialog appears
        // only for other reloads.
        if(smartRefreshLayout.getState() != RefreshState.Refreshing){
            loadingDlg.show();
        }
        // The status is sent as a String, so 3 becomes "3".
        ApiCore.getInstance().listOrder(status+"",targetId,targetType,new orderGetListener());
    }


    private void fillData(OrderListRetBean data){
        // Groups are added in a fixed order: not shipped (1), shipped (2), refund in progress (3),
        // returned (4), completed (5). Example: status 0 with 2 unshipped orders and 1 completed
        // order gives 3 rows, and the completed one is last with status 5.
        orderBeanList.clear();

        //未发货
        if(data.nosend != null){
            // A null group is skipped. Otherwise the group is added only when status is 0 or
            // equals this group's number.
            if( status == 0 || status == 1 ){
                for(OrderBean orderBean : data.nosend){
                    orderBean.status = 1;
                }
                orderBeanList.addAll(data.nosend);
            }
        }

        //已发货
        if(data.send != null){
            if( status == 0 || status == 2 ){
                orderBeanList.addAll(data.send);
                for(OrderBean orderBean : data.send){
                    orderBean.status = 2;
                }
            }
        }

        //退款中
        if(data.refundIng != null){
            if( status == 0 || status == 3 ){
                orderBeanList.addAll(data.refundIng);
                for(OrderBean orderBean : data.refundIng){
                    orderBean.status = 3;
                }
            }
        }
        //已退货
        if(data.refundEnd != null){
            if( status == 0 || status == 4 ){
                orderBeanList.addAll(data.refundEnd);
                for(OrderBean orderBean : data.refundEnd){
                    orderBean.status = 4;
                }
            }
        }


        //已完成
        if(data.Completed!= null){
            if( status == 0 || status == 5 ){
                orderBeanList.addAll(data.Completed);
                for(OrderBean orderBean : data.Completed){
                    orderBean.status = 5;
                }
            }
        }

        orderAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and shared by every instance. Only a page whose user-visible hint is
        // true consumes it, and clearing it before the request stops pages resumed later from
        // reloading too.
        if (NEED_REFRSH && getUserVisibleHint()) {
            NEED_REFRSH = false;
            doRequest();
        }
    }

    private class orderGetListener implements ActionCallbackListener<OrderListRetBean>{

        @Override
        public void onSuccess(OrderListRetBean data) {

            // The refresh indicator stops before the list is refilled. The dialog is dismissed
            // last, even when it was never shown.
            smartRefreshLayout.finishRefresh();
            fillData(data);
            loadingDlg.dismiss();
        }

        @Override
        public void onFailure(int errorEvent, String message) {
            CustomToast.showCustomErrorToast(getContext(),message);
            smartRefreshLayout.finishRefresh();
            loadingDlg.dismiss();
        }
    }

}
