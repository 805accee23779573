/*
 * Shows the items passed in the "product" extra as an order, with an address header and a totals
 * footer, then places the order and starts WeChat Pay. initView builds the list and totals, and
 * initData reads order_type and loads addresses so a default can be preselected. Tapping the
 * header opens the address picker for request 1001, and its result replaces curAddress. The commit
 * button goes through onClick to createOrder, which calls the cart or group-buy endpoint and then
 * getWXPayInfo. The loading dialog shown in createOrder is dismissed on each failure and when
 * payment parameters arrive.
 */
package com.elrera.xyjmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.paymentlibrary.bean.WXPayParams;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.OrderEditAdapter;
import com.elrera.xyjmall.bean.AddressBean;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.elrera.xyjmall.bean.OrderRetBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.core.ApiCore;

import java.text.DecimalFormat;
import java.util.List;

public class OrderEditActivity extends AbstractBaseToolbarCoreActivity {

    private ListView    listOrder;
    private View        headView;
    private View        bottomView;
    private TextView    tvName;
    private TextView    tvPhone;
    private TextView    tvAddress;
    private TextView    tvIsDefault;
    private EditText    etRemark;

    /**
     * Filled from the "product" extra in initView; the adapter, the totals and the order strings
     * all read this same list.
     */
    private List<OrderEditItemBean> mListData;
    private int                     goodNum;
    private OrderEditAdapter        orderEditAdapter;
    private AddressBean curAddress;
    private LoadingDlg  loadingDlg;
    private ProductBean productBean;
    /**
     * 0 places a shopping-cart order; any other value places a group-buy order.
     */
    private int orderType  = 0;

