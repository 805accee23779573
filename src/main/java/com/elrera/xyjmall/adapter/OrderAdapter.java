/*
 * Binds buyer-side orders into rows and runs the actions each order state allows. convert chooses
 * the image, the discounted price and two button labels from the status. The click handlers check
 * the same status and call helpers that use ApiCore, start payment, open other activities or dial
 * a number. Requests that change an order show the shared loading dialog, hide it in both
 * callbacks and, on success, ask IRefreshListen to reload the list.
 */
package com.elrera.xyjmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.widget.CustomToast;
import com.base.library.widget.DialogTip;
import com.base.library.widget.LoadingDlg;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.paymentlibrary.bean.WXPayParams;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.ReturnGoodActivity;
import com.elrera.xyjmall.activity.WebViewActivity;
import com.elrera.xyjmall.bean.OrderBean;
import com.elrera.xyjmall.core.ApiCore;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderBean> {

    /**
     * Must not be null, because the success paths of cancel and confirm-receipt call it without a
     * check.
     */
    private IRefreshListen mListener;
    private Context mContext;
    /**
     * One dialog is shared by every row. It is created in the constructor and shown and dismissed
     * around each cancel or confirm-receipt request.
     */
    private LoadingDlg loadingDlg;


    private int orderType = 0;

    public interface IRefreshListen {
        void onRefresh();
    }

    public OrderAdapter(Context context, int layoutId, List<OrderBean> datas, IRefreshListen listen) {
        super(context, layoutId, datas);
        this.mListener = listen;
        this.mContext = context;
        loadingDlg = new LoadingDlg(context, -1);
    }

    /**
     * 设置订单类型
     *
     * @param orderType
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }


    @Override
    protected void convert(ViewHolder holder, final OrderBean item, int position) {

        ImageView iv_product = holder.getView(R.id.iv_product);

        // The single img field is preferred, with the first entry of imgs as the fallback. With
        // neither, the reused view's load is cancelled and its picture cleared.
        String imgUrl = null;
        if (item.img != null) {
            imgUrl = item.img;
        } else if (item.imgs != null && item.imgs.size() > 0) {
            imgUrl = item.imgs.get(0);
        }
        Picasso.with(mContext).load(imgUrl).into(iv_product);

        holder.setText(R.id.tv_order_serial, "订单号: " + item.order_id);
        holder.setText(R.id.tv_order_state, OrderBean.getOrderState(item.status));

        //设置操作按钮
        String op1Txt = "", op2Txt = "";
        // Status 1 gives pay and cancel, 2 gives return only, and 3 gives confirm receipt and
        // tracking. Any other status leaves both texts empty, which hides both buttons.
        if (item.status == 1) {
            //待付款
            op1Txt = "去付款";
            op2Txt = "取消订单";
        } else if (item.status == 2) {
            op1Txt = "退货";
        } else if (item.status == 3) {
            op1Txt = "确认收货";
            op2Txt = "查看物流";
        }

        holder.setText(R.id.tv_op1, op1Txt);
        holder.setText(R.id.tv_op2, op2Txt);
        holder.getView(R.id.tv_op1).setVisibility(op1Txt.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        holder.getView(R.id.tv_op2).setVisibility(op2Txt.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        holder.setText(R.id.tv_product_name, item.title);
        // Shows the amount after the discount, so an order_money of 100 with a discount_money of
        // 15 shows 85.
        holder.setText(R.id.tv_product_price, "¥" + (item.order_money - item.discount_money));
        //事件监听
        holder.getView(R.id.tv_op1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.status == 1) {
                    //去付款
                    gotoPay(item);
                } else if (item.status == 2) {
                    //退货
                    returnGood(item);
                } else if (item.status == 3) {
                    //确认收货
                    final DialogTip dialogTip = new DialogTip(mContext);
                    // The user confirms first, and only onEnsure sends the request; cancelling
                    // does nothing.
                    dialogTip.setTitle("确认收货").setContent("一旦确认收货，货款将付给对方").setDialogListener(new DialogTip.onEnsureDialogListener() {
                        @Override
                        public void onEnsure() {
                            ensureRecv(item);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            }
        });

        holder.getView(R.id.tv_op2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.status == 1) {
                    //取消订单
                    cancelOrder(item);
                } else if (item.status == 3) {
                    //查看物流
                    viewWuliu(item);
                }
            }
        });

        holder.getView(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone();
            }
        });
    }

    //取消订单
    private void cancelOrder(OrderBean item) {
        loadingDlg.show();
        // The order is identified by order_id here, whereas confirming receipt uses the numeric
        // id.
        ApiCore.getInstance().cancelOrder(item.order_id + "", new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                //刷新订单列表
                mListener.onRefresh();
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(mContext, message);
                loadingDlg.dismiss();
            }
        });
    }

    //去付款
    private void gotoPay(OrderBean item) {
        getWXPayInfo(item.order_id);
    }

    //获取微信支付信息
    private void getWXPayInfo(String order_id) {
        // Payment starts only after the server returns the parameters. On failure the message is
        // shown and WXPayHelper is never called.
        ApiCore.getInstance().getWXPayParams(order_id, new ActionCallbackListener<WXPayParams>() {
            @Override
            public void onSuccess(WXPayParams data) {
                //调起微信支付
                WXPayHelper.getInstance().startPay(data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(mContext, message);
            }
        });
    }

    //退货
    private void returnGood(OrderBean item) {
        // mContext must be an Activity, since it is cast in order to call startActivityForResult
        // with request code 1000. The host Activity receives that code in onActivityResult.
        Intent intent = new Intent(mContext, ReturnGoodActivity.class);
        // Putting the whole bean into the extra requires OrderBean to be Parcelable or
        // Serializable.
        intent.putExtra("orderbean", item);
        ((Activity) mContext).startActivityForResult(intent, 1000);
    }

    //确认收货
    private void ensureRecv(OrderBean item) {
        loadingDlg.show();
        // Uses the numeric id, and dismisses the dialog before refreshing or showing the error.
        ApiCore.getInstance().ensureRecv(item.id + "", new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                loadingDlg.dismiss();
                mListener.onRefresh();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(mContext, message);
            }
        });
    }

    //查看物流
    private void viewWuliu(OrderBean item) {
        // Builds the same tracking query as the seller view and also passes a title extra to
        // WebViewActivity.
        String url = "https://shop.example/static/kuaidi.html?&" + "code=" + item.shipping_code + "&" + "no=" + item.shipping_name + "&" + "color=rgb(46,114,251)";
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", "即时结果查询页");
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }


    private void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "010-00000000");
        intent.setData(data);
        mContext.startActivity(intent);
    }

}