    @Override
    protected void initView() {
        listOrder = (ListView)findViewById(R.id.list_orders);
        mListData = getIntent().getParcelableArrayListExtra("product");
        headView = View.inflate(this, R.layout.item_order_edit_head, null);
        bottomView = View.inflate(this, R.layout.item_order_edit_bottom, null);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listOrder.addHeaderView(headView);
        listOrder.addFooterView(bottomView);
        orderEditAdapter = new OrderEditAdapter(this,R.layout.item_order_edit, mListData);
        listOrder.setAdapter(orderEditAdapter);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderEditActivity.this, AddressManageActivity.class);
                intent.putExtra("isSelect", true);
                // Request code 1001 is the one onActivityResult checks for a picked address.
                startActivityForResult(intent, 1001);
            }
        });
        // The commit tap is dispatched to this activity's onClick override below.
        findViewById(R.id.st_commit).setOnClickListener(this);
        etRemark = (EditText)bottomView.findViewById(R.id.et_remark);
        // One dialog instance spans both network steps of checkout, from order creation through
        // payment parameters.
        loadingDlg = new LoadingDlg(this, -1);
        initBottomView();
    }

    /**
     * Footer totals. For 2 items at 9.5 plus 1 item at 3, num is 3 and fee is 22.0; the total
     * adds each item's freight.
     * DecimalFormat("0.0") shows one decimal place.
     */
    private void initBottomView() {
        TextView tvGoodNumTotal = (TextView)bottomView.findViewById(R.id.tv_good_num_total);
        TextView tvGoodFeeTotal = (TextView)bottomView.findViewById(R.id.tv_good_fee_total);
        // The grand-total view is looked up on the activity, not the footer, so it sits outside
        // the scrolling list.
        TextView tvTotalFee = (TextView)findViewById(R.id.tv_total_fee);
        int num = 0;
        float fee = 0;
        float freight = 0;
        // Freight is per unit, like price. An item with fright 1.5 and goodNum 2 adds 3.0 to the
        // grand total but nothing to the subtotal.
        for (OrderEditItemBean itemBean : mListData) {
            num = num + itemBean.goodNum;
            fee = fee + itemBean.price * itemBean.goodNum;
            freight = freight + itemBean.fright * itemBean.goodNum;
        }
        tvGoodNumTotal.setText("共计" + num + "件商品");
        tvGoodFeeTotal.setText("合计(不含运费) :¥" + new DecimalFormat("0.0").format(fee));
        tvTotalFee.setText("合计: ¥"+new DecimalFormat("0.0").format(fee + freight));
    }

    @Override
    protected void initData() {
        orderType = getIntent().getIntExtra("order_type", 0);
        getAddressList();
    }

    private void getAddressList() {
        ApiCore.getInstance().listAddress(new ActionCallbackListener<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                // The first address with default_state 1 wins; otherwise the first address is
                // used. An empty list leaves curAddress null, so commit stops with a toast.
                for (AddressBean addressBean : data) {
                    if (addressBean.default_state == 1) {
                        initAddress(addressBean);
                        return;
                    }
                }
                if (!data.isEmpty()) {
                    initAddress(data.get(0));
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(OrderEditActivity.this, message);
            }
        });
    }

    private void initAddress(AddressBean addressBean) {
        if (addressBean == null) {
            return;
        }
        curAddress = addressBean;
        // The header's text views are looked up on the first address shown and reused for later
        // selections.
        if (tvName == null) {
            tvName = (TextView)headView.findViewById(R.id.tv_name);
            tvAddress = (TextView)headView.findViewById(R.id.tv_address);
            tvPhone = (TextView)headView.findViewById(R.id.tv_phone);
            tvIsDefault= (TextView)headView.findViewById(R.id.tv_default);
        }
        tvName.setText(addressBean.receiver_name);
        tvPhone.setText(addressBean.receiver_mobile);
        // Region and detail are joined with no separator.
        tvAddress.setText(addressBean.receiver_address + addressBean.receiver_address_detailed);
        tvIsDefault.setVisibility(addressBean.default_state == 1? View.VISIBLE: View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.st_commit:
                createOrder();
                break;
        }
    }

    private void createOrder() {
        if (curAddress == null) {
            CustomToast.showCustomErrorToast(this,"请选择收货地址");
            return;
        }
        loadingDlg.show();
        // Builds three comma-joined strings in item order, so the n-th entry of each refers to the
        // same item. Two items could give "12,15", "2,1" and "3,7". The empty checks put commas
        // only between entries.
        String productIds = "";
        String goodsNum = "";
        String skuIds = "";
        for (OrderEditItemBean bean : mListData) {
            if (!productIds.isEmpty()) {
                productIds += ",";
            }
            productIds += bean.product_id;
            if (!goodsNum.isEmpty()) {
                goodsNum  += ",";
            }
            goodsNum += bean.goodNum+"";
            if (!skuIds.isEmpty()) {
                skuIds += ",";
            }
            skuIds += bean.product_skuId;
        }
        // The cart endpoint gets the recipient fields and the remark. The group-buy endpoint gets
        // the address id and the first item's gpid, with no remark.
        if (orderType == 0) {
            ApiCore.getInstance().shopcartDownOrder(productIds, goodsNum,
                    curAddress.receiver_name,
                    curAddress.receiver_mobile,
                    curAddress.receiver_address,
                    curAddress.receiver_address_detailed,
                    skuIds,
                    etRemark.getEditableText().toString(), new ActionCallbackListener<OrderRetBean>() {
                @Override
                public void onSuccess(OrderRetBean data) {
                    // The dialog stays visible; getWXPayInfo dismisses it when the second request
                    // finishes.
                    getWXPayInfo(data. orderNo);
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    loadingDlg.dismiss();
                    CustomToast.showCustomErrorToast(OrderEditActivity.this, message);
                }
            });
        } else {
            ApiCore.getInstance().makeGroupBuyOrder(productIds, skuIds,
                                                    goodsNum, null, curAddress.id+"",
                                                    mListData.get(0).gpid,
                                                    new ActionCallbackListener<OrderRetBean>() {
                        @Override
                        public void onSuccess(OrderRetBean data) {
                            getWXPayInfo(data.orderNo);
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            loadingDlg.dismiss();
                            CustomToast.showCustomErrorToast(OrderEditActivity.this, message);
                        }
                    });
        }
    }

    /**
     * The dialog is dismissed before either outcome, so it is gone when the payment screen or
     * error toast appears.
     */
    private void getWXPayInfo(String orderNo) {
        ApiCore.getInstance().getWXPayParams(orderNo, new ActionCallbackListener<WXPayParams>() {
            @Override
            public void onSuccess(WXPayParams data) {
                loadingDlg.dismiss();
                WXPayHelper.getInstance().startPay(data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(OrderEditActivity.this, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 is used. initAddress ignores a null "selected" value
        // and keeps the current address.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            initAddress((AddressBean) data.getParcelableExtra("selected"));
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_edit;
    }

    @Override
    protected String getToolbarTitle() {
        return "编辑订单";
    }
}
